/*
 * An unchecked Error whose constructors pass straight through to Error, while getMessage and
 * getLocalizedMessage return the inherited text after it has been run through
 * MExceptionUtils.removeISOControlCharacters.
 */
package com.zalralix.util;

/**
* Error whose messages have ISO control characters removed.
* 
*/
@SuppressWarnings("serial")
public class MUncheckedExternalError extends Error {

	public MUncheckedExternalError() {
		super();
	}

	public MUncheckedExternalError(String message) {
		super(message);
	}

	public MUncheckedExternalError(Throwable cause) {
		super(cause);
	}

	public MUncheckedExternalError(String message, Throwable cause) {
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
