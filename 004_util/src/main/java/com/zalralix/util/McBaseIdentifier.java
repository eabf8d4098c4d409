/*
 * Abstract identifier base that passes its constructor arguments up to McGenericIdentifier and
 * orders identifiers by their ordering value.
 */
package com.zalralix.util;

/**
 * Abstract base class
 */
public abstract class McBaseIdentifier extends McGenericIdentifier<MiBaseIdentifier> implements MiBaseIdentifier {

	// ////////////////////////////////////////////////////////////////////////
	// Variables
	// ////////////////////////////////////////////////////////////////////////
	private static final long serialVersionUID = 1L;
	// ////////////////////////////////////////////////////////////////////////
	// Constructors
	// ////////////////////////////////////////////////////////////////////////
	protected McBaseIdentifier(final int id) {
		super(id);
	}

	protected McBaseIdentifier() {
		// Hidden for subclasses
	}

	protected McBaseIdentifier(final boolean defined) {
		// Hidden for subclasses
		super(defined);
	}

	@Override
	public int compareTo(final MiBaseIdentifier other) {
		// Negative, zero or positive as this ordering value is below, equal to or above the
		// other's; e.g. 3 against 5 gives -2.
		return getOrderingValue() - other.getOrderingValue();
	}

}
