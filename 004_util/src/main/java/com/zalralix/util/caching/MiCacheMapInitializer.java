/*
 * Fixes the initializer's exception type to Error, so initialize declares no checked exception.
 */
package com.zalralix.util.caching;

public interface MiCacheMapInitializer<T> extends MiCacheMapInitializerWithException<T, Error> {
}
