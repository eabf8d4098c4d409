package com.zalralix.util.listener;

/**
 * This interface represents a listener pre-condition component.
 * 
 * 
 */
public interface MiListenerPrecondition {

	/**
	 * This method is invoked by an {@link McAbstractListenerSubject} before any listener is notified and the method
	 * implementation is responsible for notifying its parameter <code>notifyListeners</code> runnable for notifying all listeners to
	 * the subjects. The method implementation is allowed not to finish its execution before <code>notifyListeners</code> has been
	 * notified, this can be done i.e. through a listener for when some pre-condition is met. Further more the method
	 * implementation is not allowed to notify <code>notifyListeners</code> more than once.
	 * 
	 * @param notifyListeners
	 *            <strong>must</strong> be notified (through <code>run()</code> method of this runnable) after an execution of this
	 *            method (it must be notified some time during this execution). After having been notified the listeners to the
	 *            subject must be fired, with first change id (same as that calling this method, along with chhanges that has
	 *            occurred after this call and before the listeners are notified).
	 */
	void createPreconditionAndRun(Runnable notifyListeners);

}
