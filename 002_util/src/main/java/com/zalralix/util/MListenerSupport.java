/*
 * Keeps a set of listener objects and sends change notifications to them through a caller-supplied
 * Fire. Each call invokes the Fire's changed overload that matches the fired value's type, once
 * per listener. Every fireChanged variant first takes a snapshot of the current non-null
 * listeners. Before each call it checks that the listener is still registered, so a listener
 * removed by an earlier callback in the same round is skipped. A listener added during a round is
 * only notified on the next fire.
 */
package com.zalralix.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class MListenerSupport {

	/**
	 * Each changed overload does nothing by default, so a subclass overrides only the variants
	 * that match the fireChanged calls it expects.
	 */
	public static abstract class Fire {

		public void changed(final Object listener) {
		}

		public void changed(final Object listener, final boolean newValue) {
		}

		public void changed(final Object listener, final int newValue) {
		}

		public void changed(final Object listener, final Object newValue) {
		}

		public void changed(final Object listener, final Object[] newValue) {
		}

	}

	private final Fire fire;
	private final Set<Object> listeners;

	public MListenerSupport(final Fire fire) {
		this(fire, false);
	}

	/**
	 * When listensAreOrdered is true, a LinkedHashSet makes notification order equal to
	 * registration order; otherwise HashSet iteration order is unspecified.
	 */
	public MListenerSupport(final Fire fire, final boolean listensAreOrdered) {
		this.fire = fire;
		this.listeners = listensAreOrdered ? new LinkedHashSet<Object>() : new HashSet<Object>();
	}

	/**
	 * Returns false for a listener that is already present, so a listener is never notified twice
	 * in one fire.
	 */
	public boolean addListener(final Object l) {
		return listeners.add(l);
	}

	public boolean removeListener(final Object l) {
		final boolean result = listeners.remove(l);
		return result;
	}

	public void removeListeners() {
		listeners.clear();
	}

	private Iterator<Object> makeIterator() {
		final ArrayList<Object> clonedListeners = new ArrayList<Object>();
		for (final Object listener : listeners) {
			if (listener != null) {
				clonedListeners.add(listener);
			}
		}
		final Iterator<Object> iterator = clonedListeners.iterator();
		return iterator;
	}

	public void fireChanged() {
		final Iterator<Object> iterator = makeIterator();
		while (iterator.hasNext()) {
			final Object l = iterator.next();
			if (listeners.contains(l)) {
				fire.changed(l);
			}
		}
	}

	public void fireChanged(final boolean newValue) {
		final Iterator<Object> iterator = makeIterator();
		while (iterator.hasNext()) {
			final Object l = iterator.next();
			if (listeners.contains(l)) {
				fire.changed(l, newValue);
			}
		}
	}

	public void fireChanged(final int newValue) {
		final Iterator<Object> iterator = makeIterator();
		while (iterator.hasNext()) {
			final Object l = iterator.next();
			if (listeners.contains(l)) {
				fire.changed(l, newValue);
			}
		}
	}

	public void fireChanged(final Object newValue) {
		final Iterator<Object> iterator = makeIterator();
		while (iterator.hasNext()) {
			final Object l = iterator.next();
			if (listeners.contains(l)) {
				fire.changed(l, newValue);
			}
		}
	}

	public void fireChanged(final Object[] newValue) {
		final Iterator<Object> iterator = makeIterator();
		while (iterator.hasNext()) {
			final Object l = iterator.next();
			if (listeners.contains(l)) {
				fire.changed(l, newValue);
			}
		}
	}

}
