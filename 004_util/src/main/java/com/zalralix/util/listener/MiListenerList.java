package com.zalralix.util.listener;

/**
 * Listeners added here can only be dropped all together, through removeAllListeners.
 */
public interface MiListenerList {

	/**
	 * Adds a listener. Please note that an instance can only be added once as a listener.
	 * 
	 * @param listener
	 *            the listener to be added, must be non-{@code null}
	 */
	void addListener(MiListener listener);

	/**
	 * Removes all listeners added through {@link #addListener(MiListener)}.
	 */
	void removeAllListeners();

}
