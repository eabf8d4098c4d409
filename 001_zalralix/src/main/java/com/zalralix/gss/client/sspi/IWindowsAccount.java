/*
 * Exposes a Windows account's SID string, qualified name, name and domain.
 */
package com.zalralix.gss.client.sspi;

public interface IWindowsAccount {
	String getSidString();
	String getFqn();
	String getName();
	String getDomain();
}
