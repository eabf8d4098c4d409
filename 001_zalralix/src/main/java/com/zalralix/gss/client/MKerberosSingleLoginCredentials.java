package com.zalralix.gss.client;

import com.zalralix.client.MClientProperties;
import com.zalralix.gss.LoginCallBackHandler;
import com.zalralix.gss.client.sspi.IWindowsCredentialsHandle;
import com.zalralix.gss.client.sspi.IWindowsSecurityContext;
import com.zalralix.gss.client.sspi.WindowsSecurityContextImpl;
import com.zalralix.util.MPlatform;
import com.zalralix.util.MThisPlatform;
import com.sun.jna.platform.win32.Sspi;
import com.sun.jna.platform.win32.Win32Exception;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

import sun.security.krb5.Credentials;

public class MKerberosSingleLoginCredentials {
	/**
	 * Both flags are volatile, so setter changes are seen by other threads.
	 */
	private static volatile boolean debug = false;
	private static volatile boolean nativeSSO = true;

	public static byte[] getTicket(final String realm, final String kdc, final String serviceName, final Map<String, String> realms,
			final boolean allowWeakCrypto) throws SecurityException {
		// TODO: should not be dependent on sun.security.krb5.Credentials - we should use
		// public api
		final Map<String, String> realmsDefaulted = realms;
		String realmDefaulted = realm;
		// If a realms map is given without the requested realm, that realm is mapped to kdc in the
		// caller's own map. The default realm then comes from the cached default credentials, not
		// from the realm argument. A null map keeps realm as passed.
		if ((realmsDefaulted != null) && (realmsDefaulted.get(realm) == null)) {
			realmsDefaulted.put(realm, kdc);
			// use the real default realm
			final String defaultRealm = Credentials.acquireDefaultCreds().getClient().getRealmAsString();
			realmDefaulted = defaultRealm;
		}
		// The Kerberos properties are set on both paths, before any ticket is requested.
		setupKerberosProperties(realmDefaulted, kdc, realmsDefaulted, allowWeakCrypto);

		final byte[] ticket;
		// SSPI uses the current Windows logon; otherwise GSS relies on the properties set above.
		if (isWindowsPlatform() && useNativeSSO()) {
			ticket = getServiceTicketSSPI(serviceName);
		} else {
			ticket = getServiceTicketGSS(serviceName); // GSS impl
		}
		return ticket;
	}

	/**
	 * Enable or disable SSO debug mode
	 *
	 * @param enabled <code>true</code> to enable debug mode, <code>false</code>
	 *            to disable.
	 */
	public static void setDebug(final boolean enabled) {
		debug = enabled;
		if (debug) {
			System.out.println("SSO Debug enabled");
		}
	}

	/**
	 * Enable or disable native Windows (SSPI) SSO.
	 */
	public static void setNativeSSO(final boolean enabled) {
		if (debug) {
			System.out.println("Native SSO " + (enabled ? "enabled" : "disabled"));
		}
		nativeSSO = enabled;
	}

	public static void setupKerberosProperties(final String realm, final String kdc, final Map<String, String> realms, final boolean allowWeakCrypto) {
		boolean kerberosConfigured = false;

		// A krb5.local.conf in the user data directory takes precedence. When it exists, no
		// krb5.conf is generated, and realms and allowWeakCrypto are not written anywhere.
		File krb5conf = new File(MClientProperties.getUserDataDir(), "krb5.local.conf"); // Test for local conf file to override created krb5.conf file
		if (!krb5conf.exists()) {
			// A file is generated only if there is something beyond the default realm to write.
			final boolean createKrb5Conf = (realms != null) || allowWeakCrypto;
			if (createKrb5Conf) {
				krb5conf = createKrb5ConfigurationFile("krb5.conf", realm, realms, allowWeakCrypto);
			}
		}
		// If no file exists, realm and kdc go into system properties instead. System.setProperty
		// throws NullPointerException if either is null.
		if (krb5conf.exists()) {
			System.setProperty("java.security.krb5.conf", krb5conf.getAbsolutePath());
			kerberosConfigured = true;
		}

		if (!kerberosConfigured) {
			System.setProperty("java.security.krb5.realm", realm);
			System.setProperty("java.security.krb5.kdc", kdc);
		}

		// This reflects the debug flag at the time of this call.
		System.setProperty("sun.security.krb5.debug", debug ? "true" : "false"); // Get debug messages if needed

		// Let GSS obtain credentials outside the current Subject
		System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
		// setting the LoginConfig property on the client to the debug / local config file...

		if ((System.getProperty("java.security.auth.login.config") == null)) {
			// Use our own config file from the class path by default
			final String configResourceMapKey = debug ? "/conf/login.debug.conf" : "/conf/login.conf";
			// JAAS looks for url: for example jar:file:/../lib/zalralix.jar!/conf/ldap.jass.conf
			System.setProperty("java.security.auth.login.config",
					translatePathToLocalClassPath(MKerberosSingleLoginCredentials.class, configResourceMapKey)); // Use our config file
		}
		if (debug) {
			System.out.println("Realm is " + realm);
			System.out.println("Kdc is " + kdc);
		}
	}

