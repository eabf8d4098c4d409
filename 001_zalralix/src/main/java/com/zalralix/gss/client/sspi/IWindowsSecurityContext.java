/*
 * SSPI client security context: the Kerberos ticket code repeats initialize with getHandle while
 * getContinue is true, then returns getToken and disposes.
 */
package com.zalralix.gss.client.sspi;

import com.sun.jna.platform.win32.Sspi;

public interface IWindowsSecurityContext {
	public String getSecurityPackage();

	public String getPrincipalName();

	public byte[] getToken();

	public boolean getContinue();

	public Sspi.CtxtHandle getHandle();

	public void initialize(Sspi.CtxtHandle clientContiueCtxt, Sspi.SecBufferDesc inputBuffer, String targetName);

	/**
	 * Releases the security context.
	 */
	void dispose();

}
