/*
 * Receives the diagnostic messages the life cycle classes print.
 */
package com.zalralix.util.applet.lifecycle;

public interface MLifeCycleLogging {

	public void println(String msg);

}
