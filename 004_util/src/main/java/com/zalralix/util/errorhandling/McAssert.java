/*
 * Assertion helpers that throw McError when a condition fails, plus boolean check methods that do
 * not throw. Every assert method ends up in fail, which turns MiKey arguments into strings, adds
 * placeholders for extra arguments, formats the text with the SLF4J formatter and throws
 * McError.create with it, so every failure carries the internal-error display text.
 * Value-returning asserts give back their argument so a check can be used inline.
 */
package com.zalralix.util.errorhandling;

import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptional;
import com.zalralix.util.MiText;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Supplier;

import org.apache.commons.lang.StringUtils;
import org.slf4j.helpers.MessageFormatter;

public final class McAssert {

	public static void fail(String message, Object... args) {
		// Special handling for MiKey objects, which MessageFormatter cannot handle
		Object[] mappedArgs = Arrays.copyOf(args, args.length);
		for (int i = 0; i < mappedArgs.length; i++) {
			if (mappedArgs[i] instanceof MiKey) {
				mappedArgs[i] = ((MiKey)mappedArgs[i]).asString();
			}
		}

		// add any missing format placeholders to the end of the message
		int placeholders = StringUtils.countMatches(message, "{}");
		StringBuilder sb = new StringBuilder(message);
		// Each argument beyond the placeholder count gets its own ", '{}'" suffix; for example
		// "Bad value {}" with args 3 and "x" has one placeholder, so one suffix is added and the
		// text becomes "Bad value 3, 'x'".
		for (int i = placeholders; i < mappedArgs.length; i++) {
			sb.append(", '{}'");
		}

		String resolvedMessage = MessageFormatter.arrayFormat(sb.toString(), mappedArgs).getMessage();
		// Always throws, so a caller of fail never continues past it even though it is declared
		// void.
		throw McError.create(resolvedMessage);
	}

	public static void assertTrue(boolean b, String message, Object... args) {
		if (!b) {
			fail(message, args);
		}
	}

	public static void assertFalse(boolean b, String message, Object... args) {
		if (b) {
			fail(message, args);
		}
	}

	public static void assertImply(boolean c, Supplier<Boolean> i, String message, Object... args) {
		// Implements "c implies i": the supplier is evaluated only when c is true, so a costly or
		// side-effecting check is skipped otherwise.
		if (c && !i.get()) {
			fail(message, args);
		}
	}

	public static void assertSameType(Object expected, Object actual, String message, Object... args) {
		// Requires exactly the same runtime class, so a subclass instance fails; both arguments
		// must be non-null.
		assertTrue(expected.getClass().equals(actual.getClass()), message, args);
	}

	public static void assertEquals(Object expected, Object actual, String message, Object... args) {
		// expected must be non-null because equals is invoked on it.
		assertTrue(expected.equals(actual), message, args);
	}

	public static void assertNotEquals(Object notExpected, Object actual, String message, Object... args) {
		assertFalse(notExpected.equals(actual), message, args);
	}

	@Deprecated
	public static void assertNull(MiOpt<?> p, String message, Object... args) {
		assertNone(p, message, args);
	}

	public static void assertNone(MiOpt<?> option, String message, Object... messageArguments) {
		if (!option.isNone()) {
			fail(message, messageArguments);
		}
	}

	public static void assertDefined(MiOptional p, String message, Object... args) {
		if (!p.isDefined()) {
			fail(message, args);
		}
	}

	public static <T> T assertNotNull(T ptr) {
		return assertNotNull(ptr, "Illegal null value");
	}

	public static <T> T assertNotNull(T ptr, String message, Object... args) {
		assertTrue(ptr != null, message, args);
		return ptr;
	}

	public static <T> T assertNull(T ptr, String message, Object... args) {
		assertTrue(ptr == null, message, args);
		return ptr;
	}

	public static String assertNotEmpty(String str, String message, Object... args) {
		// The null check comes first so length() is never called on null; both checks report the
		// same message.
		assertNotNull(str, message, args);
		assertTrue(str.length() > 0, message, args);
		return str;
	}

	public static String assertEmpty(String str, String message, Object... args) {
		assertNotNull(str, message, args);
		assertFalse(str.length() > 0, message, args);
		return str;
	}

	public static void assertDisplayStringDefined(MiText string) {
		if (!string.isDefined()) {
			fail("DisplayString is not defined");
		}
	}

	public static void assertDisplayStringNotEmpty(MiText string) {
		assertDisplayStringDefined(string);
		if (string.isEmpty()) {
			fail("DisplayString is empty");
		}
	}

	public static <T extends Collection<?>> T assertNotEmpty(T col, String message, Object... args) {
		assertNotNull(col, message, args);
		assertFalse(col.isEmpty(), message, args);
		return col;
	}

	public static <T extends Collection<?>> T assertEmpty(T col, String message, Object... args) {
		assertNotNull(col, message, args);
		assertFalse(col.size() > 0, message, args);
		return col;
	}

	@SafeVarargs
	public static <T> boolean checkIsAllNotNull(T... array) {
		// A null array gives false, while an empty array gives true because no element is null.
		boolean output = false;
		if (array != null) {
			output = true;
			for (T arrayObject : array) {
				if (arrayObject == null) {
					output = false;
					break;
				}
			}
		}
		return output;
	}

	public static <T> boolean checkIsAllNotNull(Collection<T> collection) {
		boolean output = false;
		if (collection != null) {
			output = checkIsAllNotNull(collection.toArray());
		}
		return output;
	}

	@SafeVarargs
	public static <T> boolean checkIsAllNull(T... array) {
		boolean output = false;
		if (array != null) {
			output = true;
			for (T arrayObject : array) {
				if (arrayObject != null) {
					output = false;
					break;
				}
			}
		}
		return output;
	}

	public static <T> boolean checkIsAllDifferent(Collection<T> collection) {
		boolean output = false;
		if (collection != null) {
			output = checkIsAllDifferent(collection.toArray());
		}
		return output;
	}

	@SafeVarargs
	public static <T> boolean checkIsAllDifferent(T... array) {
		/**
		 * It uses a triangular loop to check if an object has already been used.
		 */
		boolean output = false;
		if (array != null) {
			output = true;
			loop:
			for (int i = 0; i < array.length; i++) {
				final T arrayObjectI = array[i];
				for (int j = i; j < array.length; j++) {
					final T arrayObjectJ = array[j];
					// Compares by reference identity, not equals, so two distinct but equal
					// objects count as different; for [a, b, a] the pair i=0, j=2 matches and the
					// result is false. A null array gives false and an empty one true.
					if ((i != j) && (arrayObjectI == arrayObjectJ)) {
						output = false;
						break loop;
					}
				}
			}
		}
		return output;
	}

}
