/*
 * Checks three cache APIs. McCacheMap runs an initializer only when a key has no value, refuses
 * null results, and keeps the global count of semi-permanent references in step.
 * McCacheMapWithException caches nothing when an initializer fails. McCache is size-bounded and
 * can be disabled through an embedding cache. A registered cache initializer factory stays in use
 * until that same instance is unset.
 */
package com.zalralix.util.caching;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.zalralix.util.McOpt;
import com.zalralix.util.McSemiPermanentReference;
import com.zalralix.util.MiReference;
import com.zalralix.util.collections.McPredicates;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.messages.MiDictionary;

class McCacheMapTest {

	@Test
	void cacheMapInitializesEachKeyOnceAndRetriesFailures() throws IOException {
		final AtomicInteger runs = new AtomicInteger();
		// The counter returns a new number on each run, so each value shows how many initializer
		// runs have happened.
		final MiReference.MiInitializer<Integer> counting = runs::incrementAndGet;
		final MiReference.MiInitializer<Integer> nothing = () -> null;
		final MiCacheMap<String, Integer> cache = McCacheMap.create();
		assertEquals(Integer.valueOf(1), cache.get("a", McCacheInitializers.cache(counting)));
		// "a" already holds 1, so the new initializer is never run.
		assertEquals(Integer.valueOf(1), cache.get("a", McCacheInitializers.softCache(counting)));
		assertThrows(McError.class, () -> cache.get("b", McCacheInitializers.cache(nothing)));
		// A null result throws and stores nothing, so only "a" remains.
		assertEquals(1, cache.size());
		// Getting 2 shows the failed "b" did not run the counting initializer.
		assertEquals(Integer.valueOf(2), cache.get("b", McCacheInitializers.weakCache(counting)));
		// Put replaces the entry and returns the previous value wrapped in an option.
		assertEquals(McOpt.opt(1), cache.put("a", McCacheInitializers.cache((MiReference.MiInitializer<Integer>) () -> 10)));
		assertEquals("[ 10 ]", cache.currentValues().filter(McPredicates.equal(10)).toString());

		final int references = McSemiPermanentReference.getNoOfReferences();
		cache.get("c", McCacheInitializers.semiPermanentCache(300, () -> 3));
		assertEquals(references + 1, McSemiPermanentReference.getNoOfReferences());
		assertTrue(cache.remove("c"));
		// Removing the entry also drops its semi-permanent reference from the global count; a
		// second remove finds nothing.
		assertEquals(references, McSemiPermanentReference.getNoOfReferences());
		assertFalse(cache.remove("c"));

		final MiCacheMapWithException<String, String, IOException> failing = McCacheMapWithException.create();
		final MiReference.MiInitializerWithException<String, IOException> offline = () -> {
			throw new IOException("offline");
		};
		final MiReference.MiInitializerWithException<String, IOException> online = () -> "online";
		assertThrows(IOException.class, () -> failing.get("x", McCacheInitializers.cache(offline)));
		// The failure was not cached, so a later get with another initializer succeeds.
		assertEquals("online", failing.get("x", McCacheInitializers.cache(online)));
	}

	@Test
	void cacheFetchesOnlyWhileItAndItsEmbeddingStateAreEnabled() {
		final McCache<String, String> embedding = new McCache<>(10);
		final McCache<String, String> cache = new McCache<>(2, McOpt.opt(embedding), true);
		cache.store("a", "1");
		cache.store("b", "2");
		// Fetching "a" after both stores means the third store drops "b" instead, as the next
		// assertion expects.
		cache.fetch("a");
		cache.store("c", "3");
		assertFalse(cache.isCached("b"));
		assertEquals(McOpt.opt("1"), cache.fetch("a"));
		embedding.disable();
		assertEquals(McOpt.none(), cache.fetch("a"));
		// With the embedding cache disabled, fetch yields none while the entry stays stored.
		assertTrue(cache.isCached("a"));
		cache.invalidate();
		assertTrue(cache.isEmpty());
	}

	@Test
	void aCacheInitializerFactoryIsUsedUntilItIsUnset() {
		final MiCacheMapInitializer<MiDictionary> initializer = McCacheInitializers.<MiDictionary, MiDictionary>cache(MiDictionary.Empty::get);
		final MiCacheInitializerFactory factory = locale -> initializer;
		McCacheInitializerFactory.setCacheInitializerFactory(factory);
		// A different lambda instance does not unset the registered factory, so it is still used.
		McCacheInitializerFactory.unsetCacheInitializerFactory(locale -> initializer);
		assertSame(initializer, McCacheInitializerFactory.getCacheInitializer(Locale.ENGLISH));
		McCacheInitializerFactory.unsetCacheInitializerFactory(factory);
		// Once the registered instance is unset, lookups fall back to the empty factory.
		assertSame(McCacheInitializerFactory.McEmptyCacheInitializerFactory.INSTANCE.getCacheInitializer(Locale.ENGLISH),
				McCacheInitializerFactory.getCacheInitializer(Locale.ENGLISH));
	}
}
