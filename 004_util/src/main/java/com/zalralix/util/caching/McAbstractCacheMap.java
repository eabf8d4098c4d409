/*
 * Thread-safe keyed cache in which each key maps to a holder entry; the holder's value is built
 * lazily by an initializer the caller supplies and is kept through whatever reference that
 * initializer creates. Lookups go through getCacheEntry, which creates an empty holder the first
 * time it sees a key, using a lock-free read followed by a locked recheck. The holder then builds
 * its value under its own monitor, so concurrent callers wait for a single initialization. The
 * map-wide lock guards creating, replacing, removing and clearing entries. Counting and iteration
 * read the concurrent map without that lock and see only entries whose value is currently defined.
 */
package com.zalralix.util.caching;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;
import com.zalralix.util.collections.McRichIterable;
import com.zalralix.util.collections.MiFunction;
import com.zalralix.util.collections.MiRichIterable;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McAbstractCacheMap<KeyType, CacheType, ExceptionType extends Throwable>
		implements MiCacheMapWithException<KeyType, CacheType, ExceptionType> {

	private static final Logger logger = LoggerFactory.getLogger(McAbstractCacheMap.class);

	/**
	 * Guards insertion, replacement and removal of map entries; value initialization uses each
	 * entry's own monitor instead.
	 */
	private final Object lock = new Object();
	private final MiMap<KeyType, McCacheEntry<CacheType, ExceptionType>> cacheMap;

	protected McAbstractCacheMap() {
		this.cacheMap = McTypeSafe.convertMap(new ConcurrentHashMap<KeyType, McCacheEntry<CacheType, ExceptionType>>());
	}

	@Override
	public CacheType get(KeyType key, MiCacheMapInitializerWithException<CacheType, ExceptionType> cacheInitializer) throws ExceptionType {
		McCacheEntry<CacheType, ExceptionType> entry = getCacheEntry(key);
		return entry.get(key, cacheInitializer);
	}

	@Override
	public MiOpt<CacheType> get(KeyType key) {
		McCacheEntry<CacheType, ExceptionType> entry = getCacheEntry(key);
		return entry.get();
	}

	@Override
	public MiOpt<CacheType> put(KeyType key, MiCacheMapInitializerWithException<CacheType, ExceptionType> cacheInitializer) throws ExceptionType {
		// The new entry is filled before it is published, so other threads never see it empty; the
		// initializer runs here even if the key already had a value.
		McCacheEntry<CacheType, ExceptionType> cacheEntry = new McCacheEntry<CacheType, ExceptionType>();
		cacheEntry.get(key, cacheInitializer);
		MiOpt<McCacheEntry<CacheType, ExceptionType>> previousEntry;
		synchronized (this.lock) {
			previousEntry = this.cacheMap.putTS(key, cacheEntry);
		}
		// Returns the replaced entry's value only if it is still defined; an empty or released
		// previous entry yields none.
		if (previousEntry.isDefined()) {
			return previousEntry.get().get();
		}
		return McOpt.none();
	}

	@Override
	public MiRichIterable<Map.Entry<KeyType, CacheType>> currentEntrySet() {
		MiRichIterable<Map.Entry<KeyType, McCacheEntry<CacheType, ExceptionType>>> values = McRichIterable.wrap(this.cacheMap.entrySetTS());
		return values.flatMap(new MiFunction<Map.Entry<KeyType, McCacheEntry<CacheType, ExceptionType>>, Iterable<? extends Map.Entry<KeyType, CacheType>>>() {

			@Override
			public Iterable<Map.Entry<KeyType, CacheType>> apply(Map.Entry<KeyType, McCacheEntry<CacheType, ExceptionType>> cacheEntry) {
				// Entries that were never initialized, or whose value has been released, map to an
				// empty list and drop out of the result.
				MiOpt<CacheType> valuePtr = cacheEntry.getValue().get();
				if (valuePtr.isDefined()) {
					Map.Entry<KeyType, CacheType> entry = new AbstractMap.SimpleEntry<KeyType, CacheType>(cacheEntry.getKey(), valuePtr.get());
					return McTypeSafe.singletonList(entry);
				} else {
					return McTypeSafe.emptyList();
				}
			}
		});
	}

	@Override
	public MiRichIterable<CacheType> currentValues() {
		MiRichIterable<McCacheEntry<CacheType, ExceptionType>> values = McRichIterable.wrap(this.cacheMap.values());
		return values.flatMap(new MiFunction<McCacheEntry<CacheType, ExceptionType>, Iterable<? extends CacheType>>() {

			@Override
			public Iterable<CacheType> apply(McCacheEntry<CacheType, ExceptionType> cacheEntry) {
				MiOpt<CacheType> valuePtr = cacheEntry.get();
				if (valuePtr.isDefined()) {
					CacheType value = valuePtr.get();
					return McTypeSafe.singletonList(value);
				} else {
					return McTypeSafe.emptyList();
				}
			}
		});
	}

	@Override
	public boolean remove(KeyType key) {
		synchronized (this.lock) {
			MiOpt<McCacheEntry<CacheType, ExceptionType>> optEntry = this.cacheMap.removeTS(key);
			boolean removed = optEntry.isDefined();
			if (!removed) {
				if (logger.isDebugEnabled()) {
					if (logger.isTraceEnabled()) {
						logger.trace("Attempt to remove non-existing cache entry with key: {} from: {}", key, this);
					} else {
						logger.debug("Attempt to remove non-existing cache entry with key: {} ({} entries in cache)", key, size());
					}
				}
			} else {
				// IMPORTANT Release the cache reference if necessary
				optEntry.get().reference.reset();

				if (logger.isDebugEnabled()) {
					if (logger.isTraceEnabled()) {
						logger.trace("Removed entry with key: {} from: {}", key, this);
					} else {
						logger.debug("Removed entry with key: {} ({} entries in cache)", key, size());

					}
				}
			}
			return removed;
		}
	}

	/**
	 * Counts only entries that hold a value, so a map holding nothing but empty holders is
	 * reported as empty.
	 */
	@Override
	public boolean isEmpty() {
		// If there is at least one defined value, we are not empty
		for (Map.Entry<KeyType, McCacheEntry<CacheType, ExceptionType>> entry : this.cacheMap.entrySetTS()) {
			if (entry.getValue().get().isDefined()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int size() {
		// Count the number "alive" entries
		int count = 0;
		for (Map.Entry<KeyType, McCacheEntry<CacheType, ExceptionType>> entry : this.cacheMap.entrySetTS()) {
			if (entry.getValue().get().isDefined()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void clear() {
		synchronized (this.lock) {
			this.cacheMap.clear();
			// Also signals reset to the event callback.
			cacheEvents.reset();
		}
	}

	@Override
	public String toString() {
		return "McCacheMap [cacheMap=" + this.cacheMap + "]";
	}
	
	/**
	 * No-op callback used by default, so getCacheEntry can report hits and misses without a null
	 * check.
	 */
	public final static CacheEventCallback NO_CALLBACK = new CacheEventCallback() {
		@Override
		public void hit() {}

		@Override
		public void miss() {}

		@Override
		public void reset() {}	
	};

	@Override
	public void setCacheEventCallback(CacheEventCallback cb) {
		cacheEvents = cb;
	}
	
	private CacheEventCallback cacheEvents = NO_CALLBACK;

	private McCacheEntry<CacheType, ExceptionType> getCacheEntry(KeyType key) {
    	// Fast path is a lock-free read of the concurrent map. On a miss, the lookup is repeated
    	// under the lock so that two threads racing on the same new key share one holder. For
    	// example, if A and B both miss here, A inserts the holder and B's recheck finds it and
    	// counts a hit.
    	MiOpt<McCacheEntry<CacheType, ExceptionType>> cacheEntryPtr = this.cacheMap.getOptTS(key);
		if (cacheEntryPtr.isDefined()) {
			cacheEvents.hit();
			return cacheEntryPtr.get();
		} else {
			synchronized (this.lock) {
				cacheEntryPtr = this.cacheMap.getOptTS(key);
				if (cacheEntryPtr.isDefined()) {
					cacheEvents.hit();
					return cacheEntryPtr.get();
				} else {
					cacheEvents.miss();
					McCacheEntry<CacheType, ExceptionType> entry = new McCacheEntry<CacheType, ExceptionType>();
					this.cacheMap.putTS(key, entry);
					return entry;
				}
			}
		}
	}

	/**
	 * Holder for one cached value. It starts with an empty reference and is filled by init; after
	 * that, the reference the initializer chose decides how long the value stays reachable.
	 */
	private final class McCacheEntry<ValueType, EntryExceptionType extends Throwable> {

		/*
		 * IMPORTANT volatile is needed to ensure the correctness of the double-checked locking algorithm
		 *
		 * FAILURE TO USE 'volatile' WILL BREAK DOWN THE DOUBLE-CHECKED LOCKING ALGORITHM!
		 */
		private volatile MiReference<MiOpt<ValueType>> reference = McOpt.opt(McOpt.<ValueType>none());

		private final ValueType get(KeyType key, MiCacheMapInitializerWithException<ValueType, EntryExceptionType> cacheInitializer)
				throws EntryExceptionType {
			// Unsynchronized first check of the double-checked locking; only an empty value falls
			// through to init.
			MiOpt<? extends ValueType> valuePtr = this.reference.get();
			if (valuePtr.isDefined()) {
				return valuePtr.get();
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Initializing cache entry with key: {}", key);
				}
				return init(cacheInitializer);
			}
		}

		@SuppressWarnings("unchecked")
		private ValueType init(MiCacheMapInitializerWithException<ValueType, EntryExceptionType> cacheInitializer) throws EntryExceptionType {
			synchronized (this) {
				// Only one thread will enter here, so after the current thread exits, all other threads waiting on
				// this threads lock will be able to use the cached value generated by this thread.
				MiOpt<? extends ValueType> valuePtr = this.reference.get();
				if (valuePtr.isDefined()) {
					// If it is defined then a thread has already initialized the value, so just return it
					return valuePtr.get();
				} else {
					// This code is guaranteed to only be able to run once for a given thread, since the following
					// block of code could have set the reference to be defined, but since 'valuePtr' is only
					// updated if this method is called again, we cannot get in here again using the current instance. 
					ValueType value = cacheInitializer.initialize();
					// A null result is rejected before the reference is assigned, and an exception
					// from initialize also leaves the holder empty, so a later call tries again.
					if (value == null) {
						throw McError.createNullPointerException("Newly initialized cache value is null");
					}
					// The initializer decides how the value is held. If that reference can drop
					// its value, get() later reports none, and the next get with an initializer
					// rebuilds the value.
					this.reference = cacheInitializer.createReference(value);
					return value;
				}
			}
		}

		private final MiOpt<ValueType> get() {
			// Reads the current reference without locking; none means the value is not yet
			// initialized or no longer held.
			return McOpt.safecast(this.reference.get());
		}

		@Override
		public String toString() {
			return "McCacheEntry [reference=" + this.reference + "]";
		}

	}
}
