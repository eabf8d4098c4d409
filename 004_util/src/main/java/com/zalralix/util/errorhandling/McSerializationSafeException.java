package com.zalralix.util.errorhandling;

/**
 * Carries the class name and message of another exception in a form that is always safe to serialize,
 * so that a cause chain can be passed to the client.
 */
public final class McSerializationSafeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final String className;

	/**
	 * Only e's class name and msg are kept. e is not set as the cause, so serializing never needs
	 * e's class.
	 */
	public McSerializationSafeException(Exception e, String msg) {
		super(msg);
		this.className = e.getClass().getName();
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String toString() {
		return className + ": " + getMessage();
	}

}
