/*
 * Holds one replaceable, process-wide remote helper. Until setInstance is called, getInstance
 * returns a fallback that runs everything locally.
 */
package com.zalralix.util.remote;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Singleton-ish for remote util.
 */
public final class McRemoteUtil {
	
	/**
	 * Fallback behavior: objects are returned unexported, unexport always reports false, and the
	 * client address is always the local host.
	 */
	private enum McRemoteUtilNullObject implements MiRemoteUtil {
		INSTANCE;

		@Override
		public <T extends Remote> T exportObject(T obj) throws RemoteException {
			return obj;
		}

		@Override
		public boolean unexportObject(Remote obj, boolean force) {
			return false;
		}

		@Override
		public InetAddress getClientAddress() throws UnknownHostException {
			return InetAddress.getLocalHost();
		}
	}

	private McRemoteUtil() {
	}

	private static MiOpt<MiRemoteUtil> INSTANCE = McOpt.none();

	public static MiRemoteUtil getInstance() {
		return INSTANCE.getElse(McRemoteUtilNullObject.INSTANCE);
	}

	public static void setInstance(MiRemoteUtil remoteUtilObject) {
		INSTANCE = McOpt.opt(remoteUtilObject);
	}

}
