/*
 * Adds operations to empty a cache and to switch caching on or off.
 */
package com.zalralix.util.caching;

public interface MiCacheControl extends MiCacheState {

	void invalidate();

	void enable();

	void disable();

}
