/*
 * Lets listener notification go ahead only on one bound thread, which is by default the thread
 * that constructs the instance. A call on that thread runs the created path at once. A call on any
 * other thread takes the not-created path, and the runnables it hands over are queued for the
 * bound thread in the inherited THREAD_LOCAL_RUNNABLE_QUEUES.
 */
package com.zalralix.util.listener;

public class McRunOnThreadListenerPrecondition extends McDelayedListenerPrecondition {

	private final Thread thread;

	public McRunOnThreadListenerPrecondition(final Thread thread) {
		super();
		assert thread != null : "Parameter check, 'thread' must be != null";
		// A terminated thread can never run the runnables queued for it, so it is refused here.
		assert thread.getState() != Thread.State.TERMINATED : "Parameter check, 'thread' must not be 'TERMINATED'";

		this.thread = thread;
	}

	public McRunOnThreadListenerPrecondition() {
		this(Thread.currentThread());
	}

	@Override
	protected void delayedCreatePreconditionAndRun(final Runnable preconditionCreated, final Runnable preconditionNotCreated) {
		assert preconditionCreated != null : "Parameter error, 'preconditionCreated' must be != null";
		assert preconditionNotCreated != null : "Parameter error, 'preconditionNotCreated' must be != null";

		// The check uses object identity, so only the exact bound thread counts.
		if (thread == Thread.currentThread()) {
			preconditionCreated.run();
		} else {
			preconditionNotCreated.run();
		}
	}

	@Override
	protected void offerCurrentRunnable(final Runnable currentRunnable) {
		THREAD_LOCAL_RUNNABLE_QUEUES.offerThreadLocalCurrentRunnable(thread, currentRunnable);
	}

	@Override
	protected void offerNextRunnable(final Runnable nextRunnable) {
		THREAD_LOCAL_RUNNABLE_QUEUES.offerThreadLocalNextRunnable(thread, nextRunnable);
	}

}
