package com.zalralix.util.listener;

/**
 * A simple listener subject.
 * 
 * Convenience interface for calling {@link MiSimpleObserved#addListener(MiListener)},
 * {@link MiSimpleObserved#removeListener(MiListener)}. This interface does not provide any relation to a {@link McAbstractChangeId} or
 * {@link MiChange}.
 * 
 * If several listeners registers and unregisters to the same instances often the use of a this class can result in better
 * performance compared to {@link McAbstractListenerProvider}.
 * 
 */
public interface MiSimpleObserved {

	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 *            the listener to be added, must be non-{@code null}. Please note that an instance can only be added once as a
	 *            listener to this listener subject.
	 */
	void addListener(MiListener listener);

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 *            the listener to be removed, if the listener is not registered with this subject nothing happens.
	 */
	void removeListener(MiListener listener);

	/**
	 * No-argument listener. Inside implementers the simple name MiListener resolves to this nested
	 * type, shadowing the package-level MiListener that receives change maps, so the two are not
	 * interchangeable.
	 */
	public interface MiListener {

		public void changed();

	}

}
