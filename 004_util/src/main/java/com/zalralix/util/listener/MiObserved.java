package com.zalralix.util.listener;

/**
 * Registration contract for subjects that notify the package's map-based MiListener.
 */
public interface MiObserved {

	void addListener(MiListener l);

	void removeListener(MiListener l);

}
