/*
 * Runs a Runnable once on its own thread after a delay unless cancel wins first. The two booleans,
 * guarded by one lock, decide the race between the sleeping thread and cancel.
 */
package com.zalralix.util;

public final class MDelayedCall
{
	private final Thread delayedCallThread;
	private final Object callingAndCancelledLock = new Object();
	private boolean calling = false;
	private boolean cancelled = false;

	/**
	 * Returns true if the call has not started and now never will, and false once it has started;
	 * the interrupt ends the sleep, and the thread exits quietly.
	 */
	public boolean cancel() {
		synchronized (this.callingAndCancelledLock) {
			if (!this.calling && !this.cancelled) {
				synchronized (this.delayedCallThread) {
					if (this.delayedCallThread.isAlive()) {
						this.delayedCallThread.interrupt();
					}
				}
				this.cancelled = true;
			}

			return !this.calling;
		}
	}

	public MDelayedCall(final String threadName, final Runnable delayedCall,
			final long millisecondsToDelayCall,
			final boolean daemon) {
		this.delayedCallThread = new Thread(threadName) {
			@Override
			public void run() {
				try {
					sleep(millisecondsToDelayCall);
					// Checking cancelled and setting calling under the same lock that cancel holds
					// means exactly one of the two wins.
					synchronized (MDelayedCall.this.callingAndCancelledLock) {
						if (MDelayedCall.this.cancelled) {
							return;
						}
						MDelayedCall.this.calling = true;
					}
					delayedCall.run();
				} catch (final InterruptedException e) {
					// Nothing to do.
				}
			}
		};

		this.delayedCallThread.setDaemon(daemon);
		this.delayedCallThread.start();
	}
}
