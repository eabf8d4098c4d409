/*
 * Implements the remote helper with Java RMI unicast export, using the client and server socket
 * factories given at creation for every exported object.
 */
package com.zalralix.util.remote;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McRmiRemoteUtil implements MiRemoteUtil {
	private static final long serialVersionUID = 1L;
	private final static Logger logger = LoggerFactory.getLogger(McRmiRemoteUtil.class);

	public static MiRemoteUtil create(RMIClientSocketFactory clientSocketFactory, RMIServerSocketFactory serverSocketFactory) {
		return new McRmiRemoteUtil(clientSocketFactory, serverSocketFactory);
	}

	private final RMIClientSocketFactory clientSocketFactory;
	private final RMIServerSocketFactory serverSocketFactory;

	private McRmiRemoteUtil(RMIClientSocketFactory clientSocketFactory, RMIServerSocketFactory serverSocketFactory) {
		super();
		this.clientSocketFactory = clientSocketFactory;
		this.serverSocketFactory = serverSocketFactory;
	}

	@Override
	public <T extends Remote> T exportObject(T obj) throws RemoteException {
		@SuppressWarnings("unchecked")
		final T result = (T)UnicastRemoteObject.exportObject(obj, 0, clientSocketFactory, serverSocketFactory);
		return result;
	}

	@Override
	public boolean unexportObject(Remote obj, boolean force) {
		if (logger.isDebugEnabled()) {
			logger.debug("Unexporting object (forced: " + force + "): " + obj);
		}
		try {
			// With force false, RMI refuses to unexport while calls are pending or in progress and
			// returns false. An object that was never exported also yields false, because the
			// NoSuchObjectException is caught.
			return UnicastRemoteObject.unexportObject(obj, force);
		} catch (NoSuchObjectException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("UnicastRemoteObject.unexportObject() failed: " + e);
			}
			return false;
		}
	}

	@Override
	public InetAddress getClientAddress() throws UnknownHostException {
		try {
			// getClientHost only works on a thread that is serving a remote call. Anywhere else it
			// throws ServerNotActiveException, and the local host is reported instead.
			return InetAddress.getByName(RemoteServer.getClientHost());
		} catch (ServerNotActiveException e) {
			return InetAddress.getLocalHost();
		}
	}
}
