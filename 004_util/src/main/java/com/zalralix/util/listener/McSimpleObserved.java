/*
 * Keeps a set of no-argument listeners (the nested MiSimpleObserved.MiListener kind) and calls
 * each one whenever fireChanged is invoked.
 */
package com.zalralix.util.listener;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

/**
 * A simple convenience implementation of a {@link MiSimpleObserved}.
 *
 *
 */
public class McSimpleObserved implements MiSimpleObserved {

	/**
	 * As a set, it stores a listener added twice only once, so that listener is called once per
	 * fireChanged.
	 */
	private final MiSet<MiListener> listeners = McTypeSafe.createHashSet();

	@Override
	public void addListener(final MiListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(final MiListener listener) {
		listeners.removeTS(listener);
	}

	public void fireChanged() {
		for (final MiListener listener : listeners) {
			listener.changed();
		}
	}

}
