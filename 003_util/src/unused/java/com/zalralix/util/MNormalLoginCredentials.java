/*
 * Holds a user name with a password given either plain or already encrypted; the encrypted form is
 * computed from the plain one on first request and then cached.
 */
package com.zalralix.util;

public class MNormalLoginCredentials extends MLoginCredentials {
	private final String userName;
	private final String password;
	private String encryptedPassword;

	public MNormalLoginCredentials(final String userName, final String password) {
		this(userName, password, false);
	}

	/**
	 * isEncrypted decides which field receives the second argument; the other field stays null.
	 */
	public MNormalLoginCredentials(final String userName, final String encryptedPassword, final boolean isEncrypted) {
		this.userName = userName;
		if (isEncrypted) {
			this.password = null;
			this.encryptedPassword = encryptedPassword;
		} else {
			this.password = encryptedPassword;
			this.encryptedPassword = null;
		}
	}

	public String getEncryptedPassword() {
		if (encryptedPassword == null) {
			encryptedPassword = MCrypt.cryptPassword(userName, password);
		}
		return encryptedPassword;
	}

	public String getUserName() {
		return userName;
	}

}
