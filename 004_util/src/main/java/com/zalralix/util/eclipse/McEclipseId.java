package com.zalralix.util.eclipse;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

import java.io.Serializable;
import java.util.Objects;

/**
 * The value behind an Eclipse id of one type. A null id is the undefined id.
 */
final class McEclipseId<T extends MiEclipseId<?>> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final MeEclipseIdType type;

	McEclipseId(final String id, final MeEclipseIdType type) {
		this.id = id;
		this.type = type;
	}

	/**
	 * The undefined id gives the empty string.
	 */
	String asString() {
		return this.id == null ? "" : this.id;
	}

	MiKey asKey() {
		return McKey.key(this.id);
	}

	/**
	 * Case-insensitive, as for keys.
	 */
	boolean isLike(final String otherId) {
		return asKey().isLike(otherId);
	}

	boolean isDefined() {
		return this.id != null;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.id, this.type);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof McEclipseId)) {
			return false;
		}
		final McEclipseId<?> other = (McEclipseId<?>) obj;
		return Objects.equals(this.id, other.id) && this.type == other.type;
	}

	@Override
	public String toString() {
		return this.type + ":" + asString();
	}
}
