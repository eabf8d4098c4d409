/*
 * Exercises five small utilities through what they visibly do: dispose listeners, time-based
 * expiry, a reader that remembers the lines it has read, a queue poll that outlasts an interrupt,
 * and a counted semi-permanent reference. Each test builds its own objects. The only shared state
 * is the static reference count in the last test, which is why that test compares against a
 * baseline rather than an absolute number.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

import com.zalralix.util.concurrent.McUninterruptibles;
import com.zalralix.util.dispose.McDisposable;
import com.zalralix.util.dispose.McDisposableObject;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.parser.McParserReader;
import com.zalralix.util.timeout.McFixedExpirable;
import com.zalralix.util.timeout.McRenewableExpirable;

class DisposeExpiryParserTest {

	@Test
	void disposeReachesEveryRegisteredListener() {
		final List<String> disposed = new ArrayList<>();
		final McDisposableObject owner = new McDisposableObject();
		final McDisposable first = new McDisposable() {
			@Override
			public void dispose() {
				disposed.add("first");
			}
		};
		owner.addDisposeListener(first);
		owner.addDisposeListener(new McDisposable() {
			@Override
			public void dispose() {
				disposed.add("second");
			}
		});
		// Removing the first listener before disposing means only the second one may run; the call
		// returns true because that listener was registered.
		assertTrue(owner.removeDisposeListener(first));
		owner.dispose();
		assertEquals(List.of("second"), disposed);
	}

	@Test
	void renewableExpirableExpiresAfterItsValidityAndRenews() throws Exception {
		// The validity is 30; sleeping 60 ms leaves a twofold margin, so the expiry check reliably
		// flips to true before renew resets it.
		final McRenewableExpirable session = new McRenewableExpirable(30);
		assertFalse(session.isExpired());
		Thread.sleep(60);
		assertTrue(session.isExpired());
		session.renew();
		assertFalse(session.isExpired());
		assertTrue(session.getValidTime() >= System.currentTimeMillis());
		// A fixed expiry time one millisecond in the past is already expired at construction.
		assertTrue(new McFixedExpirable(System.currentTimeMillis() - 1).isExpired());
	}

	@Test
	void parserReaderShowsTheLastLinesReadUpToTheGivenOne() throws Exception {
		final StringBuilder text = new StringBuilder();
		// Ten rows alternate between "\n" and "\r\n", and "tail" has no terminator, so the text
		// holds eleven lines; both endings must count as one break.
		for (int i = 1; i <= 10; i++) {
			text.append("row").append(i).append(i % 2 == 0 ? "\r\n" : "\n");
		}
		text.append("tail");
		try (McParserReader reader = new McParserReader(new StringReader(text.toString()))) {
			final char[] chars = new char[1000];
			// Reads until read returns zero or less; the characters are discarded because the
			// reader records lines as they pass through it.
			while (reader.read(chars, 0, chars.length) > 0) {
				// read all
			}
			assertEquals("\nLine 4: row4\nLine 5: row5\nLine 6: row6\nLine 7: row7\nLine 8: row8\nLine 9: row9\nLine 10: row10\nLine 11: tail\n", reader.getLastLines(99));
			assertEquals("\nAt 1: row1\nAt 2: row2\n", reader.getLastLines("At", 2));
		}
	}

	@Test
	void pollUninterruptiblyWaitsThroughAnInterruptAndKeepsIt() throws Exception {
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>(List.of("x"));
		// The interrupt flag is set before the call, so the poll has to return the queued element
		// instead of failing on the interrupt.
		Thread.currentThread().interrupt();
		try {
			assertEquals("x", McUninterruptibles.pollUninterruptibly(queue, 1, TimeUnit.SECONDS));
			// The queue is now empty, so the 20 ms wait ends in a TimeoutException.
			assertThrows(TimeoutException.class, () -> McUninterruptibles.pollUninterruptibly(queue, 20, TimeUnit.MILLISECONDS));
			assertTrue(Thread.currentThread().isInterrupted());
		} finally {
			// Clears the flag so the interrupt does not carry over to later tests running on the
			// same thread.
			Thread.interrupted();
		}
	}

	@Test
	void semiPermanentReferenceHoldsItsValueUntilReset() {
		// The count is static and shared by every reference, so a baseline is taken first.
		final int before = McSemiPermanentReference.getNoOfReferences();
		final McSemiPermanentReference<String> reference = new McSemiPermanentReference<>(60, "cached");
		assertEquals("cached", reference.get().get());
		assertEquals(before + 1, McSemiPermanentReference.getNoOfReferences());
		// Reset takes the reference out of the count, and any later get fails with McError.
		reference.reset();
		assertEquals(before, McSemiPermanentReference.getNoOfReferences());
		assertThrows(McError.class, reference::get);
	}
}
