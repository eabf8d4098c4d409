/*
 * Checks the optional, three-valued boolean and either types. MiOpt covers the empty case,
 * mapping, filtering, choosing the first present value and casting by class. MiBoolOpt covers how
 * UNDEFINED and DONT_CARE combine with true and false. MiEither covers visiting one side,
 * projecting the left side, and failing with a supplied exception when the wanted side is missing.
 */
package com.zalralix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import com.zalralix.util.errorhandling.McError;

class McOptTest {

	@Test
	void optionalValuesMapAndFallBack() {
		// The cast picks the String overload, and a null value gives none.
		final MiOpt<String> none = McOpt.opt((String) null);
		assertTrue(none.isNone());
		assertEquals("x", none.getElse("x"));
		assertThrows(McError.class, none::get);
		assertEquals(McOpt.<Integer, Integer>opt(3), McOpt.<String, String>opt("abc").map(String::length));
		assertEquals(McOpt.none(), McOpt.<String, String>opt("abc").filter(s -> s.isEmpty()));
		// The first present option wins: none is skipped, so "b" is returned and "c" is never
		// used.
		assertEquals("b", McOpt.getPrioritized(none, McOpt.opt("b"), McOpt.opt("c")).get());
		assertEquals(McOpt.<Integer, Integer>opt(12), McOpt.optcast(McOpt.<Object, Integer>opt(12), Integer.class));
		// optcast gives none when the runtime class differs, here a String checked against
		// Integer.
		assertEquals(McOpt.none(), McOpt.optcast(McOpt.<Object, String>opt("12"), Integer.class));
	}

	@Test
	void boolOptThreeValuedLogic() {
		assertSame(MiBoolOpt.FALSE, MiBoolOpt.TRUE.and(false));
		// UNDEFINED absorbs even a true operand under or.
		assertSame(MiBoolOpt.UNDEFINED, MiBoolOpt.UNDEFINED.or(true));
		// DONT_CARE acts as neutral: or with true gives TRUE, and the next line shows FALSE and
		// DONT_CARE giving FALSE, whose negation is TRUE.
		assertSame(MiBoolOpt.TRUE, MiBoolOpt.DONT_CARE.or(true));
		assertSame(MiBoolOpt.TRUE, MiBoolOpt.FALSE.and(MiBoolOpt.DONT_CARE).not());
		// DONT_CARE compared with FALSE counts as equal.
		assertSame(MiBoolOpt.TRUE, MiBoolOpt.DONT_CARE.eq(MiBoolOpt.FALSE));
		// A null Boolean maps to UNDEFINED.
		assertSame(MiBoolOpt.UNDEFINED, McBoolOpt.create((Boolean) null));
	}

	@Test
	void eitherVisitsOneSide() throws IOException {
		final MiEither<String, Integer> left = McEither.left("bad");
		final MiEither<String, Integer> right = McEither.right(7);
		final MiEither.MiVisitor<String, Integer, String> visitor = new MiEither.MiVisitor<String, Integer, String>() {
			@Override
			public String visitLeft(final String value) {
				return "L:" + value;
			}

			@Override
			public String visitRight(final Integer value) {
				return "R:" + value;
			}
		};
		assertEquals("L:bad", left.accept(visitor));
		// asFunction turns the visitor into a function over either values, so the right side gives
		// "R:7".
		assertEquals("R:7", McEither.<String, Integer, String, String>asFunction(visitor).apply(right));
		assertEquals(McOpt.opt("bad"), McEither.<String>projectLeft().apply(left));
		assertEquals(Integer.valueOf(7), right.getElseThrow(IOException::new));
		// On a left value, getElseThrow raises the supplied exception instead of returning.
		assertThrows(IOException.class, () -> left.getElseThrow(IOException::new));
		// The side is part of equality, so left(1) and right(1) differ.
		assertTrue(!McEither.left(1).equals(McEither.right(1)));
	}
}
