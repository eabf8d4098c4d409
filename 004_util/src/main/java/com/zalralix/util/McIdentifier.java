package com.zalralix.util;

/**
 * Base implementation of MiIdentifier.
 */
public class McIdentifier extends McBaseIdentifier implements MiIdentifier {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance returned by undefined().
	 */
	private static final MiIdentifier UNDEFINED = new McIdentifier(false);

	/**
	 * Creates a new unique identifier.
	 */
	public McIdentifier() {
		super();
	}

	/**
	 * Creates an undefined identifier.
	 */
	protected McIdentifier(boolean defined) {
		// Always passes false, whatever the argument.
		super(false);
	}

	/**
	 * Returns the undefined identifier.
	 */
	public static MiIdentifier undefined() {
		return UNDEFINED;
	}
}
