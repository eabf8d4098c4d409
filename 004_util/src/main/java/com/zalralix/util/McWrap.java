/*
 * Immutable holder for one value of any type, built directly or through wrap and read back with
 * unwrap; toString renders it as Wrap<value>.
 */
package com.zalralix.util;

public final class McWrap<T> implements MiWrap<T> {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("NonSerializableFieldInSerializableClass")
	private final T content;

	public McWrap(final T content) {
		this.content = content;
	}

	public static <T> MiWrap<T> wrap(final T content) {
		return new McWrap<T>(content);
	}

	@Override
	public T unwrap() {
		return content;
	}

	@Override
	public String toString() {
		// Calls toString on the content directly, so a null content throws NullPointerException
		// here.
		return new StringBuilder("Wrap<").append(content.toString()).append(">").toString();
	}

}
