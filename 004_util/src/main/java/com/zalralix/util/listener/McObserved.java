/*
 * Gives an observable object listener registration and typed fire helpers, backed by a lazily
 * created McListenerSupport. Every listener added through this class is registered under one
 * shared immediate precondition. The addChangeIdMapping variants subscribe to another observed
 * object and re-fire a matching change on this object under a different id, so one object can
 * forward or relabel another's changes. Each of them returns the listener it created so that it
 * can later be removed from that other object.
 */
package com.zalralix.util.listener;

import java.util.Map;

public abstract class McObserved implements MiObserved {
	/**
	 * Static, so every listener of one object ends up under a single precondition key in its
	 * support.
	 */
	private static final MiListenerPrecondition	IMMEDIATE_LISTENER_PRECONDITION	= new McImmediateListenerPrecondition();

	private final Object						listenerSupportLock;
	private volatile McListenerSupport			listenerSupport;

	/**
	 * Creates the support on first use with double-checked locking; the volatile field ensures a
	 * thread that sees it non-null also sees a fully constructed instance.
	 */
	private McListenerSupport getListenerSupport() {
		if (listenerSupport == null) {
			synchronized (listenerSupportLock) {
				if (listenerSupport == null) {
					listenerSupport = new McListenerSupport();
				}
			}
		}
		return listenerSupport;
	}

	protected McObserved() {
		this.listenerSupportLock = new Object();
	}

	protected McObserved(McObserved other) {
		// Forces the other object's support into existence before sharing it, so both objects use
		// one support and one lock and a listener on either hears changes fired by either; without
		// it each would later create its own support.
		this.listenerSupport = other.getListenerSupport();
		this.listenerSupportLock = other.listenerSupportLock;
	}

	@Override
	final public void addListener(MiListener listener) {
		getListenerSupport().addListener(IMMEDIATE_LISTENER_PRECONDITION, listener);
	}

	@Override
	final public void removeListener(MiListener listener) {
		getListenerSupport().removeListener(listener);
	}

	final protected void fireSimpleChanged(final McSimpleChangeId simpleChangeId) {
		assert simpleChangeId != null : "Parameter check, 'simpleChangeId' must be != null";
		// A simple change carries no data, so the id's no-information change serves as payload.
		getListenerSupport().fireChanged(simpleChangeId, simpleChangeId.getNoInformationChange());
	}

	final protected <T> void fireValueChanged(final McValueChangeId<T> valueChangeId, final T oldValue, final T newValue) {
		assert valueChangeId != null : "Parameter check, 'valueChangeId' must be != null";
		// Old and new values are passed as given, and either may be null.
		getListenerSupport().fireChanged(valueChangeId, new McValueChange<T>(oldValue, newValue));
	}

	final protected <T extends Comparable<T>> void fireRangeChanged(final McRangeChangeId<T> rangeChangeId, final T rangeStart, final T rangeEnd) {
		assert rangeChangeId != null : "Parameter check, 'rangeChangeId' must be != null";
		assert rangeStart != null : "Parameter check, 'rangeStart' must be != null";
		assert rangeEnd != null : "Parameter check, 'rangeEnd' must be != null";
		getListenerSupport().fireChanged(rangeChangeId, new McRangeChange<T>(rangeStart, rangeEnd));
	}

	final protected <T extends Comparable<T>> void fireRangeChanged(final McRangeChangeId<T> rangeChangeId, final McRangeChange<T> range) {
		assert rangeChangeId != null : "Parameter check, 'rangeChangeId' must be != null";
		assert range != null : "Parameter check, 'rangeChange' must be != null";
		// Forwards an existing range change unchanged, including one without start and end, which
		// the range-to-range mapping relies on.
		getListenerSupport().fireChanged(rangeChangeId, range);
	}

	final public MiListener addChangeIdMapping(
			final MiObserved observed,
			final McSimpleChangeId fromSimpleChangeId,
			final McSimpleChangeId toSimpleChangeId) {
		assert observed != null : "Parameter check, 'observed' must be != null";
		assert fromSimpleChangeId != null : "Parameter check, 'fromSimpleChangeId' must be != null";
		assert toSimpleChangeId != null : "Parameter check, 'fromSimpleChangeId' must be != null";
		final MiListener listener = new MiListener() {
			@Override
			public void changed(Map<McAbstractChangeId<?>, MiChange> changes) {
				// Only the presence of the source id matters; its payload is ignored.
				if (fromSimpleChangeId.isInMap(changes)) {
					fireSimpleChanged(toSimpleChangeId);
				}
			}
		};
		observed.addListener(listener);
		return listener;
	}

