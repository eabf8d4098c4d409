/*
 * Immutable user credentials in one of two forms: user name and password, or user name with user
 * id and user ticket.
 */
package com.zalralix.util;

/**
 * Credentials of the kind used for normal users
 */
public class MNormalLoginCredentials extends MLoginCredentials {

	private final String userName;
	private final String password;
	private final String userId;
	private final String userTicket;

	/**
	 * Password form; userId and userTicket stay null.
	 */
	public MNormalLoginCredentials(final String userName, final String password) {
		this.userName = userName;
		this.password = password;
		this.userId = null;
		this.userTicket = null;
	}

	/**
	 * Id-and-ticket form; password stays null.
	 */
	public MNormalLoginCredentials(final String userName, final String userId, final String userTicket) {
		this.userName = userName;
		this.password = null;
		this.userId = userId;
		this.userTicket = userTicket;
	}

	public String getPassword() {
		return password;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserTicket() {
		return userTicket;
	}

}
