/*
 * Keeps a set of value listeners shared between threads and passes the same value to each of them
 * whenever fireChanged is called.
 */
package com.zalralix.util.listener;

import com.zalralix.util.typesafe.McTypeSafe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A simple convenience implementation of a {@link MiSimpleObservedValue}.
 * 
 * 
 * @param <ValueType>
 */
public class McSimpleObservedValue<ValueType> implements MiSimpleObservedValue<ValueType> {

	private final Set<MiListener<ValueType>> listeners = Collections.synchronizedSet(McTypeSafe.<MiListener<ValueType>>createHashSet());

	@Override
	public void addListener(final MiListener<ValueType> listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(final MiListener<ValueType> listener) {
		listeners.remove(listener);
	}

	public void fireChanged(final ValueType value) {
		final List<MiListener<ValueType>> snapshot;
		// The set is copied under its own lock. Listeners then run without holding that lock and
		// may add or remove listeners during the loop without disturbing the iteration.
		synchronized (listeners) {
			snapshot = new ArrayList<MiListener<ValueType>>(listeners);
		}
		for (final MiListener<ValueType> listener : snapshot) {
			listener.changed(value);
		}
	}

}