	final public <T> MiListener addChangeIdMapping(
			final MiObserved observed,
			final McValueChangeId<T> fromValueChangeId,
			final McValueChangeId<T> toValueChangeId) {
		assert observed != null : "Parameter check, 'observed' must be != null";
		assert fromValueChangeId != null : "Parameter check, 'fromValueChangeId' must be != null";
		assert toValueChangeId != null : "Parameter check, 'toValueChangeId' must be != null";
		final MiListener listener = new MiListener() {
			@Override
			public void changed(Map<McAbstractChangeId<?>, MiChange> changes) {
				// isInMap is checked first so getChange is only read when the id is present; old
				// and new values pass through unchanged.
				if (fromValueChangeId.isInMap(changes)) {
					final McValueChange<T> fromValueChange = fromValueChangeId.getChange(changes);
					assert fromValueChange != null : "Internal consistency error, 'fromValueChange' expected to be != null";
					fireValueChanged(toValueChangeId, fromValueChange.getOldValue(), fromValueChange.getNewValue());
				}
			}
		};
		observed.addListener(listener);
		return listener;
	}

	final protected MiListener addChangeIdMapping(
			final MiObserved observed,
			final McValueChangeId<?> fromValueChangeId,
			final McSimpleChangeId toSimpleChangeId) {
		assert observed != null : "Parameter check, 'observed' must be != null";
		assert fromValueChangeId != null : "Parameter check, 'fromValueChangeId' must be != null";
		assert toSimpleChangeId != null : "Parameter check, 'toSimpleChangeId' must be != null";
		final MiListener listener = new MiListener() {
			@Override
			public void changed(Map<McAbstractChangeId<?>, MiChange> changes) {
				// The values are dropped, and only the fact that the value changed is forwarded.
				if (fromValueChangeId.isInMap(changes)) {
					fireSimpleChanged(toSimpleChangeId);
				}
			}
		};
		observed.addListener(listener);
		return listener;
	}

	@SuppressWarnings("unchecked")
	final public <T extends Comparable<T>> MiListener addChangeIdMapping(
			final MiObserved observed,
			final McRangeChangeId<T> fromRangeChangeId,
			final McRangeChangeId<T> toRangeChangeId) {
		assert observed != null : "Parameter check, 'observed' must be != null";
		assert fromRangeChangeId != null : "Parameter check, 'fromRangeChangeId' must be != null";
		assert toRangeChangeId != null : "Parameter check, 'toRangeChangeId' must be != null";
		final MiListener listener = new MiListener() {
			@Override
			public void changed(Map<McAbstractChangeId<?>, MiChange> changes) {
				if (fromRangeChangeId.isInMap(changes)) {
					// The received range change object is forwarded as is, so a merged range or
					// one without bounds arrives unchanged.
					final McRangeChange<T> fromRangeChange = fromRangeChangeId.getChange(changes);
					assert fromRangeChange != null : "Internal consistency error, 'fromRangeChange' expected to be != null";
					fireRangeChanged(toRangeChangeId, fromRangeChange);
				}
			}
		};
		observed.addListener(listener);
		return listener;
	}

	final public MiListener addChangeIdMapping(
			final MiObserved observed,
			final McRangeChangeId<?> fromRangeChangeId,
			final McSimpleChangeId toSimpleChangeId) {
		assert observed != null : "Parameter check, 'observed' must be != null";
		assert fromRangeChangeId != null : "Parameter check, 'fromRangeChangeId' must be != null";
		assert toSimpleChangeId != null : "Parameter check, 'toRangeChangeId' must be != null";
		final MiListener listener = new MiListener() {
			@Override
			public void changed(Map<McAbstractChangeId<?>, MiChange> changes) {
				// Start and end are dropped, and only the fact that the range changed is
				// forwarded.
				if (fromRangeChangeId.isInMap(changes)) {
					fireSimpleChanged(toSimpleChangeId);
				}
			}
		};
		observed.addListener(listener);
		return listener;
	}

}
