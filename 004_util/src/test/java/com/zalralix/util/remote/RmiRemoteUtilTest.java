/*
 * Exercises the shared McRemoteUtil instance. Before any instance is set, exporting hands back the
 * object itself. Once an RMI-based instance with loopback socket factories is installed, exporting
 * yields a stub. Calls through the stub reach the object remotely, and the server side sees the
 * loopback caller. Unexporting answers true once and false after that. The shared instance is
 * reset after each test so it doesn't carry over.
 */
package com.zalralix.util.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RmiRemoteUtilTest {

	public interface Echo extends Remote {
		String echo(String text) throws RemoteException;

		String caller() throws Exception;
	}

	private static final class EchoImpl implements Echo {
		@Override
		public String echo(final String text) {
			return text + "!";
		}

		@Override
		public String caller() throws Exception {
			// Runs on the server side during a remote call, so getClientAddress gives the address
			// the call came from.
			return McRemoteUtil.getInstance().getClientAddress().getHostAddress();
		}
	}

	/**
	 * Must be Serializable because an RMI client socket factory travels with the stub to the
	 * caller; the given host is ignored and the loopback address is used.
	 */
	private static final class LoopbackClient implements RMIClientSocketFactory, Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		public Socket createSocket(final String host, final int port) throws java.io.IOException {
			return new Socket(InetAddress.getLoopbackAddress(), port);
		}
	}

	private static final class LoopbackServer implements RMIServerSocketFactory {
		@Override
		public ServerSocket createServerSocket(final int port) throws java.io.IOException {
			// Backlog of 50, bound to loopback only, so the exported object is reachable only from
			// this machine.
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}
	}

	@AfterEach
	void clearInstance() {
		// The test installs its own instance, and clearing it here keeps it from leaking into
		// other tests.
		McRemoteUtil.setInstance(null);
	}

	@Test
	void objectIsExportedOnLoopbackAndCalledRemotely() throws Exception {
		final EchoImpl echo = new EchoImpl();
		// Before any instance is set, exportObject returns the very object it was given, not a
		// stub.
		assertTrue(McRemoteUtil.getInstance().exportObject(echo) == echo);
		McRemoteUtil.setInstance(McRmiRemoteUtil.create(new LoopbackClient(), new LoopbackServer()));
		final Echo stub = McRemoteUtil.getInstance().exportObject(echo);
		try {
			assertNotSame(echo, stub);
			assertEquals("hi!", stub.echo("hi"));
			// The stub connects through LoopbackClient, so the server side sees the loopback
			// address as the caller.
			assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), stub.caller());
		} finally {
			// In finally so the object is unexported even when an assertion fails; true forces it,
			// and the first unexport reports success.
			assertTrue(McRemoteUtil.getInstance().unexportObject(echo, true));
		}
		// The object is no longer exported, so a second unexport answers false.
		assertFalse(McRemoteUtil.getInstance().unexportObject(echo, true));
	}
}
