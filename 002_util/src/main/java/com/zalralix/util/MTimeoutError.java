/*
 * Checked exception for timeouts; its four constructors pass an optional message and cause
 * straight to Exception.
 */
package com.zalralix.util;

/**
 * Thrown when a timeout happens.
 */
public class MTimeoutError
extends Exception
{

	public MTimeoutError()
	{
		super();
	}

	public MTimeoutError(String message)
	{
		super(message);
	}


	public MTimeoutError(Throwable cause)
	{
		super(cause);
	}

	public MTimeoutError(String message, Throwable cause)
	{
		super(message, cause);
	}
}
