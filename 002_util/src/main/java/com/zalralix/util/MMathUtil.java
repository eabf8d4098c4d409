/*
 * Integer helpers: a recursive power by repeated squaring, plus min and max overloads across byte,
 * int and long.
 */
package com.zalralix.util;

public class MMathUtil {

	/**
	 * For n of 2 or more, an even exponent squares pow(x, n / 2) and an odd one multiplies by x
	 * once, so the number of calls grows with log n. For example, pow(3, 5) = 3 * pow(3, 4),
	 * pow(3, 4) = pow(3, 2) squared, and pow(3, 2) = 9, giving 81 and then 243.
	 */
	public static long pow(final int x, final int n) {
		if (n < 0) {
			final long reciprocal = 1L / x;
			return even(n) ? reciprocal * reciprocal : reciprocal;
		}
		switch (n) {
		case 0: return 1;
		case 1: return x;
		default:
			if (even(n)) {
				final long half_pow_x = pow(x, n / 2);
				return half_pow_x * half_pow_x;
			} else {
				return x * pow(x, n - 1);
			}
		}
	}

	public static boolean even(final int n) {
		return n % 2 == 0;
	}

	public static byte min(final byte x, final byte y) {
		return x < y ? x : y;
	}

	/**
	 * The mixed-width overloads compare in the wider type and narrow only the value they return.
	 */
	public static byte min(final byte x, final int y) {
		return x < y ? x : (byte) y;
	}

	public static byte min(final byte x, final long y) {
		return x < y ? x : (byte) y;
	}

	public static byte min(final int x, final byte y) {
		return x < y ? (byte) x : y;
	}

	public static int min(final int x, final int y) {
		return x < y ? x : y;
	}

	public static int min(final int x, final long y) {
		return x < y ? x : (int) y;
	}

	public static byte min(final long x, final byte y) {
		return x < y ? (byte) x : y;
	}

	public static int min(final long x, final int y) {
		return x < y ? (int) x : y;
	}

	public static long min(final long x, final long y) {
		return x < y ? x : y;
	}

	public static byte max(final byte x, final byte y) {
		return x > y ? x : y;
	}

	public static int max(final int x, final int y) {
		return x > y ? x : y;
	}

	public static long max(final long x, final long y) {
		return x > y ? x : y;
	}

	public static int min(final int x, final int y, final int z) {
		return min(x, min(y, z));
	}

}
