/*
 * Immutable min, preferred and max triple for layout sizing. Static helpers combine two triples
 * field by field (largest, smallest or sum), and expand adds the same amount to all three.
 * Instances come from create, which returns the shared ZERO for an all-zero triple, from those
 * helpers, or from fromString. fromString resolves a name against a map of named sizes before
 * trying to parse three numbers. equals and hashCode compare only the three values, so equality
 * does not depend on which path built an instance.
 */
package com.zalralix.util.layout;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.MiMap;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public final class McSizes implements MiSizes {

	public static MiSizes zero() {
		return ZERO;
	}

	/**
	 * Only this factory maps an all-zero triple to the shared ZERO; max, min, add and expand
	 * construct new instances directly, so an all-zero result from them is a separate but equal
	 * object.
	 */
	public static MiSizes create(final int min, final int preferred, final int max) {
		if (min == 0 && preferred == 0 && max == 0) {
			return ZERO;
		}
		return new McSizes(min, preferred, max);
	}

	private static final McSizes ZERO = new McSizes();

	private final int min;
	private final int preferred;
	private final int max;

	private McSizes(final int min, final int preferred, final int max) {
		this.min = min;
		this.preferred = preferred;
		this.max = max;
	}

	private McSizes() {
		min = 0;
		preferred = 0;
		max = 0;
	}

	@Override
	public int getMax() {
		return max;
	}

	@Override
	public int getMin() {
		return min;
	}

	@Override
	public int getPreferred() {
		return preferred;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("McSizes: ").append("min=").append(min).append(", pref=").append(preferred).append(", max=").append(max);
		return sb.toString();
	}

	/**
	 * Each field is chosen on its own, so max of (1,5,9) and (3,4,10) is (3,5,10), a triple
	 * neither argument had.
	 */
	public static MiSizes max(final MiSizes size1, final MiSizes size2) {
		return new McSizes(Math.max(size1.getMin(), size2.getMin()), Math.max(size1.getPreferred(), size2.getPreferred()), Math.max(
				size1.getMax(),
				size2.getMax()));
	}

	public static MiSizes min(final MiSizes size1, final MiSizes size2) {
		return new McSizes(Math.min(size1.getMin(), size2.getMin()), Math.min(size1.getPreferred(), size2.getPreferred()), Math.min(
				size1.getMax(),
				size2.getMax()));
	}

	public static MiSizes add(final MiSizes size1, final MiSizes size2) {
		return new McSizes(size1.getMin() + size2.getMin(), size1.getPreferred() + size2.getPreferred(), size1.getMax() + size2.getMax());
	}

	/**
	 * Adds size to each of the three values; a negative size shrinks them, e.g.
	 * (10,20,30).expand(-5) gives (5,15,25).
	 */
	@Override
	public MiSizes expand(final int size) {
		return new McSizes(min + size, preferred + size, max + size);
	}

	/**
	 * A name found in namedSizes wins over parsing, so a key spelled like '1,2,3' returns the
	 * mapped entry. Otherwise all whitespace is removed and the rest is split on commas.
	 * StringTokenizer skips empty tokens, so ' 10, 20 ,30' and '10,,20,30' both give (10,20,30).
	 */
	public static MiSizes fromString(final String value, final MiMap<MiKey, MiSizes> namedSizes) {
		MiKey keyString = McKey.key(value);
		if (namedSizes.containsKeyTS(keyString)) {
			return namedSizes.getTS(keyString);
		} else {
			final StringTokenizer st = new StringTokenizer(StringUtils.deleteWhitespace(value), ",");
			if (st.countTokens() == 3) {
				final String min = st.nextToken();
				final String pref = st.nextToken();
				final String max = st.nextToken();
				try {
					return new McSizes(Integer.parseInt(min), Integer.parseInt(pref), Integer.parseInt(max));
				} catch (final NumberFormatException e) {
					throw McError.create("Wrong format for sizes: (" + min + "," + pref + "," + max + ")", e);
				}
			} else {
				// No token has been read on this path, so the message lists every token, e.g.
				// '1,2' reports '1, 2'.
				throw McError.create("Wrong format for sizes: '" + toString(st) + "'");
			}
		}
	}

	/**
	 * Drains the tokenizer, joining the remaining tokens with ', '.
	 */
	private static String toString(final StringTokenizer tokenizer) {
		StringBuffer s = new StringBuffer();
		while (tokenizer.hasMoreTokens()) {
			s.append(s.length() > 0 ? ", " : "").append(tokenizer.nextToken());
		}
		return s.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + max;
		result = prime * result + min;
		result = prime * result + preferred;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McSizes other = (McSizes) obj;
		if (max != other.max) {
			return false;
		}
		if (min != other.min) {
			return false;
		}
		if (preferred != other.preferred) {
			return false;
		}
		return true;
	}

}
