package com.zalralix.client.portal;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;

import portal.SingleLoginPortal;

/**
 * Example run of the portal single login: starts a Kerberos KDC on loopback (Apache Kerby) with the
 * user's ticket in the cache named by KRB5CCNAME, the portal stand-in, and plays the applet host of
 * SingleLoginApplet: hands it its parameters, calls init() and prints where the applet sends the page.
 * Needs a display (Xvfb) and --add-exports java.security.jgss/sun.security.krb5=ALL-UNNAMED.
 */
public class SingleLoginExample implements AppletStub, AppletContext {

	static final String REALM = "EXAMPLE.COM";
	static final String USER = "alice";
	static final String PASSWORD = "alice-secret";
	static final String SERVICE = "HTTP/localhost@" + REALM;

	private final Map<String, String> parameters;
	/** The pages the applet was sent to, in order. */
	final BlockingQueue<URL> shown = new LinkedBlockingQueue<>();

	SingleLoginExample(final Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public static void main(final String[] args) throws Exception {
		final String ccache = System.getenv("KRB5CCNAME");
		if (ccache == null) {
			throw new IllegalStateException("set KRB5CCNAME to the ticket cache file to use");
		}
		final File workDir = Files.createTempDirectory("single-login").toFile();
		final SimpleKdcServer kdc = startKdc(workDir, new File(ccache));
		try (SingleLoginPortal portal = new SingleLoginPortal(SERVICE, new File(workDir, "service.keytab"))) {
			final SingleLoginExample host = new SingleLoginExample(parameters(kdc, portal, SERVICE));
			host.start();
			if (host.shown.poll(60, TimeUnit.SECONDS) == null) {
				System.out.println("The applet sent the page nowhere within a minute");
			}
		} finally {
			kdc.stop();
			FileUtils.deleteQuietly(workDir);
		}
		System.exit(0);
	}

	/**
	 * A KDC for REALM on localhost (TCP and UDP on one free port) with the user, the service and its
	 * keytab (workDir/service.keytab), and the user's ticket stored in ccache.
	 */
	static SimpleKdcServer startKdc(final File workDir, final File ccache) throws Exception {
		final int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		final SimpleKdcServer kdc = new SimpleKdcServer();
		kdc.setWorkDir(workDir);
		kdc.setKdcRealm(REALM);
		kdc.setKdcHost("localhost");
		kdc.setKdcTcpPort(port);
		kdc.setAllowUdp(true);
		kdc.setKdcUdpPort(port);
		kdc.init();
		kdc.createPrincipal(USER, PASSWORD);
		kdc.createPrincipal(SERVICE);
		kdc.exportPrincipal(SERVICE, new File(workDir, "service.keytab"));
		kdc.start();
		// Kerby points the JDK at its own krb5.conf: the project's code configures Kerberos itself
		System.clearProperty("java.security.krb5.conf");
		kdc.getKrbClient().storeTicket(kdc.getKrbClient().requestTgt(USER, PASSWORD), ccache);
		return kdc;
	}

	/** The applet's parameters for the KDC and the portal, asking for a ticket to serviceName. */
	static Map<String, String> parameters(final SimpleKdcServer kdc, final SingleLoginPortal portal, final String serviceName) {
		final String kdcAddress = "localhost:" + kdc.getKdcSetting().getKdcTcpPort();
		return Map.of("realm", REALM, "kdc", kdcAddress, "realms", REALM + "=" + kdcAddress, "serviceName", serviceName,
				"portalUrl", portal.getPortalUrl(), "singleLoginUrl", portal.getSingleLoginUrl());
	}

	/** Creates the applet as a browser's plug-in would: stub first, then init(). */
	void start() {
		final SingleLoginApplet applet = new SingleLoginApplet();
		applet.setStub(this);
		applet.init();
	}

	// --- AppletStub ---

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public URL getDocumentBase() {
		return null;
	}

	@Override
	public URL getCodeBase() {
		return null;
	}

	@Override
	public String getParameter(final String name) {
		return this.parameters.get(name);
	}

	@Override
	public AppletContext getAppletContext() {
		return this;
	}

	@Override
	public void appletResize(final int width, final int height) {
	}

	// --- AppletContext ---

	@Override
	public void showDocument(final URL url, final String target) {
		System.out.println("The applet sent the page to " + url + " (target " + target + ")");
		this.shown.add(url);
	}

	@Override
	public void showDocument(final URL url) {
		showDocument(url, "_self");
	}

	@Override
	public AudioClip getAudioClip(final URL url) {
		return null;
	}

	@Override
	public Image getImage(final URL url) {
		return null;
	}

	@Override
	public Applet getApplet(final String name) {
		return null;
	}

	@Override
	public Enumeration<Applet> getApplets() {
		return Collections.emptyEnumeration();
	}

	@Override
	public void showStatus(final String status) {
	}

	@Override
	public void setStream(final String key, final InputStream stream) {
	}

	@Override
	public InputStream getStream(final String key) {
		return null;
	}

	@Override
	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
