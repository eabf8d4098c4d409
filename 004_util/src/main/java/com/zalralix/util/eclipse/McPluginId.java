/*
 * A plugin identifier value that wraps an McEclipseId tagged PLUGIN and forwards string, key,
 * matching and definedness queries to it. Instances come only from the factory methods. A null or
 * empty id yields the one UNDEFINED instance, and readResolve keeps that sharing across
 * deserialization. Equality and hashing depend only on the wrapped id.
 */
package com.zalralix.util.eclipse;

import com.zalralix.util.MiKey;

public final class McPluginId implements MiPluginId {
	private static final long serialVersionUID = 1L;
	private static final McPluginId UNDEFINED = new McPluginId(null);

	private final McEclipseId<McPluginId> eclipseId;

	private McPluginId(final String id) {
		eclipseId = new McEclipseId<McPluginId>(id, MeEclipseIdType.PLUGIN);
	}

	/**
	 * A null or empty id maps to the shared UNDEFINED instance, so create("") returns the same
	 * object as undefined().
	 */
	public static MiPluginId create(final String id) {
		if (id == null || id.isEmpty()) {
			return undefined();
		}
		return new McPluginId(id);
	}

	public static MiPluginId create(final MiKey id) {
		// The key is converted to its string form, so the same null-or-empty rule applies.
		return create(id.asString());
	}

	public static MiPluginId undefined() {
		return UNDEFINED;
	}

	/* MiEclipseId */

	@Override
	public String asString() {
		return eclipseId.asString();
	}

	@Override
	public MiKey asKey() {
		return eclipseId.asKey();
	}

	/* Object */

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Because eclipseId is always set in the constructor, the result is 31 plus the wrapped
		// id's hash.
		result = prime * result + ((eclipseId == null) ? 0 : eclipseId.hashCode());
		return result;
	}

	@Deprecated
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McPluginId other = (McPluginId)obj;
		if (eclipseId == null) {
			if (other.eclipseId != null) {
				return false;
			}
		} else if (!eclipseId.equals(other.eclipseId)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean equalsTS(final MiPluginId id) {
		// This is the typed form of equals. Two plugin ids match when their wrapped McEclipseId
		// values are equal.
		return equals(id);
	}

	@Override
	public boolean isLike(final String id) {
		return eclipseId.isLike(id);
	}

	@Override
	public boolean isDefined() {
		return eclipseId.isDefined();
	}

	@Override
	public String toString() {
		return eclipseId.toString();
	}

	/* Serialization */

	/**
	 * <p>
	 * Added to support serialization.
	 */
	private Object readResolve() {
		// make sure UNDEFINED is returned if an instance was undefined
		if (eclipseId.isDefined()) {
			// A defined id stays as the newly read object, while an undefined one is swapped for
			// UNDEFINED so only one undefined instance exists.
			return this;
		}
		return UNDEFINED;
	}

}
