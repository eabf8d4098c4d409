/*
 * Adds a typed equality check, equalsTS, to the equals and hashCode contract.
 */
package com.zalralix.util;

public interface MiEqualsTS<T> extends MiEquals {

	public boolean equalsTS(T that);

}
