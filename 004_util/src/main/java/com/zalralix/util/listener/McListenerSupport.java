/*
 * Collects change notifications for each listener and delivers them in merged batches. fireChanged
 * records a change under its id for every registered listener, merging it with any change of the
 * same id that has not been delivered yet. It then walks each precondition and each listener under
 * it, asking the precondition to run a delivery that takes and clears that listener's pending
 * batch. All bookkeeping lives in one nested map guarded by a single lock, and listener callbacks
 * run after that lock is released. Listeners and preconditions are compared by identity, not by
 * equals.
 */
package com.zalralix.util.listener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class McListenerSupport {
	/**
	 * Pending changes for one listener, keyed by change id in insertion order; an instance is only
	 * created together with a first change, so a fresh one is never empty.
	 */
	private static final class McObservations {
		private final Map<McAbstractChangeId<?>, MiChange>	map	= new LinkedHashMap<McAbstractChangeId<?>, MiChange>();

		public <T extends MiChange> McObservations(McAbstractChangeId<T> changeId, T change) {
			map.put(changeId, change);
		}

		public Map<McAbstractChangeId<?>, MiChange> mappings() {
			return map;
		}

		/**
		 * A repeated id is merged as change.combine(previousChange), the newer change taking the
		 * older one as argument; a null result drops the id, so changes that cancel out leave no
		 * entry and may leave the map empty.
		 */
		public <T extends MiChange> void addObservation(McAbstractChangeId<T> changeId, T change) {
			final MiChange previousChange = map.get(changeId);
			if (previousChange != null) {
				final MiChange combinedChange = change.combine(previousChange);
				if (combinedChange != null) {
					map.put(changeId, combinedChange);
				} else {
					map.remove(changeId);
				}
			} else {
				map.put(changeId, change);
			}
		}
	}

	/**
	 * Listeners registered under one precondition, each mapped to its pending batch or to null
	 * while nothing is pending; LinkedHashMap keeps delivery order equal to registration order.
	 */
	private static final class McListenerSpecificObservations {
		private final Map<McListener, McObservations>	map	= new LinkedHashMap<McListener, McObservations>();

		public McListenerSpecificObservations(MiListener listener) {
			map.put(new McListener(listener), null);
		}

		public void addListener(MiListener listener) {
			final McListener mcListener = new McListener(listener);
			// Re-adding a listener that is already present keeps its pending batch instead of
			// resetting it, and a newly added listener starts at null, so it only sees changes
			// fired after registration.
			if (!map.containsKey(mcListener)) {
				map.put(mcListener, null);
			}
		}

		public void removeListener(MiListener listener) {
			map.remove(new McListener(listener));
		}

		/**
		 * Returns a copy so fireListeners can keep the set while deliveries add or remove
		 * listeners; null stands for no listeners.
		 */
		public Set<McListener> getListeners() {
			final Set<McListener> mcListeners = map.keySet();

			if ((mcListeners != null) && !mcListeners.isEmpty()) {
				return new LinkedHashSet<McListener>(mcListeners);
			} else {
				return null;
			}
		}

		/**
		 * Hands the batch to the caller and resets the slot to null, so a batch is delivered at
		 * most once; an absent or empty batch yields null.
		 */
		public McObservations getAndRemoveObservations(McListener mcListener) {
			final McObservations observations = map.get(mcListener);
			if ((observations != null) && !observations.mappings().isEmpty()) {
				map.put(mcListener, null);
				return observations;
			} else {
				return null;
			}
		}

		/**
		 * Each listener gets its own copy of the observation because each drains its batch
		 * independently; a null slot gets a fresh batch, and a batch emptied by a cancelling
		 * combine is reset to null so stored batches stay non-empty.
		 */
		public <T extends MiChange> void addObservation(McAbstractChangeId<T> changeId, T change) {
			for (Map.Entry<McListener, McObservations> mcListenerSpecificObservationEntry : map.entrySet()) {
				final McObservations mcObservations = mcListenerSpecificObservationEntry.getValue();
				if (mcObservations != null) {
					mcObservations.addObservation(changeId, change);
					if (mcObservations.mappings().isEmpty()) {
						mcListenerSpecificObservationEntry.setValue(null);
					}
				} else {
					mcListenerSpecificObservationEntry.setValue(new McObservations(changeId, change));
				}
			}
		}
	}

	/**
	 * Groups listener maps by precondition; a precondition key stays only while at least one
	 * listener is registered under it.
	 */
	private static final class McListenerPreconditionSpecificObservations {
		private final Map<McListenerPrecondition, McListenerSpecificObservations>	map	= new HashMap<McListenerPrecondition, McListenerSpecificObservations>();

		public void addListener(MiListenerPrecondition listenerPrecondition, MiListener listener) {
			final McListenerPrecondition mcListenerPrecondition = new McListenerPrecondition(listenerPrecondition);
			if (map.containsKey(mcListenerPrecondition)) {
				map.get(mcListenerPrecondition).addListener(listener);
			} else {
				map.put(mcListenerPrecondition, new McListenerSpecificObservations(listener));
			}
		}

		public void removeListener(MiListener listener) {
			// Removes the listener from every precondition it was registered under, and the
			// iterator's remove drops preconditions left without listeners while the loop is
			// running.
			final Iterator<Map.Entry<McListenerPrecondition, McListenerSpecificObservations>> entryIterator = map.entrySet().iterator();
			while (entryIterator.hasNext()) {
				final Map.Entry<McListenerPrecondition, McListenerSpecificObservations> entry = entryIterator.next();
				final McListenerPrecondition mcListenerPrecondition = entry.getKey();
				assert mcListenerPrecondition != null : "Internal consistency error, 'mcListenerPrecondition' expected to be != null";
				final McListenerSpecificObservations observations = entry.getValue();
				assert observations != null : "Internal consistency error, 'listenerPreconditionSpecificObservations' expected to be != null";
				assert !observations.map.isEmpty() : "Internal consistency error, 'listenerPreconditionSpecificObservations' is empty";
				observations.removeListener(listener);
				if (observations.map.isEmpty()) {
					entryIterator.remove();
				}
			}
		}

		public Set<McListener> getListeners(McListenerPrecondition mcListenerPrecondition) {
			final McListenerSpecificObservations observations = map.get(mcListenerPrecondition);
			if (observations != null) {
				return observations.getListeners();
			}
			return null;
		}

		public McObservations getAndRemoveObservations(McListenerPrecondition mcListenerPrecondition, McListener mcListener) {
			final McListenerSpecificObservations observations = map.get(mcListenerPrecondition);
			if (observations != null) {
				return observations.getAndRemoveObservations(mcListener);
			} else {
				return null;
			}
		}

		public <T extends MiChange> void addObservation(McAbstractChangeId<T> changeId, T change) {
			for (McListenerSpecificObservations mcListenerSpecificObservations : map.values()) {
				mcListenerSpecificObservations.addObservation(changeId, change);
			}
		}
	}

	/**
	 * Serialises every access to the nested maps on one private lock; each method copies or
	 * detaches what it returns before releasing the lock, so delivery to listeners happens outside
	 * it.
	 */
	private static final class McConcurrentListenerPreconditionSpecificObservations {
		private final Object											observationsLock						= new Object();
		private final McListenerPreconditionSpecificObservations	listenerPreconditionSpecificObservations	= new McListenerPreconditionSpecificObservations();

		public void addListener(MiListenerPrecondition listenerPrecondition, MiListener listener) {
			synchronized (observationsLock) {
				listenerPreconditionSpecificObservations.addListener(listenerPrecondition, listener);
			}
		}

		public void removeListener(MiListener listener) {
			synchronized (observationsLock) {
				listenerPreconditionSpecificObservations.removeListener(listener);
			}
		}

		public Set<McListener> getListeners(McListenerPrecondition mcListenerPrecondition) {
			synchronized (observationsLock) {
				return listenerPreconditionSpecificObservations.getListeners(mcListenerPrecondition);
			}
		}

		public Set<McListenerPrecondition> getListenerPreconditions() {
			synchronized (observationsLock) {
				// Copied under the lock so the caller can iterate while other calls change the
				// map.
				return new HashSet<McListenerPrecondition>(listenerPreconditionSpecificObservations.map.keySet());
			}
		}

		public McObservations getAndRemoveObservations(McListenerPrecondition mcListenerPrecondition, McListener mcListener) {
			synchronized (observationsLock) {
				return listenerPreconditionSpecificObservations.getAndRemoveObservations(mcListenerPrecondition, mcListener);
			}
		}

		public <T extends MiChange> void addObservation(McAbstractChangeId<T> changeId, T change) {
			synchronized (observationsLock) {
				listenerPreconditionSpecificObservations.addObservation(changeId, change);
			}
		}
	};

	private final McConcurrentListenerPreconditionSpecificObservations	concurrentObservations	= new McConcurrentListenerPreconditionSpecificObservations();

	/**
	 * Identity-based key, so two distinct precondition objects that compare equal are kept apart
	 * and the same object is always found again.
	 */
	private static final class McListenerPrecondition {
		private final MiListenerPrecondition	listenerPrecondition;

		public McListenerPrecondition(MiListenerPrecondition listenerPrecondition) {
			assert listenerPrecondition != null : "Parameter check, 'listenerPrecondition' must be != null";
			this.listenerPrecondition = listenerPrecondition;
		}

		public void createPreconditionAndRun(Runnable preconditionCreated) {
			assert preconditionCreated != null : "Parameter check, 'preconditionCreated' must be != null";
			listenerPrecondition.createPreconditionAndRun(preconditionCreated);
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(listenerPrecondition);
		}

		@Override
		public boolean equals(Object object) {
			if ((object instanceof McListenerPrecondition) && (listenerPrecondition == ((McListenerPrecondition)object).listenerPrecondition)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Identity-based key for a listener: the same listener object added twice under one
	 * precondition is stored once.
	 */
	private static final class McListener {
		private final MiListener	listener;

		public McListener(MiListener listener) {
			assert listener != null : "Parameter check, 'listener' must be != null";
			this.listener = listener;
		}

		public void changed(Map<McAbstractChangeId<?>, MiChange> changes) {
			assert changes != null : "Parameter error, 'changes' must be != null";
			assert !changes.isEmpty() : "Parameter error, 'changes' is empty";
			listener.changed(changes);
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(listener);
		}

		@Override
		public boolean equals(Object object) {
			if ((object instanceof McListener) && (listener == ((McListener)object).listener)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * The batch is fetched inside the runnable, at the moment the precondition runs it, so
	 * everything accumulated until then is delivered together; a run that finds the slot already
	 * drained does nothing.
	 */
	private void fireListener(final McListenerPrecondition mcListenerPrecondition, final McListener mcListener) {
		assert mcListenerPrecondition != null : "Parameter check, 'mcListenerPrecondition' expected to be != null";
		assert mcListener != null : "Parameter check, 'mcListener' expected to be != null";
		mcListenerPrecondition.createPreconditionAndRun(
				new Runnable() {
					@Override
					public void run() {
						final McObservations observations = concurrentObservations.getAndRemoveObservations(mcListenerPrecondition, mcListener);
						// The observations may be null if they have already been delivered to this listener
						if (observations != null) {
							assert !observations.mappings().isEmpty() : "Internal consistency error, 'concurrentObservations' is empty";
							mcListener.changed(observations.mappings());
						}
					}
				});
	}

	/**
	 * Fires one listener at a time and rereads the listener set after each, because a callback may
	 * add or remove listeners; the visited set limits each listener to one attempt per pass.
	 * Example: listeners A and B, A's callback adds C: after A the set {A,B,C} minus {A} leaves B,
	 * then C.
	 */
	private void fireListeners(McListenerPrecondition mcListenerPrecondition) {
		assert mcListenerPrecondition != null : "Parameter check, 'mcListenerPrecondition' expected to be != null";
		final Set<McListener> mcListenersVisited = new HashSet<McListener>();
		Set<McListener> mcListenersNext = concurrentObservations.getListeners(mcListenerPrecondition);
		while ((mcListenersNext != null) && !mcListenersNext.isEmpty()) {
			final Iterator<McListener> mcListenersNextIterator = mcListenersNext.iterator();
			assert mcListenersNextIterator.hasNext() : "Internal consistency error, iterator expected to have next";
			final McListener mcListener = mcListenersNextIterator.next();
			fireListener(mcListenerPrecondition, mcListener);
			mcListenersVisited.add(mcListener);
			mcListenersNext = concurrentObservations.getListeners(mcListenerPrecondition);
			if (mcListenersNext != null) {
				mcListenersNext.removeAll(mcListenersVisited);
			}
		}
	}

	/**
	 * Same rescanning pattern over preconditions, so one first registered by a callback during
	 * this pass is still served; the order among preconditions follows HashSet iteration and is
	 * not fixed.
	 */
	private void fireListeners() {
		final Set<McListenerPrecondition> mcListenerPreconditionsVisited = new HashSet<McListenerPrecondition>();
		Set<McListenerPrecondition> mcListenerPreconditionsNext = concurrentObservations.getListenerPreconditions();
		while ((mcListenerPreconditionsNext != null) && !mcListenerPreconditionsNext.isEmpty()) {
			final Iterator<McListenerPrecondition> mcListenerPreconditionsNextIterator = mcListenerPreconditionsNext.iterator();
			assert mcListenerPreconditionsNextIterator.hasNext() : "Internal consistency error, iterator expected to have next";
			final McListenerPrecondition mcListenerPrecondition = mcListenerPreconditionsNextIterator.next();
			fireListeners(mcListenerPrecondition);
			mcListenerPreconditionsVisited.add(mcListenerPrecondition);
			mcListenerPreconditionsNext = concurrentObservations.getListenerPreconditions();
			if (mcListenerPreconditionsNext != null) {
				mcListenerPreconditionsNext.removeAll(mcListenerPreconditionsVisited);
			}
		}
	}

	public void addListener(MiListenerPrecondition listenerPrecondition, MiListener listener) {
		assert listenerPrecondition != null : "Parameter check, 'listenerPrecondition' expected to be != null";
		assert listener != null : "Parameter check, 'listener' expected to be != null";
		concurrentObservations.addListener(listenerPrecondition, listener);
	}

	public void removeListener(MiListener listener) {
		assert listener != null : "Parameter check, 'listener' expected to be != null";
		concurrentObservations.removeListener(listener);
	}

	/**
	 * Records first, then delivers: a fireChanged made from inside a callback merges into the
	 * pending batches and delivers them itself, and the outer pass then finds those slots drained
	 * and skips them.
	 */
	public <T extends MiChange> void fireChanged(McAbstractChangeId<T> changeId, T change) {
		assert changeId != null : "Parameter check, 'changeId' expected to be != null";
		assert change != null : "Parameter check, 'change' expected to be != null";
		concurrentObservations.addObservation(changeId, change);
		fireListeners();
	}

}
