/*
 * Common contract for serializable Eclipse ids. The type parameter T restricts equalsTS to ids of
 * the same kind.
 */
package com.zalralix.util.eclipse;

import com.zalralix.util.MiKey;

import java.io.Serializable;

public interface MiEclipseId<T extends MiEclipseId<?>> extends Serializable {

	String asString();

	MiKey asKey();

	boolean equalsTS(T id);

	public boolean isLike(String id);

	/**
	 * Marked deprecated; equalsTS is the typed alternative.
	 */
	@Deprecated
	boolean equals(Object obj);

	int hashCode();

	boolean isDefined();

}
