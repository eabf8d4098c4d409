/*
 * Holds separate listener sets keyed by a source object, for one owner that raises several kinds
 * of change. The source-to-set map and each set are created lazily. Adding creates them, while
 * removing or firing for an unknown source creates at most the empty map and reaches no listeners.
 * Each fireChanged copies the source's set to a list first, so listeners may add or remove
 * listeners during a callback. Every listener in the copy is notified, including one removed
 * earlier in the same round.
 */
package com.zalralix.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MMultiListenerSupport {

	/**
	 * Each changed overload is a no-op, so a subclass implements only the value type it fires; T
	 * is the listener type the subclass receives.
	 */
	public static abstract class Fire<T> {

		public void changed(final T listener) {
		}

		public void changed(final T listener, final boolean newValue) {
		}

		public void changed(final T listener, final int newValue) {
		}

		public void changed(final T listener, final long newValue) {
		}

		public void changed(final T listener, final float newValue) {
		}

		public void changed(final T listener, final double newValue) {
		}

		public void changed(final T listener, final char newValue) {
		}

		public void changed(final T listener, final Object newValue) {
		}

		public void changed(final T listener, final Object[] newValue) {
		}

	}

	/**
	 * Keys are compared by equals and hashCode, and a set stays in the map after it is emptied.
	 */
	private Map<Object, Set<?>> listenerMap = null;

	private Map<Object, Set<?>> getOrCreateListenerMap() {
		if (listenerMap == null) {
			listenerMap = new HashMap<Object, Set<?>>();
		}
		return listenerMap;
	}

	/** Returns the listener set corresponding to object 'o', creating the listener set if needed. */
	private <T> Set<T> getOrCreateListenerSet(final Object o) {
		if (o == null) {
			throw new IllegalArgumentException("'o' is == null.");
		}
		// Unchecked cast: the map does not record element types, so T is whatever the caller
		// states.
		final Set<T> result = (Set<T>) getListenerSet(o);
		if (result == null) {
			// Lazy initialisation of listener set:
			final Map<Object, Set<?>> listenerMap = getOrCreateListenerMap();
			final Set<T> newResult = new HashSet<T>();
			listenerMap.put(o, newResult);
			return newResult;
		}
		return result;
	}

	/** Returns the listener set corresponding to object 'o'. */
	private Set<?> getListenerSet(final Object o) {
		if (o == null) {
			throw new IllegalArgumentException("'o' is == null.");
		}
		final Set<?> listeners = getOrCreateListenerMap().get(o);
		return listeners;
	}

	/**
	 * Copying into a new list gives the fire loops a snapshot that later changes to the set do not
	 * affect.
	 */
	private <T> List<T> getListenerList(final Object o) {
		final Set<T> listeners = (Set<T>) getListenerSet(o);
		if (listeners != null) {
			final List<T> result = new ArrayList<T>(listeners);
			return result;
		} else {
			return new ArrayList<T>();
		}
	}

	private <T> Iterator<T> getListenerIterator(final Object o) {
		return this.<T>getListenerList(o).iterator();
	}

	/**
	 * A null source raises IllegalArgumentException but a null listener does not, and a duplicate
	 * returns false. Notification order follows HashSet iteration and is unspecified.
	 */
	public <T> boolean addListener(final Object o, final T l) {
		if (o == null) {
			throw new IllegalArgumentException("'o' is == null.");
		}
		final Set<T> listeners = getOrCreateListenerSet(o);
		return listeners.add(l);
	}

	/**
	 * The listener is checked for null before the source, so when both are null the listener
	 * message is the one reported.
	 */
	public <T> boolean removeListener(final Object o, final T l) {
		if (l == null) {
			throw new IllegalArgumentException("'listener' is == null.");
		}
		final Set<?> listeners = getListenerSet(o);
		if (listeners != null) {
			return listeners.remove(l);
		} else {
			// Lazy initialisation of listener set:
			// We don't need to create the listener set only to remove a non-existing listener.
			return false;
		}
	}

	/**
	 * An exception from a listener propagates and ends the loop, so the rest of the snapshot is
	 * not notified.
	 */
	public <T> void fireChanged(final Object o, final Fire<T> fire) {
		final Iterator<T> iterator = getListenerIterator(o);
		while (iterator.hasNext()) {
			final T l = iterator.next();
			fire.changed(l);
		}
	}

	public <T> void fireChanged(final Object o, final Fire<T> fire, final boolean newValue) {
		final Iterator<T> iterator = getListenerIterator(o);
		while (iterator.hasNext()) {
			fire.changed(iterator.next(), newValue);
		}
	}

	public <T> void fireChanged(final Object o, final Fire<T> fire, final int newValue) {
		final Iterator<T> iterator = getListenerIterator(o);
		while (iterator.hasNext()) {
			fire.changed(iterator.next(), newValue);
		}
	}

	public <T> void fireChanged(final Object o, final Fire<T> fire, final long newValue) {
		final Iterator<T> iterator = getListenerIterator(o);
		while (iterator.hasNext()) {
			fire.changed(iterator.next(), newValue);
		}
	}

	public <T> void fireChanged(final Object o, final Fire<T> fire, final float newValue) {
		final Iterator<T> iterator = getListenerIterator(o);
		while (iterator.hasNext()) {
			fire.changed(iterator.next(), newValue);
		}
	}

	public <T> void fireChanged(final Object o, final Fire<T> fire, final double newValue) {
		final Iterator<T> iterator = getListenerIterator(o);
		while (iterator.hasNext()) {
			fire.changed(iterator.next(), newValue);
		}
	}

	public <T> void fireChanged(final Object o, final Fire<T> fire, final char newValue) {
		final Iterator<T> iterator = getListenerIterator(o);
		while (iterator.hasNext()) {
			fire.changed(iterator.next(), newValue);
		}
	}

	public <T> void fireChanged(final Object o, final Fire<T> fire, final Object newValue) {
		final Iterator<T> iterator = getListenerIterator(o);
		while (iterator.hasNext()) {
			fire.changed(iterator.next(), newValue);
		}
	}

	public <T> void fireChanged(final Object o, final Fire<T> fire, final Object[] newValue) {
		final Iterator<T> iterator = getListenerIterator(o);
		while (iterator.hasNext()) {
			fire.changed(iterator.next(), newValue);
		}
	}

}
