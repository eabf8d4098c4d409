package com.zalralix.util.errorhandling;

/**
 * The interface MiUserTag defines a user service string. Intended to use together with a logging framework with
 * support for specific user IDs that can be searched for by an administrator. The user tag
 * is meant to be reported via the message to the user, making the help and support communication easier.
 */
public interface MiUserTag {
	/**
	 * Text shown to the user so it can be quoted to an administrator.
	 */
	public String asUserString();
}
