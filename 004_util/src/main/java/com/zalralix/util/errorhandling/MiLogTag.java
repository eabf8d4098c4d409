package com.zalralix.util.errorhandling;

/**
 * The interface MiLogTag defines the mandatory logging string. Intended to be implemented on Exception types in order to
 * easier find the log messages when help and support is needed.
 */
public interface MiLogTag {
	/**
	 * Text written to the log so that an entry can be found later.
	 */
	public String asLogString();
}
