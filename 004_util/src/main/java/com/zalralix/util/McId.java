/*
 * Wraps a key as an id through McKeyDelegator and maps any undefined key to one shared undefined
 * instance. create and id are aliases, and createThis sends keys built by the delegator through
 * the same path.
 */
package com.zalralix.util;

import com.zalralix.util.internal.McKeyDelegator;

/**
 * Immutable and ordered id class.
 */
public final class McId extends McKeyDelegator<MiId> implements MiId {

	private static final long serialVersionUID = 1L;

	private static final McId undefined = new McId(McKey.undefined());

	private McId(MiKey key) {
		super(key);
	}

	public static MiId undefined() {
		return undefined;
	}

	public static MiId create(MiKey key) {
		if (key.isUndefined()) {
			return undefined();
		}
		return new McId(key);
	}

	public static MiId id(MiKey key) {
		return create(key);
	}

	public static MiId create(String key) {
		return create(McKey.key(key));
	}

	public static MiId id(String key) {
		return create(key);
	}

	@Override
	protected MiId createThis(MiKey key) {
		return create(key);
	}

}
