/*
 * Checks that lazy and soft lazy references compute their value once and keep it, that a soft
 * reference to null is the shared NULL instance, and that a cleared settable reference reads as
 * none. It also checks how immutable and mutable lazy holders react to set, clear and
 * reinitialize, using one shared counter to trace each initializer run.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;

class McReferenceTest {

	@Test
	void referencesInitializeOnceAndHoldTheirValues() {
		final AtomicInteger runs = new AtomicInteger();
		// Both references share one counter, so the values show the order of first computation:
		// lazy runs first and gets "v1", soft second and gets "s2".
		final MiLazyReference<String> lazy = McLazyReference.create(() -> "v" + runs.incrementAndGet());
		final MiLazyReference<String> soft = McSoftLazyReference.create(() -> "s" + runs.incrementAndGet());
		assertEquals("v1", lazy.get());
		// A second get returns the stored value without running the initializer again.
		assertEquals("v1", lazy.get());
		assertEquals("s2", soft.get());
		assertEquals("s2", soft.get());

		assertSame(McSoftReference.NULL(), McSoftReference.create(null));

		final MiSettableReference<Integer> settable = McSettableReference.create(1);
		settable.clear();
		// After clear, get yields none rather than throwing.
		assertTrue(settable.get().isNone());
	}

	@Test
	void lazyHoldersRespectMutability() {
		final AtomicInteger runs = new AtomicInteger();
		final MiLazy<Integer> immutable = McLazy.immutable(() -> runs.incrementAndGet());
		// The holder reports itself assigned while the counter is still 0, so the value has not
		// been computed yet.
		assertTrue(immutable.isAssigned());
		assertEquals(0, runs.get());
		assertEquals(Integer.valueOf(1), immutable.get());
		// The already computed 1 is returned, and the supplied 99 is ignored.
		assertEquals(Integer.valueOf(1), immutable.get(() -> 99));
		assertThrows(McError.class, () -> immutable.set(5));
		immutable.clear();
		// Set is refused on an immutable holder even after clear.
		assertThrows(McError.class, () -> immutable.set(5));

		final MiLazy<Integer> mutable = McLazy.mutable(() -> runs.incrementAndGet());
		assertEquals(Integer.valueOf(2), mutable.get());
		assertEquals(Integer.valueOf(7), mutable.set(7).get());
		// Reinitialize runs the initializer again: the counter moves to 3 here and to 4 for the
		// immutable holder, replacing the 7 that was set.
		assertEquals(Integer.valueOf(3), mutable.reinitialize().get());
		assertEquals(Integer.valueOf(4), immutable.reinitialize().get());
		// A mutable holder built without an initializer fails on get.
		assertThrows(McError.class, () -> McLazy.<Integer>mutable().get());
	}
}
