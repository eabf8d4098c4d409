/*
 * Supplies a fixed user name and password to a JAAS login module: handle fills every NameCallback
 * with the stored name and every PasswordCallback with a new char array copied from the stored
 * password.
 */
package com.zalralix.gss;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers a JAAS login module's questions for the user name and the password with the values given
 * here.
 */
public class LoginCallBackHandler implements CallbackHandler {

	private final String userName;
	private final String password;

	public LoginCallBackHandler(final String userName, final String password) {
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void handle(final Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (final Callback callback : callbacks) {
			if (callback instanceof NameCallback) {
				((NameCallback) callback).setName(this.userName);
			} else if (callback instanceof PasswordCallback) {
				((PasswordCallback) callback).setPassword(this.password.toCharArray());
			} else {
				// Any other callback kind stops the loop, so callbacks earlier in the array are
				// already filled when the exception leaves.
				throw new UnsupportedCallbackException(callback);
			}
		}
	}
}
