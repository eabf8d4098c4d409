package com.zalralix.util.listener;

import java.util.Map;

/**
 * This interface represents a listener to the changes occurred of one or more entities identified by a
 * {@link McAbstractChangeId} instances and its corresponding MiChange type instance.
 * 
 * 
 */
public interface MiListener {

	/**
	 * Invoked when an object has been changed.
	 * 
	 * @param changes
	 *            the list of changes occurred. For every propertyChange listened to, i.e. one specific propertyChange or
	 *            native (all propertyChanges), at most one instance is passed, but only if a change occurred between the last
	 *            changed event. changed combines ('+') all changes into one changeInstance (of the same class as the first
	 *            change,) when a propertyChanges occurs more that one.
	 */
	void changed(Map<McAbstractChangeId<?>, MiChange> changes);

}
