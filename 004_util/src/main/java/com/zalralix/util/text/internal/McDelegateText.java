/*
 * A MiText that forwards each of its methods to one wrapped text, so a subclass can add an
 * interface without changing behavior. McPlainText's template wrapper is one such subclass.
 * Equality is the exception: only another McDelegateText can be equal, compared by the texts they
 * wrap.
 */
package com.zalralix.util.text.internal;

import com.zalralix.util.MiId;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

import java.util.Locale;

public abstract class McDelegateText implements MiText {

	private static final long serialVersionUID = 1L;

	/**
	 * Read by every method; assigned once in the constructor and never replaced.
	 */
	private final MiText text;

	public McDelegateText(MiText text) {
		this.text = text;
	}

	@Override
	public int length() {
		return this.text.length();
	}

	@Override
	public char charAt(int index) {
		return this.text.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return this.text.subSequence(start, end);
	}

	@Override
	public int compareTo(String stringValue) {
		return this.text.compareTo(stringValue);
	}

	@Override
	public int compareTo(MiText that) {
		return this.text.compareTo(that);
	}

	@Override
	public int compareToIgnoreCase(String stringValue) {
		return this.text.compareToIgnoreCase(stringValue);
	}

	@Override
	public int compareToIgnoreCase(MiText that) {
		return this.text.compareToIgnoreCase(that);
	}

	@Override
	public boolean isEmpty() {
		return this.text.isEmpty();
	}

	@Override
	public String asString() {
		return this.text.asString();
	}

	@Override
	public String asStringUnlocalizedWithLocaleComment() {
		return this.text.asStringUnlocalizedWithLocaleComment();
	}

	@Override
	public String asStringUnlocalized() {
		return this.text.asStringUnlocalized();
	}

	@Override
	public boolean equalsTS(MiText that) {
		return this.text.equalsTS(that);
	}

	@Override
	public boolean isLike(MiText that) {
		return this.text.isLike(that);
	}

	@Override
	public boolean isDefined() {
		return this.text.isDefined();
	}

	@Override
	public MiText concat(String stringValue) {
		return this.text.concat(stringValue);
	}

	@Override
	public MiText concat(MiText that) {
		return this.text.concat(that);
	}

	/**
	 * Kept only to forward the deprecated MiText method.
	 */
	@Deprecated
	@Override
	public MiOpt<MiId> getId() {
		return this.text.getId();
	}

	@Override
	public MiOpt<MiKey> getTermKey() {
		return this.text.getTermKey();
	}

	@Override
	public Locale getLocale() {
		return this.text.getLocale();
	}

	/**
	 * Returns the wrapped text's string, so log output cannot tell a delegate from the text it
	 * wraps.
	 */
	@Override
	public String toString() {
		return this.text.toString();
	}

	/**
	 * Two delegates around equal texts are equal whatever their subclass; the bare wrapped text
	 * itself is never equal to its delegate.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof McDelegateText && this.text.equals(((McDelegateText) obj).text);
	}

	/**
	 * Uses the wrapped text's hash, which keeps equal delegates hashing alike.
	 */
	@Override
	public int hashCode() {
		return this.text.hashCode();
	}

}
