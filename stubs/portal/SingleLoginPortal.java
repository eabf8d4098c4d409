/*
 * Stand-in for the portal's single-login script (the portal is the maker's server and can't be had).
 * An HTTP server on loopback (free port) takes the POSTed "ticket=<hex>", accepts the ticket as a GSS
 * Kerberos token with the service's key from its keytab and answers in the portal's format
 * ("Name<TAB>Value" lines): ErrorCode 0 and NewUrl naming the authenticated client principal, or a
 * non-zero ErrorCode and ErrorMessage when the ticket doesn't verify.
 */
package portal;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HexFormat;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KeyTab;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.Oid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SingleLoginPortal implements AutoCloseable {

	private final String servicePrincipal;
	private final File keytab;
	private final HttpServer server;
	private final String baseUrl;

	/**
	 * Starts the portal for the service principal (e.g. "HTTP/localhost@REALM") whose key is in keytab.
	 */
	public SingleLoginPortal(final String servicePrincipal, final File keytab) throws IOException {
		this.servicePrincipal = servicePrincipal;
		this.keytab = keytab;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		this.server.createContext("/singlelogin", this::handle);
		this.server.start();
		this.baseUrl = "http://" + this.server.getAddress().getAddress().getHostAddress() + ":" + this.server.getAddress().getPort();
	}

	/** The script the applet POSTs its ticket to. */
	public String getSingleLoginUrl() {
		return this.baseUrl + "/singlelogin";
	}

	/** The portal's start page. */
	public String getPortalUrl() {
		return this.baseUrl + "/portal";
	}

	/**
	 * Accepts the GSS Kerberos token as the service and returns the client principal it authenticates.
	 */
	public String accept(final byte[] token) throws Exception {
		// created here, not in the constructor: the Kerberos configuration is the client's, set before
		final KerberosPrincipal principal = new KerberosPrincipal(this.servicePrincipal);
		final Subject subject = new Subject();
		subject.getPrincipals().add(principal);
		subject.getPrivateCredentials().add(KeyTab.getInstance(principal, this.keytab));
		try {
			return Subject.doAs(subject, (PrivilegedExceptionAction<String>) () -> {
				final GSSManager manager = GSSManager.getInstance();
				final Oid krb5 = new Oid("1.2.840.113554.1.2.2");
				final Oid krb5PrincipalName = new Oid("1.2.840.113554.1.2.2.1");
				final GSSCredential credential = manager.createCredential(manager.createName(this.servicePrincipal, krb5PrincipalName),
						GSSCredential.INDEFINITE_LIFETIME, krb5, GSSCredential.ACCEPT_ONLY);
				final GSSContext context = manager.createContext(credential);
				try {
					context.acceptSecContext(token, 0, token.length);
					if (!context.isEstablished()) {
						throw new IllegalStateException("context not established by the ticket");
					}
					return context.getSrcName().toString();
				} finally {
					context.dispose();
				}
			});
		} catch (final PrivilegedActionException e) {
			throw e.getException();
		}
	}

	private void handle(final HttpExchange exchange) throws IOException {
		String answer;
		try {
			final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).trim();
			if (!"POST".equals(exchange.getRequestMethod()) || !body.startsWith("ticket=")) {
				answer = "ErrorCode\t2\nErrorMessage\tno ticket posted\n";
			} else {
				final String client = accept(HexFormat.of().parseHex(body.substring("ticket=".length())));
				answer = "ErrorCode\t0\nNewUrl\t" + getPortalUrl() + "?user=" + URLEncoder.encode(client, StandardCharsets.UTF_8) + "\n";
			}
		} catch (final Exception e) {
			answer = "ErrorCode\t1\nErrorMessage\tticket refused: " + String.valueOf(e.getMessage()).replaceAll("\\s+", " ") + "\n";
		}
		final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		this.server.stop(0);
	}
}
