/*
 * Exposes a key and its data as a read-only mapping by storing them in an internal McPair and
 * reading back its first and second components.
 */
package com.zalralix.util.tuples;

public class McMapping<T1, T2> implements MiMapping<T1, T2> {

	private static final long serialVersionUID = 1L;
	private final McPair<T1, T2> pair;

	public McMapping(final T1 key, final T2 data) {
		this.pair = new McPair<>(key, data);
	}

	@Override
	public T1 getKey() {
		return this.pair.getFirst();
	}

	@Override
	public T2 getData() {
		return this.pair.getSecond();
	}

	@Override
	public String toString() {
		return "key=<" + getKey() + "> data=<" + getData() + ">";
	}
}
