package com.zalralix.util.dispose;

/**
 * Listeners are MiDisposable, so disposing the notifier passes the dispose call on to each
 * registered listener.
 */
public interface MiDisposeNotifier {

	/*/////////////////////////////////////////////////////////// @name
	/// The listener is added. The listener will be called as part
	/// of the dispose method.
	///
	/// @param listener
	///
	*/
	void addDisposeListener(MiDisposable listener);

	/*/////////////////////////////////////////////////////////// @name
	/// Removes the listener.
	///
	/// @param listener
	///
	*/
	boolean removeDisposeListener(MiDisposable listener);

}
