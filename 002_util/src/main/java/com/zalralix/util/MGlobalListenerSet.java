package com.zalralix.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is necessary to keep track of global listeners added in a hierarchy of objects.
 */
public class MGlobalListenerSet {
	
	// Owner information concerning global listeners.
	private final Set<MGlobalListener> globalListenerSet = new HashSet<MGlobalListener>();
	
	/**
	 * Used only by isOwnedBy, which compares by identity.
	 */
	private final Object globalListenerSetOwner;
	
	/**
	 * Constructor that must be initialized with the @owner object for the set of listeners.
	 * This method is necessary to detect errors in the use of this class.
	 */
	public MGlobalListenerSet(Object owner)
	{
		globalListenerSetOwner = owner;
	}
	

	/**
	 * Method that must be used to check ownership before #removeGlobalListeners() is called.
	 */
	public boolean isOwnedBy(Object owner)
	{
		return (owner == globalListenerSetOwner);
	}
	
	
	/**
	 * Method that must be used whenever a global listener is added to a component hierarchy.
	 */
	public void addGlobalListener(MGlobalListener globalListener)
	{
		// Set semantics: adding the same listener twice keeps a single entry, so
		// removeGlobalListener is called on it once.
		globalListenerSet.add(globalListener);
	}
	
	
	/**
	 * Method that must be used to remove all global listeners when the container hierarchy
	 * is going out of use.
	 */
	public void removeGlobalListeners()
	{
		// Clean this container from all global listeners
		for (Iterator it = globalListenerSet.iterator(); it.hasNext(); ) {
			MGlobalListener globalListener = (MGlobalListener) it.next();
			
			globalListener.removeGlobalListener();
		}
		
		// Cleared only after every listener has been told to remove itself. A second call then
		// does nothing, and an exception from a listener leaves the set uncleared.
		globalListenerSet.clear();
	}

}
