/*
 * Immutable pair of a value and a second FW payload, read back separately through unwrap and
 * unwrapFW.
 */
package com.zalralix.util;

public class McWrapFW<T, FW> implements MiWrapFW<T, FW> {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("NonSerializableFieldInSerializableClass")
	private final T content;

	@SuppressWarnings("NonSerializableFieldInSerializableClass")
	private final FW fwData;

	public McWrapFW(final T content, final FW fwData) {
		this.content = content;
		this.fwData = fwData;
	}

	/**
	 * Stores the content taken out of the given wrapper, not the wrapper itself.
	 */
	public McWrapFW(final MiWrap<T> content, final FW fwData) {
		this.content = content.unwrap();
		this.fwData = fwData;
	}

	@Override
	public T unwrap() {
		return content;
	}

	@Override
	public FW unwrapFW() {
		return fwData;
	}

}
