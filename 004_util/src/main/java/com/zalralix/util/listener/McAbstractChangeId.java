/*
 * Gives each change kind a process-wide unique identity to use as a key in change maps, and reads
 * the typed change stored under that key. A static counter, advanced under a lock, gives every new
 * instance its own number. Equality and hashing use only that number, so two instances with the
 * same description are still different keys.
 */
package com.zalralix.util.listener;

import java.math.BigInteger;
import java.util.Map;

public abstract class McAbstractChangeId<T extends MiChange> {

	private static final BigInteger FIRST_CHANGE_ID = BigInteger.ZERO;
	private static final Object NEXT_CHANGE_ID_LOCK = new Object();
	private static BigInteger nextChangeId = FIRST_CHANGE_ID;

	/**
	 * Adds one before returning, so the first id handed out is 1. BigInteger is unbounded, so the
	 * ids keep growing without overflow.
	 */
	private static BigInteger createChangeIdId() {
		assert (NEXT_CHANGE_ID_LOCK != null) : "Internal consistency error, 'NEXT_CHANGE_ID_LOCK' expected to be != null";
		assert (nextChangeId != null) : "Internal consistency error, 'nextChangeId' expected to be != null";
		assert (nextChangeId.compareTo(FIRST_CHANGE_ID) >= 0) : "Internal consistency error, 'nextChangeId' expected to be >= FIRST_CHANGE_ID";
		synchronized (NEXT_CHANGE_ID_LOCK){
			nextChangeId = nextChangeId.add(BigInteger.ONE);
			assert (nextChangeId != null) : "Internal consistency error, 'nextChangeId' expected to be != null after update";
			return nextChangeId;
		}
	}

	/**
	 * Field initializers run before each constructor body, so the constructor's assertion sees
	 * this already set. The no-argument constructor delegates, so each instance is assigned one
	 * id.
	 */
	private final BigInteger changeIdId = createChangeIdId();
	private final String changeDescription;

	public McAbstractChangeId() {
		this("");
	}

	public McAbstractChangeId(final String changeDescription) {
		assert (changeIdId != null) : "Internal consistency error, 'changeIdId' expected to be != null";
		assert (changeDescription != null) : "Parameter error, 'changeDescription' expected to be != null";
		this.changeDescription = changeDescription;
	}

	public String getChangeDescription() {
		return changeDescription;
	}

	public boolean isInMap(final Map<McAbstractChangeId<?>, MiChange> changes) {
		assert (changes != null) : "Parameter error, 'changes' must be != null";
		return changes.containsKey(this);
	}

	/**
	 * The cast is unchecked: a value of another MiChange type stored under this key fails only
	 * where the caller uses it as T. An absent key gives null for a standard map.
	 */
	@SuppressWarnings("unchecked")
	public T getChange(final Map<McAbstractChangeId<?>, MiChange> changes) {
		assert (changes != null) : "Parameter error, 'changes' must be != null";
		return (T)changes.get(this);
	}

	/**
	 * Returns a change instance with no info in it.
	 * The methods isInMap or getChange can be used to determine if it has been in the change map.
	 */
	public abstract T getNoInformationChange();

	@Override
	public boolean equals(final Object object) {
		if(object instanceof McAbstractChangeId && changeIdId.equals(((McAbstractChangeId<?>)object).changeIdId)) return true;
		else return false;
	}

	@Override
	public int hashCode() {
		return changeIdId.hashCode();
	}

	@Override
	public String toString() {
		return changeDescription;
	}

}
