package com.zalralix.gss.client.sspi;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Secur32;
import com.sun.jna.platform.win32.Secur32Util;

/**
 * This is a read-only view over an Advapi32Util.Account, and each getter returns the matching
 * field unchanged.
 */
public class WindowsAccountImpl implements IWindowsAccount {

/**
 * The underlying account details.
 */
	private final Advapi32Util.Account _account;

/**
 * The fully qualified username.
 * @return The username
 */
	@Override
	public String getFqn() {
		return this._account.fqn;
	}

/**
 * The security identifier (SID) string.
 * @return SID string
 */
	@Override
	public String getSidString() {
		return this._account.sidString;
	}

/**
 * The user's name.
 * @return The name
 */
	@Override
	public String getName() {
		return this._account.name;
	}

/**
 * The domain the username is associated with.
 * @return The domain
 */
	@Override
	public String getDomain() {
		return this._account.domain;
	}

	/**
	 * Gets the name of the current user.
	 * @return The name of the current user.
	 */
	public static String getCurrentUsername() {
		return Secur32Util.getUserNameEx(Secur32.EXTENDED_NAME_FORMAT.NameSamCompatible);
	}

/**
 * Lookup the account for the given username on the local system.
 * @param name The user name
 */

	public WindowsAccountImpl(final String name) {
		this(name, null);
	}

/**
 * Lookup the account for the given username. Check Advapi32Util.Account object to get account details.
 * @param name The user name
 * @param systemName If non null determines the system name (considered local otherwise)
 */
	public WindowsAccountImpl(final String name, final String systemName) {
		// The account is looked up once, here, and later getters do not query Windows again.
		this(Advapi32Util.getAccountByName(systemName, name));
	}

	/**
	 * The account is stored as given. A null account makes every getter throw
	 * NullPointerException.
	 */
	public WindowsAccountImpl(final Advapi32Util.Account account) {

		this._account = account;
	}

}
