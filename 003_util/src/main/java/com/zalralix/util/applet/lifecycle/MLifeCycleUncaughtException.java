/*
 * Receives any throwable escaping a life cycle method call.
 */
package com.zalralix.util.applet.lifecycle;

public interface MLifeCycleUncaughtException {

	public void uncaughtException(Throwable e);

}
