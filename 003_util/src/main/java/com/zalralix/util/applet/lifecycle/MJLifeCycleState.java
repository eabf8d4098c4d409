/*
 * Drives the applet lifecycle as a state machine. Each applet call first picks a new state with a
 * newLifeCycleStateFrom method. Then newLifeCycleStateAction on that state enqueues at most one
 * MJLifeCycleAction and returns its _QUEUED partner. Any transition or action that is not
 * overridden returns the current state, so calls made out of order are ignored. DESTROYED_QUEUED
 * overrides nothing, which makes it terminal.
 */
package com.zalralix.util.applet.lifecycle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

enum MJLifeCycleState {
	/**
	 * Only the applet field's initial value; the applet constructor replaces it with CREATED.
	 */
	NONE {

	},
	/**
	 * Only init moves on from here; start, stop or destroy before init leave CREATED and enqueue
	 * nothing.
	 */
	CREATED {

		@Override
		public MJLifeCycleState newLifeCycleStateFromInit() {
			return INITED;
		}

	},
	INITED {

		@Override
		public MJLifeCycleState newLifeCycleStateAction(final MJAppletWithLifeCycleLock applet, final MJLifeCycleThreadController controller) {
			controller.enqueueLifeCycleAction(new MJLifeCycleAction(Collections.<MJLifeCycleMethod>emptySet(), Collections.<MJLifeCycleMethod>emptySet(), MJLifeCycleMethod.INIT));
			return INITED_QUEUED;
		}

		@Override
		public MJLifeCycleState newLifeCycleStateFromStart() {
			return STARTED;
		}

		@Override
		public MJLifeCycleState newLifeCycleStateFromDestroy() {
			return DESTROYED;
		}
	},
	/**
	 * No stop transition is overridden, so a stop after init but before start is ignored.
	 */
	INITED_QUEUED {

		@Override
		public MJLifeCycleState newLifeCycleStateFromStart() {
			return STARTED;
		}

		@Override
		public MJLifeCycleState newLifeCycleStateFromDestroy() {
			return DESTROYED;
		}
	},
	STARTED {

		@Override
		public MJLifeCycleState newLifeCycleStateAction(final MJAppletWithLifeCycleLock applet, final MJLifeCycleThreadController controller) {
			// The START action names INIT and STOP in its wait set and nothing to interrupt.
			controller.enqueueLifeCycleAction(new MJLifeCycleAction(new HashSet<MJLifeCycleMethod>(Arrays.asList(MJLifeCycleMethod.INIT, MJLifeCycleMethod.STOP)), Collections.<MJLifeCycleMethod>emptySet(), MJLifeCycleMethod.START));
			return STARTED_QUEUED;
		}

		@Override
		public MJLifeCycleState newLifeCycleStateFromStop() {
			return STOPPED;
		}

		@Override
		public MJLifeCycleState newLifeCycleStateFromDestroy() {
			return DESTROYED;
		}
	},
	/**
	 * Start is not overridden here, so a repeated start enqueues nothing until stop has run.
	 */
	STARTED_QUEUED {

		@Override
		public MJLifeCycleState newLifeCycleStateFromStop() {
			return STOPPED;
		}

		@Override
		public MJLifeCycleState newLifeCycleStateFromDestroy() {
			return DESTROYED;
		}
	},
	STOPPED {

		@Override
		public MJLifeCycleState newLifeCycleStateAction(final MJAppletWithLifeCycleLock applet, final MJLifeCycleThreadController controller) {
			// The STOP action's wait set holds only START.
			controller.enqueueLifeCycleAction(new MJLifeCycleAction(Collections.singleton(MJLifeCycleMethod.START), Collections.<MJLifeCycleMethod>emptySet(), MJLifeCycleMethod.STOP));
			return STOPPED_QUEUED;
		}

		@Override
		public MJLifeCycleState newLifeCycleStateFromStart() {
			return STARTED;
		}

		@Override
		public MJLifeCycleState newLifeCycleStateFromDestroy() {
			return DESTROYED;
		}
	},
	STOPPED_QUEUED {

		@Override
		public MJLifeCycleState newLifeCycleStateFromStart() {
			return STARTED;
		}

		@Override
		public MJLifeCycleState newLifeCycleStateFromDestroy() {
			return DESTROYED;
		}
	},
	/**
	 * Reached by destroy from INITED and every later state except itself and DESTROYED_QUEUED.
	 */
	DESTROYED {

		@Override
		public MJLifeCycleState newLifeCycleStateAction(final MJAppletWithLifeCycleLock applet, final MJLifeCycleThreadController controller) {
			// DESTROY waits for nothing and names INIT, START and STOP for interruption. Example:
			// init, start, destroy passes through INITED_QUEUED and STARTED_QUEUED and ends in
			// DESTROYED_QUEUED with three actions queued.
			controller.enqueueLifeCycleAction(new MJLifeCycleAction(Collections.<MJLifeCycleMethod>emptySet(), new HashSet<MJLifeCycleMethod>(Arrays.asList(MJLifeCycleMethod.INIT, MJLifeCycleMethod.START, MJLifeCycleMethod.STOP)), MJLifeCycleMethod.DESTROY));
			return DESTROYED_QUEUED;
		}

	},
	DESTROYED_QUEUED {

	};

	public MJLifeCycleState newLifeCycleStateAction(final MJAppletWithLifeCycleLock applet, final MJLifeCycleThreadController controller) {
		return this;
	}

	public MJLifeCycleState newLifeCycleStateFromInit() {
		return this;
	}

	public MJLifeCycleState newLifeCycleStateFromStart() {
		return this;
	}

	public MJLifeCycleState newLifeCycleStateFromStop() {
		return this;
	}

	public MJLifeCycleState newLifeCycleStateFromDestroy() {
		return this;
	}
}
