/*
 * Observable value holders for a boolean, a String and an int that notify registered listeners
 * when set() changes the value. Each nested subclass keeps its own value and its own Listener
 * interface, while the shared base keeps listeners in a map keyed by an arbitrary object, so
 * registering again under the same key replaces the earlier listener. set() stores the new value
 * first and then calls valueChanged on a snapshot of the listeners. Setting a value equal to the
 * current one fires nothing.
 */
package com.zalralix.util;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class MProperty {
	/**
	 * Keyed by the listenerKey passed in, or by the listener itself; HashMap iteration means the
	 * order in which listeners are notified is unspecified.
	 */
	private final Map<Object, Listener> listeners;

	/**
	 * Being private, this constructor lets only the nested classes extend MProperty.
	 */
	private MProperty() {
		super();
		this.listeners = new HashMap<Object, Listener>();
	}

	/**
	 * Uses the listener as its own key, so removeListener(listener) later removes it.
	 */
	final void addListener(Listener listener) {
		addListener(listener, listener);
	}

	final void addListener(Object listenerKey, Listener listener) {
		listeners.put(listenerKey, listener);
	}

	public final void removeListener(Object listenerKey) {
		listeners.remove(listenerKey);
	}

	/**
	 * Copies the values into a new list, so listeners added or removed while notification runs do
	 * not disturb the loop in set().
	 */
	final Iterator<Listener> iter() {
		return new ArrayList<Listener>(listeners.values()).iterator();
	}

	public final static class Boolean extends MProperty {
		private boolean value;

		public Boolean(boolean value) {
			super();
			this.value = value;
		}

		public boolean get() {
			return value;
		}

		public void set(boolean newValue) {
			if (value != newValue) {
				final boolean oldValue = value;
				value = newValue;
				final Iterator<MProperty.Listener> iterator = iter();
				while (iterator.hasNext()) {
					((Listener) iterator.next()).valueChanged(oldValue, newValue);
				}
			}
		}

		/**
		 * The public overloads accept only this class's Listener, so the cast in set() holds for
		 * every listener registered through them.
		 */
		public void addListener(Listener listener) {
			super.addListener(listener);
		}

		public void addListener(Object listenerKey, Listener listener) {
			super.addListener(listenerKey, listener);
		}

		public static interface Listener extends MProperty.Listener {
			public void valueChanged(boolean oldValue, boolean value);
		}
	}

	public final static class String extends MProperty {
		private java.lang.String value;

		public String(java.lang.String value) {
			super();
			this.value = value;
		}

		public java.lang.String get() {
			return value;
		}

		public void set(java.lang.String newValue) {
			// StringUtils.equals treats two nulls as equal, so setting null over null fires
			// nothing, while null to an empty string does notify.
			if (!StringUtils.equals(value, newValue)) {
				final java.lang.String oldValue = value;
				value = newValue;
				final Iterator<MProperty.Listener> iterator = iter();
				while (iterator.hasNext()) {
					((Listener) iterator.next()).valueChanged(oldValue, newValue);
				}
			}
		}

		public void addListener(Listener listener) {
			super.addListener(listener);
		}

		public void addListener(Object listenerKey, Listener listener) {
			super.addListener(listenerKey, listener);
		}

		public static interface Listener extends MProperty.Listener {
			public void valueChanged(java.lang.String oldValue, java.lang.String value);
		}
	}

	public final static class Integer extends MProperty {
		private int value;

		public Integer(int value) {
			super();
			this.value = value;
		}

		public int get() {
			return value;
		}

		public void set(int newValue) {
			if (value != newValue) {
				final int oldValue = value;
				value = newValue;
				final Iterator<MProperty.Listener> iterator = iter();
				while (iterator.hasNext()) {
					((Listener) iterator.next()).valueChanged(oldValue, newValue);
				}
			}
		}

		public void addListener(Listener listener) {
			super.addListener(listener);
		}

		public void addListener(Object listenerKey, Listener listener) {
			super.addListener(listenerKey, listener);
		}

		public static interface Listener extends MProperty.Listener {
			public void valueChanged(int oldValue, int value);
		}
	}

	/**
	 * Common base for the typed listener interfaces; it declares no methods.
	 */
	public static interface Listener extends EventListener {
	}
}
