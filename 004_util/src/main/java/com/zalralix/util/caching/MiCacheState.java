/*
 * Reports whether a cache holds entries and whether caching is currently enabled.
 */
package com.zalralix.util.caching;

public interface MiCacheState {

	boolean isEmpty();

	boolean isEnabled();

}
