/*
 * Base for identifiers that carry an int id plus flags for defined and automatic. The public
 * constructor takes the next value of a class-wide counter. The int constructor sets a chosen id
 * and marks it non-automatic. The boolean constructor builds the undefined form with id -1.
 * Equality and hashing use all three fields and the concrete class, so an automatic and a manual
 * identifier with the same id are unequal.
 */
package com.zalralix.util;

import com.zalralix.util.errorhandling.McAssert;

public abstract class McGenericIdentifier<T extends MiGenericIdentifier> implements MiGenericIdentifier<T> {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final boolean defined;
	private final boolean automatic;

	private static final int UNDEFINED_ID = -1;

	/**
	 * Shared by every subclass and starting at 0. getNextId increments it under a lock, so
	 * automatic ids come out 0, 1, 2 in creation order.
	 */
	private static int nextId = 0;

	private static int getNextId() {
		// Locks on the McIdentifier class object, so every caller shares one lock for the counter.
		synchronized (McIdentifier.class) {
			return nextId++;
		}
	}

	/**
	 * Creates a new unique identifier.
	 */
	public McGenericIdentifier() {
		this(getNextId(), true, true);
	}

	/**
	 * Can be used to overwrite an 'automatic' identifier.
	 */
	protected McGenericIdentifier(int id) {
		this(id, true, false);
	}

	/**
	 * Creates an undefined identifier.
	 */
	protected McGenericIdentifier(boolean defined) {
		this(UNDEFINED_ID, false, true);
		// The fields are set to the undefined values regardless of the argument; the assertion
		// only rejects a true argument.
		McAssert.assertFalse(defined, "'defined' is true for undefined id");
	}

	private McGenericIdentifier(int id, boolean defined, boolean automatic) {
		this.defined = defined;
		this.id = id;
		this.automatic = automatic;
	}

	@Override
	public int getOrderingValue() {
		return id;
	}


	@Override
	public boolean isDefined() {
		return defined;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (automatic ? 1231 : 1237);
		result = prime * result + (defined ? 1231 : 1237);
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equalsTS(final T that)
	{
		return equals(that);
	}

	@Override
	@Deprecated
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// The getClass check above guarantees that this cast succeeds.
		final McGenericIdentifier other = (McGenericIdentifier<?>)obj;
		if (automatic != other.automatic) {
			return false;
		}
		if (defined != other.defined) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		return true;
	}

	@Override
	public String asString() {
		return String.valueOf(id);
	}

	@Override
	public String toString() {
		return "McIdentifier " + Integer.toString(id);
	}

}
