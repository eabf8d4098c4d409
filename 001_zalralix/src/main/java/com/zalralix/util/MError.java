package com.zalralix.util;

abstract public class MError extends Error{
	/**
	 * The constructors are package-private, so only subclasses in com.zalralix.util can be
	 * created.
	 */
	MError(String message) {super(message);}
	MError(Throwable exc) {super(exc);}
	MError(String message, Throwable exc) {super(message,exc);}

}
