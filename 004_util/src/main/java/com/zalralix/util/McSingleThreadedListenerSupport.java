/*
 * Keeps a set of listener objects and notifies each through a caller-supplied MCFire, whose
 * changed overload matches the fireChanged overload used. Each fire works on a snapshot of the
 * listeners, so a listener added during a fire is first notified on the next one. The HashSet has
 * no synchronization, so concurrent use from several threads is not covered.
 */
package com.zalralix.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class McSingleThreadedListenerSupport {
	/**
	 * Subclasses override only the changed variants they actually fire; the rest do nothing.
	 */
	public static abstract class MCFire {
		@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ACEM", justification = "ANB: Skeleton, so ok to be empty.")
		public void changed(final Object listener) {
		}

		@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ACEM", justification = "ANB: Skeleton, so ok to be empty.")
		public void changed(final Object listener, final boolean arg) {
		}

		@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ACEM", justification = "ANB: Skeleton, so ok to be empty.")
		public void changed(final Object listener, final int arg) {
		}

		@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "ACEM", justification = "ANB: Skeleton, so ok to be empty.")
		public void changed(final Object listener, final Object arg) {
		}
	}

	/**
	 * A set, so adding the same listener twice returns false and it is notified once per fire.
	 */
	private final Set<Object> listeners = new HashSet<Object>();
	private final MCFire fire;

	public McSingleThreadedListenerSupport(final MCFire f) {
		this.fire = f;
	}

	public boolean addListener(final Object listener) {
		return this.listeners.add(listener);
	}

	public boolean removeListener(final Object listener) {
		return this.listeners.remove(listener);
	}

	private Iterator<?> makeIterator() {
		// Copies non-null listeners into a new list so the set can change during a fire without
		// disturbing this iteration; a null listener that was added is never notified.
		final ArrayList<Object> ls = new ArrayList<Object>();
		for (final Object listener : this.listeners) {
			if (listener != null) {
				ls.add(listener);
			}
		}
		return ls.iterator();
	}

	public void fireChanged() {
		for (final Iterator<?> i = makeIterator(); i.hasNext();) {
			final Object listener = i.next();
			// iterate over a copy and skip listeners removed while firing
			if (this.listeners.contains(listener)) {
				this.fire.changed(listener);
			}
		}
	}

	public void fireChanged(final boolean arg) {
		for (final Iterator<?> i = makeIterator(); i.hasNext();) {
			final Object listener = i.next();
			if (this.listeners.contains(listener)) {
				this.fire.changed(listener, arg);
			}
		}
	}

	public void fireChanged(final int arg) {
		for (final Iterator<?> i = makeIterator(); i.hasNext();) {
			final Object listener = i.next();
			if (this.listeners.contains(listener)) {
				this.fire.changed(listener, arg);
			}
		}
	}

	public void fireChanged(final Object arg) {
		for (final Iterator<?> i = makeIterator(); i.hasNext();) {
			final Object listener = i.next();
			if (this.listeners.contains(listener)) {
				this.fire.changed(listener, arg);
			}
		}
	}
}
