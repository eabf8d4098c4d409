/*
 * Checks reading and writing system properties through the property helper. A short name reaches
 * the same key as its com.zalralix. form. setProperty returns the earlier value and notifies
 * listeners on change. Values are read as time durations, comma lists and clamped integers. Both
 * test keys are cleared after each test.
 */
package com.zalralix.util.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.zalralix.util.McOpt;
import com.zalralix.util.listener.MiSimpleObserved;

class McSystemPropertyTest {

	private static final String VALUE = "test.j46.value";
	private static final String UNIT = "test.j46.unit";

	@AfterEach
	void clear() {
		// setProperty with a short name writes the prefixed key, as the first test shows, so the
		// prefixed keys are the ones to clear.
		System.clearProperty("com.zalralix." + VALUE);
		System.clearProperty("com.zalralix." + UNIT);
	}

	@Test
	void propertiesReadAsTimeValuesListsAndClampedNumbersAndFireOnChange() {
		final AtomicInteger fired = new AtomicInteger();
		final MiSimpleObserved.MiListener listener = fired::incrementAndGet;
		McSystemProperty.observed.addListener(listener);
		try {
			// The expected returns are none, then "90", then none. Writing the full name returns
			// "90", so both names share one key. Re-setting the unchanged 2 returns none and fires
			// nothing, leaving the listener count at 2.
			assertEquals(McOpt.none(), McSystemProperty.setProperty(VALUE, 90));
			assertEquals(McOpt.opt("90"), McSystemProperty.setProperty("com.zalralix." + VALUE, "2"));
			assertEquals(McOpt.none(), McSystemProperty.setProperty(VALUE, 2));
			assertEquals(2, fired.get());

			McSystemProperty.setProperty(UNIT, "min");
			// The value 2 read with the unit property min gives 120 seconds.
			assertEquals(McOpt.opt(120L), McSystemProperty.getTimeValue(TimeUnit.SECONDS, VALUE, UNIT, TimeUnit.MILLISECONDS));
			McSystemProperty.setProperty(VALUE, "1500 ms");
			// The unit written in the value, 1500 ms, wins over the unit property min. It converts
			// to seconds with truncation, giving 1.
			assertEquals(McOpt.opt(1L), McSystemProperty.getTimeValue(TimeUnit.SECONDS, VALUE, UNIT, TimeUnit.MILLISECONDS));
			McSystemProperty.setProperty(VALUE, "soon");
			// Text that is not a number raises IllegalArgumentException.
			assertThrows(IllegalArgumentException.class, () -> McSystemProperty.getTimeValue(TimeUnit.SECONDS, VALUE, TimeUnit.SECONDS));

			McSystemProperty.setProperty(VALUE, "a , b,c");
			// Spaces around the commas are trimmed from each item.
			assertEquals(McOpt.opt(Arrays.asList("a", "b", "c")), McSystemProperty.getList(VALUE));
			McSystemProperty.setProperty(VALUE, "25");
			// The prefix and suffix join with a dot into the same key. 25 lies above the maximum
			// 10, so it is clamped to 10.
			assertEquals(10, McSystemPropertyGetters.getSystemProperty("com.zalralix.test", "j46.value", 1, 10, 5, null));
			McSystemProperty.setProperty(VALUE, "many");
			// A value that is not a number gives the default 5.
			assertEquals(5, McSystemPropertyGetters.getSystemProperty(VALUE, 1, 10, 5, null));
		} finally {
			McSystemProperty.observed.removeListener(listener);
		}
	}

	@Test
	void setPropertiesComparesTheStringFormOfTheNewValue() {
		McSystemProperty.setProperty(VALUE, 7);
		// 7 gives false because its string form equals the stored "7"; 8 differs and gives true.
		assertFalse(McSystemProperty.setProperties(Collections.singletonMap(VALUE, 7)));
		assertTrue(McSystemProperty.setProperties(Collections.singletonMap(VALUE, 8)));
	}

	@Test
	void registeredNamesHaveNoEmptySegments() {
		assertEquals("images.cache.redis.lru-max-size", McSystemProperty.IMAGES_CACHE_REDIS_LRU_MAX_SIZE);
		assertTrue(McSystemProperty.getConfigurationFileProperties().get(MeConfigurationFiles.SYSTEM_INI).contains("images.cache.redis.lru-max-size"));
		assertEquals(McOpt.opt(MeConfigurationFiles.MAIL_INI), MeConfigurationFiles.forFile(new java.io.File("C:\\x\\settings-ext\\mail.ini")));
	}
}
