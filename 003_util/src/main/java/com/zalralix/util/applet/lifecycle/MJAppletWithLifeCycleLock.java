/*
 * Serializes the four applet lifecycle calls under one fair lock and turns each into a step of the
 * MJLifeCycleState machine. A step may enqueue work on an MJLifeCycleThreadController built in the
 * constructor. The Implementation hooks that subclasses override are not called here;
 * MJLifeCycleMethod constants invoke them. Logging and uncaught-exception handling come from
 * factory methods that do nothing by default.
 */
package com.zalralix.util.applet.lifecycle;

import com.zalralix.util.applet.dragging.MJAppletNotDraggable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class MJAppletWithLifeCycleLock extends MJAppletNotDraggable {

	private final ReentrantLock lifeCycleLock = new ReentrantLock(true);
	private final AtomicBoolean destroyCalledOrBeingCalled = new AtomicBoolean(false);

	private MJLifeCycleState lifeCycleState = MJLifeCycleState.NONE;
	private final MJLifeCycleThreadController lifeCycleThreadController;
	private final MLifeCycleLogging lifeCycleLogging;

	protected MLifeCycleUncaughtException createLifeCycleUncaughtException() {
		return new MLifeCycleUncaughtException() {
			@Override
			public void uncaughtException(final Throwable t) {
			}
		};
	}

	protected MLifeCycleLogging createLifeCycleLogging() {
		return new MLifeCycleLogging() {
			@Override
			public void println(final String message) {
			}
		};
	}

	public MJAppletWithLifeCycleLock() {
		super();
		lifeCycleState = MJLifeCycleState.CREATED;
		// Both factories run inside this constructor, before any subclass field initializers, so
		// their overrides must not rely on subclass fields.
		lifeCycleLogging = createLifeCycleLogging();
		lifeCycleThreadController = new MJLifeCycleThreadController(this, createLifeCycleUncaughtException(), lifeCycleLogging);
	}

	@Override
	public final void init() {
		lifeCycleLogging.println("MJAppletWithLifeCycleLock.init() - start - ");
		try {
			lifeCycleLock.lock();
			super.init();
			// Each call picks a state and then runs its action. From CREATED, init gives INITED,
			// whose action enqueues INIT and yields INITED_QUEUED; a second init leaves that state
			// and enqueues nothing.
			lifeCycleState = lifeCycleState.newLifeCycleStateFromInit().newLifeCycleStateAction(this, lifeCycleThreadController);
		} finally {
			lifeCycleLock.unlock();
			lifeCycleLogging.println("MJAppletWithLifeCycleLock.init() - end");
		}
	}

	@Override
	public final void start() {
		lifeCycleLogging.println("MJAppletWithLifeCycleLock.start() - start");
		try {
			lifeCycleLock.lock();
			super.start();
			lifeCycleState = lifeCycleState.newLifeCycleStateFromStart().newLifeCycleStateAction(this, lifeCycleThreadController);
		} finally {
			lifeCycleLock.unlock();
			lifeCycleLogging.println("MJAppletWithLifeCycleLock.start() - end");
		}
	}

	@Override
	public final void stop() {
		lifeCycleLogging.println("MJAppletWithLifeCycleLock.stop() - start");
		try {
			lifeCycleLock.lock();
			// Unlike init and start, the transition here runs before the superclass call.
			lifeCycleState = lifeCycleState.newLifeCycleStateFromStop().newLifeCycleStateAction(this, lifeCycleThreadController);
			super.stop();
		} finally {
			lifeCycleLock.unlock();
			lifeCycleLogging.println("MJAppletWithLifeCycleLock.stop() - end");
		}
	}

	@Override
	public final void destroy() {
		lifeCycleLogging.println("MJAppletWithLifeCycleLock.destroy() - start");
		try {
			lifeCycleLock.lock();
			// Set before the transition and never cleared, so it already reads true while destroy
			// is still running.
			destroyCalledOrBeingCalled.set(true);
			lifeCycleState = lifeCycleState.newLifeCycleStateFromDestroy().newLifeCycleStateAction(this, lifeCycleThreadController);
			super.destroy();
		} finally {
			lifeCycleLock.unlock();
			lifeCycleLogging.println("MJAppletWithLifeCycleLock.destroy() - end");
		}
	}

	public boolean isDestroyCalledOrBeingCalled() {
		return destroyCalledOrBeingCalled.get();
	}

	protected void initImplementation() {
	}

	protected void startImplementation() {
	}

	protected void stopImplementation() {
	}

	protected void destroyImplementation() {
	}

}
