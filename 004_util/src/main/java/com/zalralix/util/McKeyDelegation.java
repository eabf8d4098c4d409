/*
 * Wraps another MiKey given at construction and sends every call shown here, including toString,
 * hashCode, equals and compareTo, to it unchanged. A subclass can therefore override only the
 * methods it needs to change and inherit the rest. The wrapped key is the only state, and it is
 * never replaced.
 */
package com.zalralix.util;

/**
 * Convenience class to make simple wrapper implementations of MiKey.
 *
 * Wrap an internal MiKey, and delegate all methods on MiKey to the
 * wrapped key implementation.
 */
public abstract class McKeyDelegation implements MiKey {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored without a null check, so a null key fails with a NullPointerException on the first
	 * forwarded call rather than in the constructor.
	 */
	private final MiKey delegate;

	public McKeyDelegation(final MiKey delegate) {
		this.delegate = delegate;
	}

	// methods form MiKey:

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public int hashCode() {
		// Returns the wrapped key's hash, so a wrapper and the key it wraps hash alike.
		return delegate.hashCode();
	}

	@Deprecated
	@Override
	public boolean equals(final Object obj) {
		// The argument goes to the wrapped key as it is, so the wrapped key's equals alone decides
		// the result.
		return delegate.equals(obj);
	}

	@Override
	public int compareTo(final MiKey o) {
		return delegate.compareTo(o);
	}

	@Override
	public String asFilename() {
		return delegate.asFilename();
	}

	@Override
	public String asFilename(final boolean doLowercase) {
		return delegate.asFilename(doLowercase);
	}

	@Override
	public int length() {
		return delegate.length();
	}

	@Override
	public boolean isLike(final String str) {
		return delegate.isLike(str);
	}

	@Override
	public boolean equalsTS(final MiKey key) {
		return delegate.equalsTS(key);
	}

	@Override
	public String asString() {
		return delegate.asString();
	}

	@Override
	public String asCanonical() {
		return delegate.asCanonical();
	}

	@Override
	public boolean isDefined() {
		return delegate.isDefined();
	}

	@Override
	public boolean isUndefined() {
		return delegate.isUndefined();
	}

	@Override
	public MiKey concat(final String str) {
		// The result comes straight from the wrapped key and is not wrapped again, so it is not an
		// instance of the subclass.
		return delegate.concat(str);
	}

	@Override
	public MiKey concat(final MiKey keyStr) {
		return delegate.concat(keyStr);
	}

	@Override
	public MiKey concat(final int index) {
		return delegate.concat(index);
	}

	@Override
	public MiKey concat(final char c) {
		return delegate.concat(c);
	}

	@Override
	public boolean startsWith(final MiKey prefix) {
		return delegate.startsWith(prefix);
	}

	@Override
	public boolean startsWith(final String prefix) {
		return delegate.startsWith(prefix);
	}

	@Override
	public boolean endsWith(final MiKey suffix) {
		return delegate.endsWith(suffix);
	}

	@Override
	public boolean endsWith(final String suffix) {
		return delegate.endsWith(suffix);
	}

}
