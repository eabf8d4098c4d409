/*
 * Holds a replaceable optional value that starts as none; set wraps a value through McOpt.opt and
 * clear returns it to none.
 */
package com.zalralix.util;

public final class McSettableReference<T> implements MiSettableReference<T> {
	public static <T> MiSettableReference<T> create() {
		return new McSettableReference<T>();
	}

	public static <ResultType, ValueType extends ResultType> MiSettableReference<ResultType> create(final ValueType initialValue) {
		final MiSettableReference<ResultType> reference = create();
		reference.set(initialValue);
		return reference;
	}

	/**
	 * Volatile so a value set or cleared on one thread is seen by get on another.
	 */
	private volatile MiOpt<T> optValue = McOpt.none();

	private McSettableReference() {}

	@Override
	public MiOpt<T> get() {
		return this.optValue;
	}

	@Override
	public void set(final T value) {
		this.optValue = McOpt.opt(value);
	}

	@Override
	public void clear() {
		this.optValue = McOpt.none();
	}
}
