/*
 * Defers running a listener callback until a precondition can be created, retrying in later rounds
 * until it succeeds. createPreconditionAndRun stores the callback and puts a shared retry task on
 * a queue that the subclass picks. The static delayedFireChanged then drains the per-thread,
 * event-dispatch-thread and general queue sets, in that order. When the subclass reports the
 * precondition created, every stored callback runs; when it does not, the retry task moves to a
 * next queue and waits for a later delayedFireChanged call.
 */
package com.zalralix.util.listener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.SwingUtilities;

public abstract class McDelayedListenerPrecondition implements MiListenerPrecondition {

	protected static final class McRunnableQueue {

		private final ConcurrentLinkedQueue<Runnable> runnableQueue = new ConcurrentLinkedQueue<Runnable>();

		public void offer(final Runnable runnable) {
			if (runnable != null) {
				runnableQueue.offer(runnable);
			}
		}

		/**
		 * Moves every runnable from the given queue to the end of this one, polling until the
		 * source is empty; a null source is ignored.
		 */
		public void drainTo(final McRunnableQueue drainFromRunnableQueue) {
			if (drainFromRunnableQueue != null) {
				for (Runnable runnable = drainFromRunnableQueue.runnableQueue.poll(); runnable != null; runnable = drainFromRunnableQueue.runnableQueue.poll()) {
					runnableQueue.offer(runnable);
				}
			}
		}

		/**
		 * Polls until empty, so runnables offered to this queue while it runs are run in the same
		 * call.
		 */
		public void runRunnables() {
			for (Runnable runnable = runnableQueue.poll(); runnable != null; runnable = runnableQueue.poll()) {
				runnable.run();
			}
		}

	}

	protected abstract static class McAbstractRunnableQueues {

		protected abstract McRunnableQueue getCurrentRunnableQueue();
		protected abstract McRunnableQueue getNextRunnableQueue();

		/**
		 * Pending next runnables are appended to current and then all of them run, so work
		 * deferred in the previous round runs now. Anything offered to next during this run waits
		 * for the following round.
		 */
		public void runRunnables() {
			final McRunnableQueue currentRunnableQueue = getCurrentRunnableQueue();
			if (currentRunnableQueue != null) {
				currentRunnableQueue.drainTo(getNextRunnableQueue());
				currentRunnableQueue.runRunnables();
			} else {
				// Reached only when there is no current queue. With the event-dispatch subclass
				// both queues are then null, and nothing runs.
				final McRunnableQueue nextRunnableQueue = getNextRunnableQueue();
				if (nextRunnableQueue != null) {
					nextRunnableQueue.runRunnables();
				}
			}
		}

	}

	protected static final class McRunnableQueues extends McAbstractRunnableQueues {

		@Override
		protected McRunnableQueue getCurrentRunnableQueue() {
			return currentRunnableQueue;
		}

		@Override
		protected McRunnableQueue getNextRunnableQueue() {
			return nextRunnableQueue;
		}

		public void offerCurrentRunnable(final Runnable currentRunnable) {
			currentRunnableQueue.offer(currentRunnable);
		}

		public void offerNextRunnable(final Runnable nextRunnable) {
			nextRunnableQueue.offer(nextRunnable);
		}

		final McRunnableQueue currentRunnableQueue = new McRunnableQueue();
		final McRunnableQueue nextRunnableQueue = new McRunnableQueue();

	}

	protected static final class McThreadLocalRunnableQueues extends McAbstractRunnableQueues {

		/**
		 * Double-checked lookup: the unlocked read serves the common case, and the second read
		 * under the lock keeps two threads from creating separate queues for the same thread.
		 */
		private McRunnableQueues getThreadLocalRunnableQueues(final Thread thread) {
			McRunnableQueues threadLocalQueues = threadLocalRunnableQueues.get(thread);
			synchronized (getThreadLocalRunnableQueuesLock) {
				if (threadLocalQueues == null) {
					threadLocalQueues = threadLocalRunnableQueues.get(thread);
					if (threadLocalQueues == null) {
						// Queues of threads that have ended are dropped, so they do not pile up.
						threadLocalRunnableQueues.keySet().removeIf(queueThread -> queueThread.getState() == Thread.State.TERMINATED);
						threadLocalQueues = new McRunnableQueues();
						threadLocalRunnableQueues.put(thread, threadLocalQueues);
					}
				}
			}
			return threadLocalQueues;
		}

