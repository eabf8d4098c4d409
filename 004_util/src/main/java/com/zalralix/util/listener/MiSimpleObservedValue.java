package com.zalralix.util.listener;

/**
 * A simple listener subject.
 * 
 * Convenience interface for calling {@link MiSimpleObservedValue#addListener(MiListener)},
 * {@link MiSimpleObservedValue#removeListener(MiListener)}. This interface does not provide any relation to a {@link McAbstractChangeId}
 * or {@link MiChange}.
 * 
 * If several listeners registers and unregisters to the same instances often the use of a this class can result in better
 * performance compared to {@link McAbstractListenerProvider}.
 * 
 * 
 * @param <ValueType>
 */
public interface MiSimpleObservedValue<ValueType> {

	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 *            the listener to be added, must be non-{@code null}. Please note that an instance can only be added once as a
	 *            listener to this listener subject.
	 */
	void addListener(MiListener<ValueType> listener);

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 *            the listener to be removed, if the listener is not registered with this subject nothing happens.
	 */
	void removeListener(MiListener<ValueType> listener);

	/**
	 * Listener receiving the fired value. Inside implementers the simple name MiListener resolves
	 * to this generic nested type rather than the package-level change-map listener. The value may
	 * be null if fired as null.
	 */
	public interface MiListener<ValueType> {
		public void changed(ValueType value);

	}

}
