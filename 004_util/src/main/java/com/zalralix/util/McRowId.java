package com.zalralix.util;

/**
 * Identifies a row independently of any specific client session. Can
 * be used to correlate information from several client data
 * modules. Can be used as the basis for Node equality.
 *
 */
public final class McRowId extends McBaseIdentifier implements MiRowId {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared marker for a row with no id. It is always the same instance.
	 */
	public static final MiRowId UNDEFINED = new McRowId(false);

	public static MiRowId undefined() { return UNDEFINED; }

	private McRowId(final boolean defined) { super(defined); }

	/**
	 * For core use only.
	 */
	private McRowId(final int id) {
		super(id);
	}

	/**
	 * For core use only.
	 */
	public static MiRowId create(final int id) {
		return new McRowId(id);
	}
}
