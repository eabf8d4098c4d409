/*
 * Base class that gives subclasses per-source listener registration and notification by forwarding
 * every call to one MMultiListenerSupport. That support object is created on first use, so objects
 * that never register or fire carry no map. Listeners are grouped by a source key. The fireChanged
 * overloads without a source use the Fire object itself as the key, so they reach only listeners
 * that were added with that same Fire, or one equal to it, as the source. Each fireChanged passes
 * its value to the Fire overload of the matching primitive or object type.
 */
package com.zalralix.util;

public abstract class MMultiListenerObject {

	/**
	 * Stays null until the first add, remove or fire; only getOrCreateMultiListenerSupport assigns
	 * it.
	 */
	private MMultiListenerSupport multiListenerSupport;

	private MMultiListenerSupport getOrCreateMultiListenerSupport() {
		if (multiListenerSupport == null) {
			multiListenerSupport = new MMultiListenerSupport();
		}
		return multiListenerSupport;
	}

	/**
	 * Returns false if l is already registered for this source; a null source raises
	 * IllegalArgumentException.
	 */
	protected <T> boolean addListener(final Object source, final T l) {
		return getOrCreateMultiListenerSupport().addListener(source, l);
	}

	/**
	 * Even a removal creates the support object, although removing from an unknown source just
	 * returns false.
	 */
	protected <T> boolean removeListener(final Object source, final T l) {
		return getOrCreateMultiListenerSupport().removeListener(source, l);
	}

	/**
	 * Nothing checks that the listeners stored under source are of type T; a mismatch shows up
	 * only when the Fire handles them.
	 */
	protected <T> void fireChanged(final Object source, final MMultiListenerSupport.Fire<T> fire) {
		getOrCreateMultiListenerSupport().fireChanged(source, fire);
	}

	protected <T> void fireChanged(final Object source, final MMultiListenerSupport.Fire<T> fire, final boolean newValue) {
		getOrCreateMultiListenerSupport().fireChanged(source, fire, newValue);
	}

	protected <T> void fireChanged(final Object source, final MMultiListenerSupport.Fire<T> fire, final int newValue) {
		getOrCreateMultiListenerSupport().fireChanged(source, fire, newValue);
	}

	protected <T> void fireChanged(final Object source, final MMultiListenerSupport.Fire<T> fire, final long newValue) {
		getOrCreateMultiListenerSupport().fireChanged(source, fire, newValue);
	}

	protected <T> void fireChanged(final Object source, final MMultiListenerSupport.Fire<T> fire, final float newValue) {
		getOrCreateMultiListenerSupport().fireChanged(source, fire, newValue);
	}

	protected <T> void fireChanged(final Object source, final MMultiListenerSupport.Fire<T> fire, final double newValue) {
		getOrCreateMultiListenerSupport().fireChanged(source, fire, newValue);
	}

	protected <T> void fireChanged(final Object source, final MMultiListenerSupport.Fire<T> fire, final char newValue) {
		getOrCreateMultiListenerSupport().fireChanged(source, fire, newValue);
	}

	protected <T> void fireChanged(final Object source, final MMultiListenerSupport.Fire<T> fire, final Object newValue) {
		getOrCreateMultiListenerSupport().fireChanged(source, fire, newValue);
	}

	protected <T> void fireChanged(final Object source, final MMultiListenerSupport.Fire<T> fire, final Object[] newValue) {
		getOrCreateMultiListenerSupport().fireChanged(source, fire, newValue);
	}

	/**
	 * Pairs with registering the same Fire instance as the source, e.g. addListener(SIZE_FIRE, l)
	 * followed by fireChanged(SIZE_FIRE, 5).
	 */
	protected <T> void fireChanged(final MMultiListenerSupport.Fire<T> fire) {
		getOrCreateMultiListenerSupport().fireChanged(fire, fire);
	}

	protected <T> void fireChanged(final MMultiListenerSupport.Fire<T> fire, final boolean newValue) {
		getOrCreateMultiListenerSupport().fireChanged(fire, fire, newValue);
	}

	protected <T> void fireChanged(final MMultiListenerSupport.Fire<T> fire, final int newValue) {
		getOrCreateMultiListenerSupport().fireChanged(fire, fire, newValue);
	}

	protected <T> void fireChanged(final MMultiListenerSupport.Fire<T> fire, final long newValue) {
		getOrCreateMultiListenerSupport().fireChanged(fire, fire, newValue);
	}

	protected <T> void fireChanged(final MMultiListenerSupport.Fire<T> fire, final float newValue) {
		getOrCreateMultiListenerSupport().fireChanged(fire, fire, newValue);
	}

	protected <T> void fireChanged(final MMultiListenerSupport.Fire<T> fire, final double newValue) {
		getOrCreateMultiListenerSupport().fireChanged(fire, fire, newValue);
	}

	protected <T> void fireChanged(final MMultiListenerSupport.Fire<T> fire, final char newValue) {
		getOrCreateMultiListenerSupport().fireChanged(fire, fire, newValue);
	}

	protected <T> void fireChanged(final MMultiListenerSupport.Fire<T> fire, final Object newValue) {
		getOrCreateMultiListenerSupport().fireChanged(fire, fire, newValue);
	}

	protected <T> void fireChanged(final MMultiListenerSupport.Fire<T> fire, final Object[] newValue) {
		getOrCreateMultiListenerSupport().fireChanged(fire, fire, newValue);
	}

}
