package com.zalralix.util;

/**
 * This interface must be implemented in order to add global listeners to containers.
 * Remember that a containers lifetime is longer than the life time of components in general
 * and in particular different from the life time of most listeners.
 * To prevent memoryleaks you must when the components are no longer needed
 * and removed from the component hierarchy call the method @removeGlobalListener
 * which then must remove the listener.
 */
public interface MGlobalListener {
	/**
	 * Method @removeGlobalListener must contain a call to the proper #removeXXXListener() methods.
	 */
	public void removeGlobalListener();
}