	/**
	 * Obtains a service ticket, through SSPI when native Windows SSO is used,
	 * otherwise by a JAAS login followed by GSS context initialisation.
	 *
	 * @param serviceName The GSS/Kerberos V5 service principal name:
	 *            "HTTP/host.domain.tld@REALM.TLD"
	 * @param loginContextName Name to identify the JAAS LoginContext
	 * @param callBackHandler Custom callback handler
	 * @return Service ticket to be sent along the HTTP Header
	 * @throws LoginException, SecurityException
	 */
	public static byte[] getTicketAs(final String serviceName, final String loginContextName, final LoginCallBackHandler callBackHandler) throws LoginException, SecurityException {
		final byte[] ticket;
		// On the SSPI path no JAAS login happens, so loginContextName and callBackHandler are
		// unused.
		if (isWindowsPlatform() && useNativeSSO()) {
			ticket = getServiceTicketSSPI(serviceName);
		} else {

			// 1. Create LoginContext
			// Init the log in context
			// JAAS configuration and JAAS callback handler
			LoginContext loginContext;
			// A failure to build the LoginContext becomes a SecurityException, while a login()
			// failure propagates as LoginException.
			try {
				loginContext = new LoginContext(loginContextName, callBackHandler);
			} catch (final LoginException le) {
				throw new SecurityException("Could not establish login context", le);
			}

			// 2. Login
			loginContext.login();

			// 3. Get service ticket through GSS-API as the logged in Subject
			try {
			ticket = (byte[]) Subject.doAs(loginContext.getSubject(), new PrivilegedAction() {
				// This runs as the logged-in Subject so GSS can use that Subject's Kerberos
				// credentials.
				@Override
				public Object run() {

					if (debug) {
						System.out.println();
						System.out.println("Trying to establish GSS Context:");
						System.out.println("service name is " + serviceName);
					}

					try {
						// Kerberos V5 mechanism OID
						final Oid krb5Oid = new Oid("1.2.840.113554.1.2.2");
						final GSSManager manager = GSSManager.getInstance();
						final GSSName serv = manager.createName(serviceName, null);

						final GSSContext context = manager.createContext(serv, krb5Oid, null, GSSContext.DEFAULT_LIFETIME);
						try {
						// Without mutual authentication, the first initSecContext yields the
						// complete token and needs no server reply, which the single-step check
						// below relies on.
						context.requestMutualAuth(false); // Force non mutual

						// Establish context
						final byte[] buffer = new byte[0];
						// An empty input token starts the exchange from the client side.
						final byte[] ticket = context.initSecContext(buffer, 0, buffer.length);

						// A single initialisation step must establish the context
						if (!context.isEstablished()) {
							throw new SecurityException("Context not established");
						} else if (debug) {
							System.out.println("Context Established! ");
							System.out.println("Client is " + context.getSrcName());
							System.out.println("Server is " + context.getTargName());
						}
						return ticket;
						} finally {
							context.dispose();
						}
					} catch (final GSSException le) {
						if (debug) {
							System.out.println("GSSException: " + le.getMessage() + "\n" + le.toString());
						}
						throw new SecurityException(le.getMessage(), le);
					}
				}
			});

			} finally {
			// Logout
			try {
				loginContext.logout();
			} catch (final LoginException le) {
				throw new SecurityException("Error at logout", le);
			}
			}
		}
		return ticket;
	}

