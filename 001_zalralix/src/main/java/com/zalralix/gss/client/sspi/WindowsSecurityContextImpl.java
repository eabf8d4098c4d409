/*
 * Drives the client side of an SSPI handshake for the current Windows logon through Secur32 via
 * JNA. getCurrent acquires outbound credentials for the named package and records the current user
 * name. Each initialize call takes the previous round's context handle and the server's input
 * token, then stores a new context handle and output token and sets the continue flag. The caller
 * reads getToken and getContinue after each round and calls dispose last, which deletes the
 * context before freeing the credentials.
 */
package com.zalralix.gss.client.sspi;

import com.sun.jna.platform.win32.Secur32;
import com.sun.jna.platform.win32.Sspi;
import com.sun.jna.platform.win32.SspiUtil.ManagedSecBufferDesc;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinError;
import com.sun.jna.ptr.IntByReference;

/**
 * A client security context of the current Windows logon through SSPI (Secur32). getCurrent holds
 * the outbound credentials of the package; each initialize round makes the next token, starting
 * with no context handle; dispose releases the context and the credentials.
 */
public class WindowsSecurityContextImpl implements IWindowsSecurityContext {

	private String securityPackage;
	private String principalName;
	/**
	 * Outbound credentials from getCurrent, used by every initialize round and set to null by
	 * dispose.
	 */
	private Sspi.CredHandle credentials;
	/**
	 * Replaced by a new CtxtHandle on every attempt, so the caller must pass the previous handle
	 * back as clientContiueCtxt for the next round.
	 */
	private Sspi.CtxtHandle ctx;
	private ManagedSecBufferDesc token;
	/**
	 * True after SEC_I_CONTINUE_NEEDED and false after SEC_E_OK; a buffer retry leaves it
	 * unchanged.
	 */
	private boolean continueFlag;

	/**
	 * The context of the current user for the package ("Kerberos", "Negotiate", "NTLM"). Nothing is
	 * sent before the first initialize.
	 */
	public static IWindowsSecurityContext getCurrent(final String securityPackage, final String targetName) {
		final Sspi.CredHandle credentials = new Sspi.CredHandle();
		// A null principal selects the logged-on user's own credentials, and only outbound use is
		// requested.
		final int rc = Secur32.INSTANCE.AcquireCredentialsHandle(null, securityPackage, Sspi.SECPKG_CRED_OUTBOUND, null, null, null, null,
				credentials, new Sspi.TimeStamp());
		if (rc != WinError.SEC_E_OK) {
			throw new Win32Exception(rc);
		}
		final WindowsSecurityContextImpl context = new WindowsSecurityContextImpl();
		context.securityPackage = securityPackage;
		context.credentials = credentials;
		context.principalName = WindowsAccountImpl.getCurrentUsername();
		return context;
	}

	@Override
	public String getSecurityPackage() {
		return this.securityPackage;
	}

	@Override
	public String getPrincipalName() {
		return this.principalName;
	}

	@Override
	public byte[] getToken() {
		// Returns the first and only buffer of the latest output, or null before any initialize.
		return (this.token == null) ? null : this.token.getBuffer(0).getBytes();
	}

	@Override
	public boolean getContinue() {
		return this.continueFlag;
	}

	@Override
	public Sspi.CtxtHandle getHandle() {
		return this.ctx;
	}

	@Override
	public void initialize(final Sspi.CtxtHandle clientContiueCtxt, final Sspi.SecBufferDesc inputBuffer, final String targetName) {
		final IntByReference attributes = new IntByReference();
		// The buffer starts at MAX_TOKEN_SIZE and grows by that amount per retry, giving one, two,
		// then three times the size.
		int tokenSize = Sspi.MAX_TOKEN_SIZE;
		int rc;
		do {
			// A fresh buffer and handle on every attempt, so a retry never reuses the buffer that
			// proved too small.
			this.token = new ManagedSecBufferDesc(Sspi.SECBUFFER_TOKEN, tokenSize);
			this.ctx = new Sspi.CtxtHandle();
			rc = Secur32.INSTANCE.InitializeSecurityContext(this.credentials, clientContiueCtxt, targetName, Sspi.ISC_REQ_CONNECTION, 0,
					Sspi.SECURITY_NATIVE_DREP, inputBuffer, 0, this.ctx, this.token, attributes, null);
			switch (rc) {
			// Too small a buffer or too little memory: enlarge the buffer and repeat the call with
			// the same input.
			case WinError.SEC_E_INSUFFICIENT_MEMORY:
			case WinError.SEC_E_BUFFER_TOO_SMALL:
				tokenSize += Sspi.MAX_TOKEN_SIZE;
				break;
			// Another round is needed: the caller sends getToken to the server and calls
			// initialize again with the reply.
			case WinError.SEC_I_CONTINUE_NEEDED:
				this.continueFlag = true;
				break;
			case WinError.SEC_E_OK:
				this.continueFlag = false;
				break;
			// Any other status is thrown, so the loop ends normally only on SEC_E_OK or
			// SEC_I_CONTINUE_NEEDED.
			default:
				throw new Win32Exception(rc);
			}
		} while ((rc == WinError.SEC_E_INSUFFICIENT_MEMORY) || (rc == WinError.SEC_E_BUFFER_TOO_SMALL));
	}

	@Override
	public void dispose() {
		// Null or cleared handles are skipped and released handles are set to null, so a second
		// dispose does nothing.
		if ((this.ctx != null) && !this.ctx.isNull()) {
			final int rc = Secur32.INSTANCE.DeleteSecurityContext(this.ctx);
			if (rc != WinError.SEC_E_OK) {
				throw new Win32Exception(rc);
			}
			this.ctx = null;
		}
		if ((this.credentials != null) && !this.credentials.isNull()) {
			final int rc = Secur32.INSTANCE.FreeCredentialsHandle(this.credentials);
			if (rc != WinError.SEC_E_OK) {
				throw new Win32Exception(rc);
			}
			this.credentials = null;
		}
	}
}
