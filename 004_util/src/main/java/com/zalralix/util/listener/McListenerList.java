package com.zalralix.util.listener;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

public class McListenerList implements MiListenerList {

	private final MiList<MiListener> listeners;
	private final MiObserved observed;

	public McListenerList() {
		listeners = McTypeSafe.createArrayList();
		observed = null;
	}

	public McListenerList(final MiObserved observed) {
		listeners = McTypeSafe.createArrayList();
		this.observed = observed;
	}

	@Override
	public void addListener(final MiListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeAllListeners() {
		for (MiListener listener : listeners) {
			// observed is null after the no-argument constructor, so this then throws
			// NullPointerException. Only observed removes each listener; this list keeps its
			// entries.
			observed.removeListener(listener);
		}
	}
}
