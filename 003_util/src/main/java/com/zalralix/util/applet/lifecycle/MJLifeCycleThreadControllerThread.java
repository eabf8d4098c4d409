/*
 * Drives the controller loop on its own thread, taking and executing queued life cycle actions one
 * after another. An InterruptedException ends the loop, whether from a final action or from an
 * interrupt while waiting. Any other exception also ends it and propagates. The finally block logs
 * the stop in every case.
 */
package com.zalralix.util.applet.lifecycle;

import com.zalralix.util.tostring.MToStringUtil;

final class MJLifeCycleThreadControllerThread extends MJNumberedThread {
	private final MJLifeCycleThreadController lifeCycleThreadController;
	private final MLifeCycleLogging lifeCycleLogging;

	public MJLifeCycleThreadControllerThread(final MJLifeCycleThreadController lifeCycleThreadController, final MLifeCycleLogging lifeCycleLogging) {
		super("Applet life cycle controller thread - ", "");
		this.lifeCycleThreadController = lifeCycleThreadController;
		this.lifeCycleLogging = lifeCycleLogging;
	}

	@Override
	public void run() {
		this.lifeCycleLogging.println("MJLifeCycleThreadControllerThread.run() - started");
		try {
			while (true) {
				this.lifeCycleLogging.println("MJLifeCycleThreadControllerThread.run() - taking and calling life cycle action");
				// Blocks inside until an action is queued, so the loop does not spin while idle.
				this.lifeCycleThreadController.takeAndCallLifeCycleAction();
			}
		} catch (final InterruptedException e) {
			//Do nothing
		} finally {
			this.lifeCycleLogging.println("MJLifeCycleThreadControllerThread.run() - stopped");
		}
	}

	@Override
	public String toString() {
		return MToStringUtil.toString(this, new MToStringUtil.MToString() {
			@Override
			public String toString() {
				return MJLifeCycleThreadControllerThread.super.toString() + " MJLifeCycleThreadControllerThread [lifeCycleThreadController=" + MJLifeCycleThreadControllerThread.this.lifeCycleThreadController + ", lifeCycleLogging="
						+ MJLifeCycleThreadControllerThread.this.lifeCycleLogging + "]";
			}
		});
	}
}
