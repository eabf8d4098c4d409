/*
 * Declares how to export and unexport objects for remote calls and how to find the calling
 * client's address. Every implementation must also be Serializable.
 */
package com.zalralix.util.remote;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MiRemoteUtil extends Serializable {
	public <T extends Remote> T exportObject(T obj) throws RemoteException;

	public boolean unexportObject(Remote obj, boolean force);
	
	public InetAddress getClientAddress() throws UnknownHostException;
}
