package com.zalralix.util.listener;

import java.util.Iterator;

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
		for (final Iterator<MiListener> it = listeners.iterator(); it.hasNext();) {
			final MiListener listener = it.next();
			// observed is null after the no-argument constructor. Each listener is removed
			// from observed, if any, and from this list.
			if (observed != null) {
				observed.removeListener(listener);
			}
			it.remove();
		}
	}
}
