/*
 * Listener precondition met only on the Swing event dispatch thread: it runs the created runnable
 * there and the not-created runnable from any other thread.
 */
package com.zalralix.util.listener;

import javax.swing.SwingUtilities;

public class McRunOnEventDispatchThreadListenerPrecondition extends McDelayedListenerPrecondition {

	@Override
	protected void delayedCreatePreconditionAndRun(Runnable preconditionCreated, Runnable preconditionNotCreated) {
		assert preconditionCreated != null : "Parameter error, 'preconditionCreated' must be != null";
		assert preconditionNotCreated != null : "Parameter error, 'preconditionNotCreated' must be != null";
		if (SwingUtilities.isEventDispatchThread()) {
			preconditionCreated.run();
		} else {
			preconditionNotCreated.run();
		}
	}

	@Override
	protected void offerCurrentRunnable(Runnable currentRunnable) {
		// Both offer methods pass their runnable to the shared
		// EVENT_DISPATCH_THREAD_RUNNABLE_QUEUES object.
		EVENT_DISPATCH_THREAD_RUNNABLE_QUEUES.offerCurrentRunnable(currentRunnable);
	}

	@Override
	protected void offerNextRunnable(Runnable nextRunnable) {
		EVENT_DISPATCH_THREAD_RUNNABLE_QUEUES.offerNextRunnable(nextRunnable);
	}

}