		/**
		 * Both getters use the calling thread, so delayedFireChanged runs only the queues of the
		 * thread that calls it. The offer methods below can enqueue for any thread.
		 */
		@Override
		protected McRunnableQueue getCurrentRunnableQueue() {
			return getThreadLocalRunnableQueues(Thread.currentThread()).getCurrentRunnableQueue();
		}

		@Override
		protected McRunnableQueue getNextRunnableQueue() {
			return getThreadLocalRunnableQueues(Thread.currentThread()).getNextRunnableQueue();
		}

		public void offerThreadLocalCurrentRunnable(final Thread thread, final Runnable currentRunnable) {
			getThreadLocalRunnableQueues(thread).offerCurrentRunnable(currentRunnable);
		}

		public void offerThreadLocalNextRunnable(final Thread thread, final Runnable nextRunnable) {
			getThreadLocalRunnableQueues(thread).offerNextRunnable(nextRunnable);
		}

		final Object getThreadLocalRunnableQueuesLock = new Object();
		final Map<Thread, McRunnableQueues> threadLocalRunnableQueues = new ConcurrentHashMap<Thread, McRunnableQueues>();

	}

	protected static final class McEventDispatchThreadRunnableQueues extends McAbstractRunnableQueues {

		@Override
		protected McRunnableQueue getCurrentRunnableQueue() {
			// Off the event dispatch thread this returns null, so these queues run only when
			// delayedFireChanged is called on that thread.
			return SwingUtilities.isEventDispatchThread() ? currentRunnableQueue : null;
		}

		@Override
		protected McRunnableQueue getNextRunnableQueue() {
			return SwingUtilities.isEventDispatchThread() ? nextRunnableQueue : null;
		}

		public void offerCurrentRunnable(final Runnable currentRunnable) {
			currentRunnableQueue.offer(currentRunnable);
		}

		public void offerNextRunnable(final Runnable nextRunnable) {
			nextRunnableQueue.offer(nextRunnable);
		}

		final McRunnableQueue currentRunnableQueue = new McRunnableQueue();
		final McRunnableQueue nextRunnableQueue = new McRunnableQueue();

	}

	protected static final McThreadLocalRunnableQueues THREAD_LOCAL_RUNNABLE_QUEUES = new McThreadLocalRunnableQueues();
	protected static final McEventDispatchThreadRunnableQueues EVENT_DISPATCH_THREAD_RUNNABLE_QUEUES = new McEventDispatchThreadRunnableQueues();
	protected static final McRunnableQueues RUNNABLE_QUEUES = new McRunnableQueues();

	/**
	 * Callbacks waiting for the precondition; they stay here across failed rounds.
	 */
	private final McRunnableQueue preconditionCreatedWaitingToRun = new McRunnableQueue();

	private final Runnable runDelayedCreatePreconditionAndRun = new Runnable() {

		@Override
		public void run() {
			delayedCreatePreconditionAndRun(preconditionCreated, preconditionNotCreated);
		}

		// Runs every waiting callback. If the retry task was offered more than once, later
		// successful runs find this queue empty.
		private final Runnable preconditionCreated = new Runnable() {

			@Override
			public void run() {
				preconditionCreatedWaitingToRun.runRunnables();
			}

		};

		// Not yet possible: try again in the next round
		private final Runnable preconditionNotCreated = new Runnable() {

			@Override
			public void run() {
				offerNextRunnable(runDelayedCreatePreconditionAndRun);
			}

		};

	};

	/**
	 * Stores the callback before offering the retry task, so whenever the task runs it finds the
	 * callback waiting.
	 */
	@Override
	public final void createPreconditionAndRun(final Runnable preconditionCreated) {
		assert (preconditionCreated != null) : "Parameter check, 'preconditionCreated' must be != null";
		preconditionCreatedWaitingToRun.offer(preconditionCreated);
		offerCurrentRunnable(runDelayedCreatePreconditionAndRun);
	}

	protected abstract void delayedCreatePreconditionAndRun(Runnable preconditionCreated, Runnable preconditionNotCreated);
	protected abstract void offerCurrentRunnable(Runnable currentRunnable);
	protected abstract void offerNextRunnable(Runnable nextRunnable);

	public static void delayedFireChanged() {
		THREAD_LOCAL_RUNNABLE_QUEUES.runRunnables();
		EVENT_DISPATCH_THREAD_RUNNABLE_QUEUES.runRunnables();
		RUNNABLE_QUEUES.runRunnables();
	}

}
