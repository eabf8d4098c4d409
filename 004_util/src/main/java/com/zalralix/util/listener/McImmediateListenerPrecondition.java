/*
 * Runs the callback at once on the calling thread, with no deferral.
 */
package com.zalralix.util.listener;

public class McImmediateListenerPrecondition implements MiListenerPrecondition {

	@Override
	public void createPreconditionAndRun(final Runnable preconditionCreated) {
		assert (preconditionCreated != null) : "Parameter check, 'preconditionCreated' must be != null";
		preconditionCreated.run();
	}

}