	/**
	 * This uses the current Windows logon through SSPI and reads no JAAS or krb5 properties.
	 */
	public static byte[] getServiceTicketSSPI(final String serviceName) throws SecurityException {

		IWindowsCredentialsHandle clientCredentials = null;
		IWindowsSecurityContext clientContext = null;

		if (debug) {
			System.out.println();
			System.out.println("Trying to establish SSPI Context:");
			System.out.println("service name is " + serviceName);
		}

		try {
			clientContext = WindowsSecurityContextImpl.getCurrent("Kerberos", serviceName);

			// inBuffer stays null on every round, so the loop ends only when getContinue turns
			// false.
			Sspi.SecBufferDesc inBuffer = null; // no input token

			// Loop until needContinue is false
			do {
				clientContext.initialize(clientContext.getHandle(), inBuffer, serviceName);

			} while (clientContext.getContinue());

			if (debug) {
				System.out.println("Security Context established! ");
				System.out.println("User is " + clientContext.getPrincipalName());
			}
			// This is the token produced by the last initialize round.
			return clientContext.getToken();
		} catch (final Win32Exception ex) {
			if (debug) {
				System.out.println("Error during attempted SSPI service ticket retrieval: " + ex.getMessage() + "\n" + ex.toString());
			}
			throw new SecurityException(ex.getMessage(), ex);
		} finally {
			// Disposal runs on every exit, including exceptions other than Win32Exception, which
			// propagate unchanged.
			if (clientContext != null) {
				clientContext.dispose();
			}
			if (clientCredentials != null) {
				clientCredentials.dispose();
			}
		}

	}

	/**
	 * Perform service ticket retrieval against the KDC using GSS
	 * (no logins)
	 * @param serviceName The GSS/Kerberos V5 service principal name:
	 *            "HTTP/host.domain.tld@REALM.TLD"
	 * @return Service ticket to be sent along the HTTP Header
	 * @throws SecurityException
	 */
	public static byte[] getServiceTicketGSS(final String serviceName) throws SecurityException {

		try {

			if (debug) {
				System.out.println();
				System.out.println("Trying to establish GSS Context:");
				System.out.println("service name is " + serviceName);
			}

			// Kerberos V5 mechanism OID
			final Oid krb5Oid = new Oid("1.2.840.113554.1.2.2");
			final GSSManager manager = GSSManager.getInstance();
			final GSSName serv = manager.createName(serviceName, null);
			final GSSContext context = manager.createContext(serv, krb5Oid, null, GSSContext.DEFAULT_LIFETIME);
			try {
			context.requestMutualAuth(false); // Force non mutual

			// Establish context
			final byte[] buffer = new byte[0];
			final byte[] ticket = context.initSecContext(buffer, 0, buffer.length);

			// A single initialisation step must establish the context
			if (!context.isEstablished()) {
				throw new SecurityException("Context not established");
			} else if (debug) {
				System.out.println("Context Established! ");
				System.out.println("Client is " + context.getSrcName());
				System.out.println("Server is " + context.getTargName());
			}
			return ticket;
			} finally {
				context.dispose();
			}
		} catch (final GSSException le) {
			if (debug) {
				System.out.println("GSSException: " + le.getMessage() + "\n" + le.toString());
			}
			throw new SecurityException(le.getMessage(), le);
		}
	}

