/*
 * In-memory key-value cache over a MiMap. The map is either supplied by the caller or an
 * McLruHashMap sized by maxElements and wrapped for synchronized access. Reads through fetch honor
 * an enabled flag combined with the optional embedding cache state. Store, isCached and isEmpty
 * work on the map regardless of that flag. This cache never reports an embedded cache.
 */
package com.zalralix.util.caching;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.collections.McLruHashMap;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class McCache<K, V> implements MiCache<K, V> {

	// The map of objects that is cached
	private final MiMap<K, V> inMemoryCache;

	private static final Logger dclogger = LoggerFactory.getLogger(McCache.class);
	/**
	 * This cache's own on/off switch; the effective state also depends on embeddingCacheStateOpt,
	 * as isEnabled shows.
	 */
	private boolean isEnabled;
	private MiOpt<MiCacheState> embeddingCacheStateOpt;

	private McCache(MiMap<K, V> map, MiOpt<MiCacheState> embeddingCacheState, boolean isEnabled) {
		inMemoryCache = map;
		embeddingCacheStateOpt = embeddingCacheState;
		// Goes through enable or disable, so the initial state is logged the same way as any later
		// change.
		if (isEnabled) {
			enable();
		} else {
			disable();
		}
	}

	public McCache(MiMap<K, V> map) {
		this(map, McOpt.<MiCacheState> none(), true);
	}

	public McCache(int maxElements, MiOpt<MiCacheState> embeddingCacheState, boolean isEnabled) {
		this(McTypeSafe.<K, V> convertMap(Collections.<K, V> synchronizedMap(new McLruHashMap<K, V>(true, maxElements))), embeddingCacheState, isEnabled);
	}

	public McCache(int maxElements) {
		this(maxElements, McOpt.<MiCacheState> none(), true);
	}

	// ALLOW DC CLIENT TO CACHE
	// ------------------------

	@Override
	public synchronized void invalidate() {
		// This method invalidates all caching by clearing the cache
		if (dclogger.isDebugEnabled()) dclogger.debug("Memory-cache clear");
		this.inMemoryCache.clear();
	}

	/**
	 * Answer if anything is cached with the given <code>key</code>
	 */
	@Override
	public boolean isCached(K key) {
		boolean isInCache = inMemoryCache.containsKeyTS(key);
		return isInCache;
	}

	/**
	 * Store the given <code>val</code> in cache and associate it with the given <code>key</code>
	 */
	@Override
	public void store(K key, V val) {
		if (dclogger.isTraceEnabled()) dclogger.trace("Memory-cache store: {}", key);
		// Stores even while the cache is disabled; disabling only hides entries from fetch.
		inMemoryCache.putTS(key, val);
	}

	/**
	 * Fetch the cached value associated with the given <code>key</code>
	 */
	@Override
	public MiOpt<V> fetch(K key) {
		// A disabled cache answers none and logs a miss, without touching the map.
		if (isEnabled()) {
			return fetchAlways(key);
		} else {
			if (dclogger.isDebugEnabled()) dclogger.debug("Memory-cache miss: {}", key);
			return McOpt.<V> none();
		}
	}

	private MiOpt<V> fetchAlways(K key) {
		if (isCached(key)) {
			if (dclogger.isTraceEnabled()) dclogger.trace("Memory-cache fetch: {}", key);
			return McOpt.opt(inMemoryCache.getTS(key));
		} else {
			if (dclogger.isDebugEnabled()) dclogger.debug("Memory-cache miss: {}", key);
			return McOpt.<V> none();
		}
	}

	@Override
	public boolean isEmpty() {
		return inMemoryCache.isEmpty();
	}

	private void logEnableness() {
		if (isEnabled()) {
			if (dclogger.isDebugEnabled()) dclogger.debug("Memory-cache is enabled");
		} else {
			if (dclogger.isDebugEnabled()) dclogger.debug("Memory-cache is disabled");
		}
	}

	@Override
	public void enable() {
		isEnabled = true;
		logEnableness();
	}

	@Override
	public void disable() {
		isEnabled = false;
		logEnableness();
	}

	@Override
	public boolean isEnabled() {
		// Enabled only when the own flag is set and either no embedding state exists or that state
		// is enabled too. For example, an own flag of true with a disabled embedding state gives
		// false.
		if (isEnabled && (!embeddingCacheStateOpt.isDefined() || embeddingCacheStateOpt.get().isEnabled())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public MiOpt<MiCache<K, V>> getEmbeddedCache() {
		// Always none, because this cache has no embedded cache of its own.
		return McOpt.none();
	}
}
