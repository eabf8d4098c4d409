/*
 * Runs a subclass's perform step on a minimum-priority thread, records any Throwable it raises,
 * then runs performLast either way. Callers later use assertSuccess or throwError, which wait for
 * the thread to finish and then report the recorded failure.
 */
package com.zalralix.util;

public abstract class MSubThread
extends Thread
{

	private final MProgressBar progressBar;

	public final MProgressBar getProgressBar()
	{
		return progressBar;
	}

	public MSubThread(MProgressBar progressBar)
	{
		super();
		this.progressBar = progressBar;
		setPriority(Thread.MIN_PRIORITY);
	}

	protected abstract void perform()
	throws Exception;

	protected abstract void performLast();

	private Throwable throwable = null;

	public final void assertSuccess()
	{
		// An interrupt while joining is kept on the thread and reported as an error.
		try {
			join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			throw new MInternalError(ex);
		}
		if (throwable != null) {
			throw new MInternalError(throwable);
		}
	}

	public final void throwError()
	throws Exception
	{
		try {
			join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			throw ex;
		}
		if (throwable != null) {
			// Exceptions are rethrown as they are; other Throwables, such as Errors, are wrapped
			// in MInternalError.
			if (throwable instanceof Exception) {
				throw (Exception)throwable;
			} else {
				throw new MInternalError(throwable);
			}
		}
	}

	public final void run()
	{
		// Clears any failure left from an earlier call, so only this run's outcome is reported.
		throwable = null;
		try {
			perform();
		} catch (Throwable t) {
			throwable = t;
		}
		performLast();
	}
}
