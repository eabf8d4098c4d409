/*
 * Wraps an SSPI credentials handle, exposed by getHandle and released by dispose.
 */
package com.zalralix.gss.client.sspi;

import com.sun.jna.platform.win32.Sspi;

public interface IWindowsCredentialsHandle {

	@SuppressWarnings("javadoc")
	void initialize();

	/**
	 * Releases the windows credentials handle.
	 */
	void dispose();

	@SuppressWarnings("javadoc")
	Sspi.CredHandle getHandle();

}
