/*
 * Exposes a single MiKey for objects that can supply one.
 */
package com.zalralix.util;

public interface MiKeyProvider {

	public MiKey getKey();

}
