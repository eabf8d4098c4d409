/*
 * Schedules the applet's life cycle method calls one action at a time on a dedicated controller
 * thread. Callers enqueue actions, and the controller thread takes them, preferring actions that
 * interrupt. For each action it interrupts the threads of the listed methods, waits until no
 * thread of the waited-for methods is registered, then starts a thread for the called method. One
 * monitor guards the action queues and wakes the controller thread. The other guards the
 * per-method thread sets and wakes waits for threads to end. A final action ends the controller
 * loop.
 */
package com.zalralix.util.applet.lifecycle;

import com.zalralix.util.tostring.MToStringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final class MJLifeCycleThreadController {

	private final MJAppletWithLifeCycleLock appletWithLifeCycleLock;

	/**
	 * Guards both action queues. Enqueuing notifies it to wake the controller thread blocked in
	 * takeAndCallLifeCycleAction.
	 */
	private final Object lifeCycleActionsLock = new Object();
	private final MJLifeCycleActionQueue waitLifeCycleActionQueue = new MJLifeCycleActionQueue();
	private final MJLifeCycleActionQueue interruptLifeCycleActionQueue = new MJLifeCycleActionQueue();

	private final Object lifeCycleThreadsLock = new Object();
	/**
	 * Live threads grouped by the method they run. Every shown access holds lifeCycleThreadsLock,
	 * and each change is followed by notifyAll so waitForLifeCycleActions rechecks.
	 */
	private final HashMap<MJLifeCycleMethod, Set<MJLifeCycleThread>> lifeCycleThreads = new HashMap<MJLifeCycleMethod, Set<MJLifeCycleThread>>();
	{
		// The instance initializer runs before the constructor body, so these four sets exist
		// before the controller thread can read them.
		this.lifeCycleThreads.put(MJLifeCycleMethod.INIT, new HashSet<MJLifeCycleThread>());
		this.lifeCycleThreads.put(MJLifeCycleMethod.START, new HashSet<MJLifeCycleThread>());
		this.lifeCycleThreads.put(MJLifeCycleMethod.STOP, new HashSet<MJLifeCycleThread>());
		this.lifeCycleThreads.put(MJLifeCycleMethod.DESTROY, new HashSet<MJLifeCycleThread>());
	}

	final MJLifeCycleThreadControllerThread lifeCycleThreadControllerThread;

	private final MLifeCycleUncaughtException lifeCycleUncaughtException;
	private final MLifeCycleLogging lifeCycleLogging;

	public MJLifeCycleThreadController(
		final MJAppletWithLifeCycleLock appletWithLifeCycleLock,
		final MLifeCycleUncaughtException lifeCycleUncaughtException,
		final MLifeCycleLogging lifeCycleLogging) {
		this.appletWithLifeCycleLock = appletWithLifeCycleLock;
		this.lifeCycleUncaughtException = lifeCycleUncaughtException;
		this.lifeCycleLogging = lifeCycleLogging;

		// The thread starts at once but blocks in takeAndCallLifeCycleAction until the first
		// action is enqueued.
		this.lifeCycleThreadControllerThread = new MJLifeCycleThreadControllerThread(this, lifeCycleLogging);
		this.lifeCycleThreadControllerThread.start();
	}

	/**
	 * Called from the MJLifeCycleThread constructor inside callLifeCycleAction, which already
	 * holds this monitor; monitors are reentrant, so this does not block.
	 */
	protected void lifeCycleThreadCreated(final MJLifeCycleThread thread, final MJLifeCycleMethod lifeCycleMethod) {
		this.lifeCycleLogging.println("MJLifeCycleThreadController.lifeCycleThreadCreated()" + thread + " " + lifeCycleMethod);
		synchronized (this.lifeCycleThreadsLock) {
			this.lifeCycleThreads.get(lifeCycleMethod).add(thread);
			this.lifeCycleThreadsLock.notifyAll();
		}
	}

	protected void lifeCycleThreadInterrupted(final MJLifeCycleThread thread, final MJLifeCycleMethod lifeCycleMethod) {
		this.lifeCycleLogging.println("MJLifeCycleThreadController.lifeCycleThreadInterrupted()" + thread + " " + lifeCycleMethod);
		synchronized (this.lifeCycleThreadsLock) {
			this.lifeCycleThreads.get(lifeCycleMethod).remove(thread);
			this.lifeCycleThreadsLock.notifyAll();
		}
	}

	/**
	 * May follow a removal as interrupted; removing an absent element from a HashSet does nothing,
	 * but waiters are still woken.
	 */
	protected void lifeCycleThreadStopped(final MJLifeCycleThread thread, final MJLifeCycleMethod lifeCycleMethod) {
		this.lifeCycleLogging.println("MJLifeCycleThreadController.lifeCycleThreadStopped() " + thread + " " + lifeCycleMethod);
		synchronized (this.lifeCycleThreadsLock) {
			this.lifeCycleThreads.get(lifeCycleMethod).remove(thread);
			this.lifeCycleThreadsLock.notifyAll();
		}
	}

	/**
	 * Runs only under lifeCycleThreadsLock, held by callLifeCycleAction. It only sets interrupt
	 * flags; threads deregister themselves when they end, which waitForLifeCycleActions then waits
	 * for.
	 */
	private void interruptLifeCycleActions(final MJLifeCycleAction action) {
		this.lifeCycleLogging.println("MJLifeCycleThreadController.interruptLifeCycleActions()");
		final Set<MJLifeCycleMethod> interruptLifeCycleMethods = action.getInterruptLifeCycleMethods();
		if (!interruptLifeCycleMethods.isEmpty()) {
			final Set<MJLifeCycleThread> set = new HashSet<MJLifeCycleThread>();
			for (final MJLifeCycleMethod lifeCycleMethod : interruptLifeCycleMethods) {
				set.addAll(this.lifeCycleThreads.get(lifeCycleMethod));
			}
			for (final MJLifeCycleThread thread : set) {
				this.lifeCycleLogging.println("MJLifeCycleThreadController.interruptLifeCycleActions() - interrupting " + thread);
				thread.interrupt();
			}
		}
	}

	/**
	 * Must hold lifeCycleThreadsLock, because wait releases it so ending threads can deregister
	 * and notify. The union is rebuilt after every wake-up, since any set change notifies.
	 * Example: waiting on STOP with one STOP thread registered loops until that thread's
	 * lifeCycleThreadStopped empties the set.
	 */
	private void waitForLifeCycleActions(final MJLifeCycleAction action) throws InterruptedException {
		this.lifeCycleLogging.println("MJLifeCycleThreadController.waitForLifeCycleActions()");
		final Set<MJLifeCycleMethod> waitForLifeCycleMethods = action.getWaitForLifeCycleMethods();
		if (!waitForLifeCycleMethods.isEmpty()) {
			while (true) {
				final Set<MJLifeCycleThread> set = new HashSet<MJLifeCycleThread>();
				for (final MJLifeCycleMethod lifeCycleMethod : waitForLifeCycleMethods) {
					set.addAll(this.lifeCycleThreads.get(lifeCycleMethod));
				}
				if (set.isEmpty()) {
					break;
				} else {
					this.lifeCycleLogging.println("MJLifeCycleThreadController.waitForLifeCycleActions() -- waiting");
					this.lifeCycleThreadsLock.wait();
				}
			}
		}
	}

	/**
	 * Holding the lock across interrupt, wait and creation keeps registrations out until the new
	 * thread has registered itself in its constructor. An InterruptedException from the wait
	 * propagates, and the action is not requeued.
	 */
	private void callLifeCycleAction(final MJLifeCycleAction action) throws InterruptedException {
		this.lifeCycleLogging.println("MJLifeCycleThreadController.callLifeCycleAction() " + action);
		synchronized (this.lifeCycleThreadsLock) {
			this.interruptLifeCycleActions(action);
			this.waitForLifeCycleActions(action);
			final MJLifeCycleThread thread = new MJLifeCycleThread(this.appletWithLifeCycleLock, this, action.getCallLifeCycleMethod(), this.lifeCycleUncaughtException, this.lifeCycleLogging);
			thread.start();
		}
	}

	/**
	 * The loop rechecks after each wake-up because notifyAll does not guarantee an action is still
	 * waiting. Example: with A queued for interrupt and B queued for waiting, A is taken first
	 * even if B was enqueued earlier.
	 */
	protected void takeAndCallLifeCycleAction() throws InterruptedException {
		this.lifeCycleLogging.println("MJLifeCycleThreadController.takeAndCallLifeCycleAction()");
		MJLifeCycleAction action;
		synchronized (this.lifeCycleActionsLock) {
			while (this.interruptLifeCycleActionQueue.peek() == null && this.waitLifeCycleActionQueue.peek() == null) {
				this.lifeCycleActionsLock.wait();
			}
			action = this.interruptLifeCycleActionQueue.peek() != null ? this.interruptLifeCycleActionQueue.poll() : this.waitLifeCycleActionQueue.poll();
		}
		// Called outside lifeCycleActionsLock, so callers can still enqueue while this call waits
		// for running threads.
		this.callLifeCycleAction(action);
		if (action.isLifeCycleActionFinal()) {
			// This exception is the signal that ends the controller thread's loop, after the final
			// action's thread has already been started.
			throw new InterruptedException("Final 'Life Cycle' action called, cleaning up objects and threads");
		}
	}

	protected void enqueueLifeCycleAction(final MJLifeCycleAction action) {
		this.lifeCycleLogging.println("MJLifeCycleThreadController.enqueueLifeCycleAction() " + action);
		synchronized (this.lifeCycleActionsLock) {
			// Routing depends on whether the action interrupts anything, which sets its priority
			// in takeAndCallLifeCycleAction.
			if (!action.getInterruptLifeCycleMethods().isEmpty()) {
				this.interruptLifeCycleActionQueue.add(action);
				this.lifeCycleActionsLock.notifyAll();
			} else {
				this.waitLifeCycleActionQueue.add(action);
				this.lifeCycleActionsLock.notifyAll();
			}
		}
	}

	@Override
	public String toString() {
		return MToStringUtil.toString(this, new MToStringUtil.MToString() {
			@Override
			public String toString() {
				// Copies the thread sets under one lock and the queue strings under the other,
				// holding only one lock at a time.
				final HashMap<MJLifeCycleMethod, Set<MJLifeCycleThread>> threads = new HashMap<MJLifeCycleMethod, Set<MJLifeCycleThread>>();
				synchronized (MJLifeCycleThreadController.this.lifeCycleThreadsLock) {
					for (final MJLifeCycleMethod lifeCycleMethod : MJLifeCycleThreadController.this.lifeCycleThreads.keySet()) {
						threads.put(lifeCycleMethod, new HashSet<MJLifeCycleThread>(MJLifeCycleThreadController.this.lifeCycleThreads.get(lifeCycleMethod)));
					}
				}
				final String waitLifeCycleActions;
				final String interruptLifeCycleActions;
				synchronized (MJLifeCycleThreadController.this.lifeCycleActionsLock) {
					waitLifeCycleActions = MJLifeCycleThreadController.this.waitLifeCycleActionQueue.toString();
					interruptLifeCycleActions = MJLifeCycleThreadController.this.interruptLifeCycleActionQueue.toString();
				}
				return "MJLifeCycleThreadController [appletWithLifeCycleLock=" + MJLifeCycleThreadController.this.appletWithLifeCycleLock + ", lifeCycleActionsLock=" + MJLifeCycleThreadController.this.lifeCycleActionsLock
						+ ", waitLifeCycleActionQueue=" + waitLifeCycleActions + ", interruptLifeCycleActionQueue=" + interruptLifeCycleActions
						+ ", lifeCycleThreadsLock=" + MJLifeCycleThreadController.this.lifeCycleThreadsLock + ", lifeCycleThreads=" + threads + ", lifeCycleThreadControllerThread="
						+ MJLifeCycleThreadController.this.lifeCycleThreadControllerThread + ", lifeCycleUncaughtException=" + MJLifeCycleThreadController.this.lifeCycleUncaughtException + ", lifeCycleLogging=" + MJLifeCycleThreadController.this.lifeCycleLogging + "]";
			}
		});
	}

}
