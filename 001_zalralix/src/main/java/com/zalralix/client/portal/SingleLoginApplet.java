/*
 * Performs a Kerberos single sign-on from an applet. On init one thread reads the applet
 * parameters, obtains a ticket, posts it to a login script and navigates the browser, while a
 * second thread places an indeterminate progress bar in the applet. The login thread reports each
 * failure it catches in a dialog. After a caught error, or a response without a new URL, it falls
 * back to opening the portal URL. Navigation uses showDocument with target _self, replacing the
 * page that hosts the applet.
 */
package com.zalralix.client.portal;

import com.zalralix.gss.client.MKerberosSingleLoginCredentials;
import com.zalralix.util.MByteSerializer;
import com.zalralix.util.MParameterParser;
import com.zalralix.util.MParserException;
import com.zalralix.util.MSingleSignOnResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SingleLoginApplet extends JApplet {

	private class SingleLoginThread extends Thread {

		private final class ParameterException extends Exception {

			public ParameterException(String message) {
				super(message);
			}
		}

		/**
		 * An empty string still counts as present; only an absent parameter aborts run with a
		 * message naming it.
		 */
		private String getMandatoryParameter(String parameterName) throws ParameterException {
			String value = getParameter(parameterName);
			if (value == null) {
				throw new ParameterException("Error : Missing parameter '" + parameterName + "'");
			}
			return value;
		}

		/**
		 * Only the exact, case-sensitive string true yields true; any other present value,
		 * including TRUE, yields false, and the default applies only when the parameter is absent.
		 */
		private boolean getOptionalBoolean(String parameterName, boolean defaultValue) throws ParameterException {
			String value = getParameter(parameterName);
			if (value != null) {
				return "true".equals(value);
			}
			return defaultValue;
		}

		/**
		 * Parser errors become ParameterException, so run handles a bad realms value the same way
		 * as a missing mandatory parameter.
		 */
		private Map<String, String> getOptionalKerberosRealms() throws ParameterException {
			try {
				return MParameterParser.parseKeyValuePairs(getParameter("realms"));
			} catch (MParserException e) {
				throw new ParameterException(e.getMessage());
			}
		}

		@Override
		public synchronized void run() {

			// get parameters
			String realm;
			String kdc;
			String serviceName;
			String portalUrl;
			String singleLoginUrl;
			Map<String, String> krb5KerberosRealms;
			boolean allowWeakCrypto;
			// All parameters are read before any Kerberos or network work, so a missing one stops
			// the thread with a dialog and no page change.
			try {
				realm = getMandatoryParameter("realm");
				kdc = getMandatoryParameter("kdc");
				serviceName = getMandatoryParameter("serviceName");
				portalUrl = getMandatoryParameter("portalUrl");
				getMandatoryParameter("singleLoginUrl");
				krb5KerberosRealms = getOptionalKerberosRealms();
				singleLoginUrl = getMandatoryParameter("singleLoginUrl");
				allowWeakCrypto = getOptionalBoolean("allowWeakCrypto", false);
			} catch (ParameterException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				JOptionPane.showMessageDialog(SingleLoginApplet.this, e.getMessage());
				return;
			}

			// set debug mode
			String debugStr = getParameter("debug");
			boolean debug = false;
			if (debugStr != null) {
				try {
					debug = Integer.parseInt(debugStr) != 0;
				} catch (NumberFormatException e) {
					debug = Boolean.parseBoolean(debugStr);
				}
			}

			// native sso is used unless disabled by parameter
			String nativeSSOstr = getParameter("nativeSSO");
			// A present value disables native SSO unless it is true in any letter case.
			boolean nativeSSO = true;
			if (nativeSSOstr != null) {
				nativeSSO = Boolean.parseBoolean(nativeSSOstr);
			}

			// check portal url
			try {
				new URL(portalUrl);
			} catch (MalformedURLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				JOptionPane.showMessageDialog(SingleLoginApplet.this, "Error in portal url (" + portalUrl + ") : " + e.getMessage());
				return;
			}

			try {

				// get credentials
				MKerberosSingleLoginCredentials.setDebug(debug);
				MKerberosSingleLoginCredentials.setNativeSSO(nativeSSO);
				byte[] credentials = MKerberosSingleLoginCredentials.getTicket(realm, kdc, serviceName, krb5KerberosRealms, allowWeakCrypto);
				// The ticket bytes are converted to a string for the request body; the debug line
				// logs that string's length, not the byte count.
				String credentialsHexStr = MByteSerializer.convertBytesToString(credentials);
				if (debug) {
					System.out.println("Ticket length = " + credentialsHexStr.length());
				}

				// talk to portal and get new url
				URL scriptUrl = new URL(singleLoginUrl);
				URLConnection conn = scriptUrl.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(true);
				BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
				out.write(("ticket=" + credentialsHexStr).getBytes());
				out.close();
				// read response
				InputStream in = conn.getInputStream();
				InputStreamReader reader = new InputStreamReader(in);
				MSingleSignOnResponse response;
				// The reader is closed even when parsing throws; a parse failure is reported by
				// the MParserException handler below.
				try {
					response = MSingleSignOnResponse.parse(reader);
				} finally {
					reader.close();
				}
				// 0: no error
				// -1: general error
				int errorCode = response.getErrorCode();
				// A dialog does not stop the flow, so a URL returned alongside an error code is
				// still opened afterwards.
				if (errorCode != 0) {
					if (errorCode == -1) {
						JOptionPane.showMessageDialog(SingleLoginApplet.this, "Unknown error during login. See portal log file for details.");
					} else {
						JOptionPane.showMessageDialog(SingleLoginApplet.this, response.getErrorMessage());
					}
				}

				// if the script returned a new URL try to open it
				if (response.getNewUrl() != null) {
					// Returning skips the portal fallback; a malformed new URL instead lands in
					// the MalformedURLException handler, and the portal URL is opened.
					URL url = new URL(response.getNewUrl());
					if (debug) {
						System.out.println("Open URL : " + url.toExternalForm());
					}
					getAppletContext().showDocument(url, "_self");
					return;
				}

			} catch (SecurityException e) {
				// Each handler only reports the error; control then continues to the portal
				// fallback below.
				JOptionPane.showMessageDialog(SingleLoginApplet.this, "Error getting credentials : " + e.getMessage());
				System.err.println(e.getMessage());
				e.printStackTrace();
			} catch (MalformedURLException e) {
				JOptionPane.showMessageDialog(SingleLoginApplet.this, "Error in portal url (" + portalUrl + ") : " + e.getMessage());
				System.err.println(e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(SingleLoginApplet.this, "Error calling login script (" + singleLoginUrl + ") : " + e.getMessage());
				System.err.println(e.getMessage());
				e.printStackTrace();
			} catch (MParserException e) {
				JOptionPane.showMessageDialog(SingleLoginApplet.this, "Error parsing data from login script : " + e.getMessage());
				System.err.println(e.getMessage());
				e.printStackTrace();
			}

			// create new url on portal page
			URL url;
			try {
				url = new URL(portalUrl);
			} catch (MalformedURLException e) {
				JOptionPane.showMessageDialog(SingleLoginApplet.this, "Error in portal url (" + portalUrl + ") : " + e.getMessage());
				System.err.println("Error : created url contained errors : " + e.getMessage());
				e.printStackTrace();
				return;
			}

			// if the script didnt return a new URL open the portal url instead
			if (debug) {
				System.out.println("Open URL : " + url.toExternalForm());
			}
			getAppletContext().showDocument(url, "_self");
		}
	}

	/**
	 * Adds the bar on the event dispatch thread through invokeAndWait, as Swing components
	 * require, and then ends; nothing in the applet removes the bar.
	 */
	private class SingleLoginProgressThread extends Thread {

		/**
		 * Assigned inside the Runnable on the event thread, so it is null until that has run.
		 */
		public JProgressBar progressBar;

		@Override
		public synchronized void run() {
			// An interruption or an exception inside the Runnable leaves the applet without a
			// progress bar and is otherwise ignored.
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						progressBar = new JProgressBar(0, 99);
						progressBar.setIndeterminate(true);
						getContentPane().add(progressBar);
						// The content pane is laid out again so the newly added bar appears.
						invalidate();
						validate();
						repaint();
					}
				});
			} catch (InterruptedException e) {
				// Ignore
			} catch (InvocationTargetException e) {
				// Ignore
			}
		}
	}

	/**
	 * Adds nothing to JApplet's destroy; the threads started in init are not stopped here.
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void init() {
		super.init();

		// The login thread starts before the progress thread, but the two run concurrently, so the
		// bar may appear only after the login work has begun.
		Thread thread = new SingleLoginThread();
		thread.start();
		// If the single-login is succesful we will be redirected to another page.

		// Show an indeterminate progress bar meanwhile.
		thread = new SingleLoginProgressThread();
		thread.start();
	}
}
