/*
 * Runs one applet life cycle method on its own thread and reports the thread's lifetime to the
 * controller. The constructor registers the thread before it is started. run either calls the
 * method or skips it if already interrupted. The finally block always deregisters the thread, so
 * controller waits count it from creation until it ends.
 */
package com.zalralix.util.applet.lifecycle;

import com.zalralix.util.tostring.MToStringUtil;

final class MJLifeCycleThread extends MJNumberedThread {
	private final MJAppletWithLifeCycleLock appletWithLifeCycleLock;
	private final MJLifeCycleThreadController lifeCycleThreadController;
	private final MJLifeCycleMethod lifeCycleMethod;
	private final MLifeCycleUncaughtException lifeCycleUncaughtException;
	private final MLifeCycleLogging lifeCycleLogging;
	
	public MJLifeCycleThread(
		final MJAppletWithLifeCycleLock appletWithLifeCycleLock,
		final MJLifeCycleThreadController lifeCycleThreadController,
		final MJLifeCycleMethod lifeCycleMethod,
		final MLifeCycleUncaughtException lifeCycleUncaughtException,
		final MLifeCycleLogging lifeCycleLogging) {
		// The name is the method name followed by the shared running number from MJNumberedThread.
		super("Applet '" + lifeCycleMethod.getLifeCycleMethodName() + "'-life cycle thread - ", "");
		this.appletWithLifeCycleLock = appletWithLifeCycleLock;
		this.lifeCycleThreadController = lifeCycleThreadController;
		this.lifeCycleMethod = lifeCycleMethod;
		this.lifeCycleUncaughtException = lifeCycleUncaughtException;
		this.lifeCycleLogging = lifeCycleLogging;

		// Registering before start lets a controller waiting for this method count the thread even
		// though it has not begun running.
		lifeCycleThreadController.lifeCycleThreadCreated(this, lifeCycleMethod);
	}

	@Override
	public void run() {
		try {
			// An interrupt that arrives before run begins skips the method entirely. The
			// controller sends such interrupts when a later action lists this method.
			if (this.isInterrupted()) {
				this.lifeCycleThreadController.lifeCycleThreadInterrupted(this, this.lifeCycleMethod);
			} else {
				this.lifeCycleMethod.callLifeCycleMethod(this.appletWithLifeCycleLock, this.lifeCycleLogging);
			}
		} catch (final Throwable e) {
			// Every throwable, errors included, goes to the handler, so the finally block still
			// deregisters the thread.
			this.lifeCycleUncaughtException.uncaughtException(e);
		} finally {
			// isInterrupted does not clear the flag, so an interrupt during the method is reported
			// too. Both calls remove from the same set, so the second removal changes nothing but
			// still notifies.
			if (this.isInterrupted()) {
				this.lifeCycleThreadController.lifeCycleThreadInterrupted(this, this.lifeCycleMethod);
			}
			this.lifeCycleThreadController.lifeCycleThreadStopped(this, this.lifeCycleMethod);
		}
	}
	
	@Override
	public String toString() {
		return MToStringUtil.toString(this, new MToStringUtil.MToString() {
			@Override
			public String toString() {
				return MJLifeCycleThread.super.toString() + " MJLifeCycleThread [appletWithLifeCycleLock=" + MJLifeCycleThread.this.appletWithLifeCycleLock + ", lifeCycleThreadController=" + MJLifeCycleThread.this.lifeCycleThreadController
						+ ", lifeCycleMethod=" + MJLifeCycleThread.this.lifeCycleMethod + ", lifeCycleUncaughtException=" + MJLifeCycleThread.this.lifeCycleUncaughtException + ", lifeCycleLogging=" + MJLifeCycleThread.this.lifeCycleLogging + "]";
			}
		});
	}
}
