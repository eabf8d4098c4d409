package com.zalralix.client.portal;

import static com.zalralix.client.portal.SingleLoginExample.PASSWORD;
import static com.zalralix.client.portal.SingleLoginExample.REALM;
import static com.zalralix.client.portal.SingleLoginExample.SERVICE;
import static com.zalralix.client.portal.SingleLoginExample.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.client.MClientProperties;
import com.zalralix.gss.LoginCallBackHandler;
import com.zalralix.gss.client.MKerberosSingleLoginCredentials;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.security.auth.login.LoginException;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import portal.SingleLoginPortal;

/**
 * The single login against a KDC on loopback and the portal stand-in. All tests share one KDC, so the
 * JVM's Kerberos configuration (read once) serves them all.
 */
class SingleLoginTest {

	/** A service the KDC knows but the portal holds no key of. */
	private static final String OTHER_SERVICE = "HTTP/other@" + REALM;
	/**
	 * These are the properties the login code sets; clearing them after all tests keeps this KDC's
	 * configuration out of later test classes.
	 */
	private static final String[] PROPERTIES_SET = { "java.security.krb5.conf", "sun.security.krb5.debug",
			"javax.security.auth.useSubjectCredsOnly", "java.security.auth.login.config" };

	/**
	 * JUnit creates this folder once for the class; it holds the KDC's files and the service
	 * keytab.
	 */
	@TempDir
	static File workDir;
	private static SimpleKdcServer kdc;
	private static SingleLoginPortal portal;
	private static String kdcAddress;

	@BeforeAll
	static void startKdcAndPortal() throws Exception {
		// KRB5CCNAME must be set; without it new File(null) throws a NullPointerException here.
		kdc = SingleLoginExample.startKdc(workDir, new File(System.getenv("KRB5CCNAME")));
		// This principal is created after startKdc exported the keytab, so the portal holds no key
		// for it and must refuse its tickets.
		kdc.createPrincipal(OTHER_SERVICE);
		// This is the same host:port text the applet parameters carry, reused by the direct
		// getTicket calls.
		kdcAddress = "localhost:" + kdc.getKdcSetting().getKdcTcpPort();
		portal = new SingleLoginPortal(SERVICE, new File(workDir, "service.keytab"));
	}

	@AfterAll
	static void stopKdcAndPortal() throws Exception {
		portal.close();
		kdc.stop();
		for (final String property : PROPERTIES_SET) {
			System.clearProperty(property);
		}
	}

	@Test
	void appletSendsThePageToThePortalsNewUrlForTheUser() throws Exception {
		final SingleLoginExample host = new SingleLoginExample(SingleLoginExample.parameters(kdc, portal, SERVICE));
		host.start();
		// The page must be the portal's NewUrl with the principal URL-encoded, for example
		// ?user=alice%40EXAMPLE.COM; String.valueOf turns a timed-out null poll into a readable
		// failure.
		assertEquals(portal.getPortalUrl() + "?user=" + USER + "%40" + REALM, String.valueOf(host.shown.poll(60, TimeUnit.SECONDS)));

		// The parameters are copied into a HashMap because Map.of is immutable. The run with
		// debug=true must reach the same page.
		final Map<String, String> debugWord = new HashMap<>(SingleLoginExample.parameters(kdc, portal, SERVICE));
		debugWord.put("debug", "true");
		final SingleLoginExample debugHost = new SingleLoginExample(debugWord);
		debugHost.start();
		assertEquals(portal.getPortalUrl() + "?user=" + USER + "%40" + REALM, String.valueOf(debugHost.shown.poll(60, TimeUnit.SECONDS)));
	}

	@Test
	void refusedTicketShowsThePortalsMessageAndLandsOnPortalUrl() throws Exception {
		final SingleLoginExample host = new SingleLoginExample(SingleLoginExample.parameters(kdc, portal, OTHER_SERVICE));
		host.start();
		// The refusal comes up as a message dialog, which the test closes before waiting for the
		// redirect.
		final String message = closeMessageDialog();
		assertTrue(message.startsWith("ticket refused"), message);
		// After a refusal the page goes to the bare portal URL with no user argument.
		assertEquals(portal.getPortalUrl(), String.valueOf(host.shown.poll(60, TimeUnit.SECONDS)));
	}

	@Test
	void getTicketWritesKrb5ConfWithTheRealmsIntoTheUserDataFolder() throws Exception {
		final File krb5conf = new File(MClientProperties.getUserDataDir(), "krb5.conf");
		// The file is deleted first, so the test proves getTicket writes it rather than finding
		// one from an earlier run.
		krb5conf.delete();
		final byte[] ticket = MKerberosSingleLoginCredentials.getTicket(REALM, kdcAddress, SERVICE, new HashMap<>(Map.of(REALM, kdcAddress)), false);
		assertEquals(USER + "@" + REALM, portal.accept(ticket));
		final String conf = Files.readString(krb5conf.toPath());
		// The realm block must read "REALM = {", then a line "  kdc = host:port", then "}".
		assertTrue(conf.contains("default_realm = " + REALM) && conf.contains(REALM + " = {\n  kdc = " + kdcAddress + "\n}"), conf);
		assertEquals(krb5conf.getAbsolutePath(), System.getProperty("java.security.krb5.conf"));
	}

	@Test
	void getTicketAsLogsInWithThePasswordFromTheCallbackHandler() throws Exception {
		// getTicketAs depends on the Kerberos properties being set up before it is called.
		MKerberosSingleLoginCredentials.setupKerberosProperties(REALM, kdcAddress, Map.of(REALM, kdcAddress), false);
		final byte[] ticket = MKerberosSingleLoginCredentials.getTicketAs(SERVICE, "com.zalralix.gss.login", new LoginCallBackHandler(USER, PASSWORD));
		assertEquals(USER + "@" + REALM, portal.accept(ticket));
		// A wrong password must fail the JAAS login with a LoginException instead of returning a
		// ticket.
		assertThrows(LoginException.class,
				() -> MKerberosSingleLoginCredentials.getTicketAs(SERVICE, "com.zalralix.gss.login", new LoginCallBackHandler(USER, "wrong")));
	}

	/** Waits for the applet's message dialog, presses OK and returns the message. */
	private static String closeMessageDialog() throws Exception {
		// Polls every 50 ms for up to 60 seconds.
		final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		while (System.nanoTime() < end) {
			for (final Window window : Window.getWindows()) {
				// This matches a visible dialog whose first content component is a JOptionPane, as
				// in dialogs built from an option pane.
				if ((window instanceof JDialog) && window.isShowing() && (((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)) {
					final JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
					// Setting the value on the event thread closes the option dialog as if OK had
					// been pressed.
					SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message dialog within a minute");
	}
}
