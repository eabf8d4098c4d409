/*
 * Checked exception whose getMessage and getLocalizedMessage pass the stored message through
 * MExceptionUtils.removeISOControlCharacters before returning it; the constructors only forward to
 * Exception.
 */
package com.zalralix.util;

@SuppressWarnings("serial")
public class MExternalError extends Exception
{
	public MExternalError(final String message) {
		super(message);
	}

	public MExternalError(final Throwable cause) {
		super(cause);
	}

	public MExternalError(final String message, final Throwable cause) {
		super(message, cause);
	}

	@Override
	public String getMessage() {
		return MExceptionUtils.removeISOControlCharacters(super.getMessage());
	}

	@Override
	public String getLocalizedMessage() {
		return MExceptionUtils.removeISOControlCharacters(super.getLocalizedMessage());
	}

}