	/**
	 * Resolves a class path resource to the URL form expected by JAAS.
	 * @param clazz Class used to look up the resource
	 * @param resourceMapKey Resource path name
	 * @return Resource URL as String
	 */
	@SuppressWarnings("rawtypes")
	private static String translatePathToLocalClassPath(final Class clazz, final String resourceMapKey) {
		// Keys start with "/", so they resolve from the class path root. A missing resource fails
		// immediately.
		URL resourceUrl = clazz.getResource(resourceMapKey);
		if (resourceUrl == null) {
			throw new SecurityException("Single login : could not find resource: " + resourceMapKey);
		}
		final MPlatform thisPlatform = MThisPlatform.getThisPlatform();
		// This only happens when isJava150_016 holds. A jar URL with no "!/" separator is rebuilt
		// from the code source. For example, location file:/x/lib/a.jar and key /conf/login.conf
		// give jar:file:/x/lib/a.jar!/conf/login.conf.
		if (thisPlatform.isJava150_016()) {
			final String location = clazz.getProtectionDomain().getCodeSource().getLocation().toExternalForm();
			if ((resourceUrl != null) && "jar".equalsIgnoreCase(resourceUrl.getProtocol()) && (resourceUrl.toExternalForm().indexOf("!/") == -1)) {
				final String path = "jar:" + location + "!" + resourceMapKey;
				if (!path.equals(resourceUrl.toExternalForm())) {
					try {
						// Resource URL should point into the parent JAR instead
						resourceUrl = new URL(path); // JAAS url format. JAAS configuration should now work...
					} catch (final MalformedURLException m) {
						if (debug)
						{
							System.out.println("URL translation failed for '" + resourceUrl.toExternalForm() + "' -> '" + path + "': "
									+ m.getMessage());
						}
						// Silently fail and use original JAR url
					}
				}
			}
		}
		return resourceUrl.toExternalForm();
	}

	/**
	 * Creates a minimal krb5.conf file in the user data directory for
	 * specifying realms.<br/>
	 * <br/>
	 * The Kerberos system property for the krb5.conf file is updated when
	 * this method is invoked.<br/>
	 * <br/>
	 * Due to the transient nature of this file, it is deleted on
	 * VM exit when debugging is disabled.
	 * @param fileName Name of the temporary file
	 * @param defaultRealm Realm written as default_realm
	 * @param realms Realm-to-KDC mappings. No [realms] section is written
	 *            if null.
	 * @param allowWeakCrypto Whether weak encryption types are allowed
	 * @return The temporary file used for storing the realm mappings
	 */
	private static File createKrb5ConfigurationFile(final String fileName, final String defaultRealm, final Map<String, String> realms, final boolean allowWeakCrypto) {
		final File realmsFile = new File(MClientProperties.getUserDataDir(), fileName);
		// The property is set before anything is written, so it points at this path even if
		// writing fails.
		System.setProperty("java.security.krb5.conf", realmsFile.getAbsolutePath());
		// Unless we are debugging - do not leave the generated file behind
		if (!debug) {
			// deleteOnExit is registered before the file exists and still applies once it is
			// created.
			realmsFile.deleteOnExit();
		}
		try {
			if (debug) {
				System.out.println("Creating Kerberos configuration file:");
			}
			final OutputStream stream = new FileOutputStream(realmsFile);
			final StringBuilder sb = new StringBuilder();
			sb.append("[libdefaults]\n");
			// A null defaultRealm is written as the literal text "null".
			sb.append("default_realm = " + defaultRealm + "\n");
			if (allowWeakCrypto) {
				sb.append("allow_weak_crypto = true\n");
			} else {
				sb.append("\n");
			}
			if (realms != null) {
				sb.append("[realms]\n");
				for (final Map.Entry<String, String> r : realms.entrySet()) {
					final String kdc = r.getValue();
					final String realm = r.getKey();
					// For example, EXAMPLE.COM mapped to kdc.example.com gives "EXAMPLE.COM = {",
					// "  kdc = kdc.example.com", "}".
					sb.append(realm + " = {\n  kdc = " + kdc + "\n}\n");
				}
			}
			// getBytes encodes with the platform default charset.
			try {
				stream.write(sb.toString().getBytes());
			} finally {
				stream.close();
			}
			if (debug) {
				System.out.println(sb.toString());
			}
			return realmsFile;
		} catch (final FileNotFoundException fnf) {
			throw new SecurityException(
					"Could not create file: " + realmsFile.getAbsolutePath() + " (" + fnf.getMessage() + ")");
		} catch (final IOException ioe) {
			throw new SecurityException(
					"Could not write to file: " + realmsFile.getAbsolutePath() + " (" + ioe.getMessage() + ")");
		}
	}

	private static boolean useNativeSSO() {
		final String com_zalralix_native_sso_prop = System.getProperty("com.zalralix.native-sso");
		// Native SSO needs both the setter flag and the property. An absent property allows it,
		// and any value other than "true" (any case) disables it.
		return nativeSSO && ((com_zalralix_native_sso_prop == null) || Boolean.parseBoolean(com_zalralix_native_sso_prop));
	}

	private static boolean isWindowsPlatform() {
		return System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
	}
}
