/*
 * Builds a toString text by appending the components of a pair or triple after the class's simple
 * name. The separator starts as "[ " and becomes ", " after the first component, and build closes
 * with " ]"; a pair of "a" and 1 gives "McPair[ a, 1 ]".
 */
package com.zalralix.util;

import com.zalralix.util.tuples.MiPair;
import com.zalralix.util.tuples.MiTriple;

/**
 * Builds toString texts such as "McPair[ first, second ]": the class's simple name, then the
 * appended components.
 */
public final class McToStringBuilder {

	private final StringBuilder sb = new StringBuilder();
	private String separator = "[ ";

	private McToStringBuilder(final Class<?> clazz) {
		this.sb.append(clazz.getSimpleName());
	}

	public static McToStringBuilder classBasedBuilder(final Class<?> clazz) {
		return new McToStringBuilder(clazz);
	}

	public McToStringBuilder appendPair(final MiPair<?, ?> pair) {
		return append(pair.getFirst()).append(pair.getSecond());
	}

	public McToStringBuilder appendTriple(final MiTriple<?, ?, ?> triple) {
		return append(triple.getFirst()).append(triple.getSecond()).append(triple.getThird());
	}

	private McToStringBuilder append(final Object component) {
		this.sb.append(this.separator).append(component);
		this.separator = ", ";
		return this;
	}

	/**
	 * build appends the closing bracket to the same StringBuilder, so each call adds it again.
	 */
	public String build() {
		return this.sb.append(" ]").toString();
	}
}
