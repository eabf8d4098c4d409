package com.zalralix.util;

import java.io.Serializable;
import java.util.Locale;

/**<p>An immutable string.</p>
 * <p>For backwards compatibility the manipulation methods of the ordinary Java string still exist,
 * but, just like the standard Java string, they all produce new string instances.
 * This also means that ordinary strings can be acquired from the MiText Objects when needed (i.e. when presented in the GUI).</p>
 * <p>This interface extends java.lang.CharSequence.</p>
 * <p>Unlike String, MiText equals returns true if the texts are logically identical.</p>
 */
public interface MiText extends MiOptional, java.lang.CharSequence, Comparable<MiText>, Serializable, MiEqualsTS<MiText> {

	/**
	 * Compares two Strings lexicographically.
	 * The comparison is based on the Unicode value of each character in
	 * the strings. The character sequence represented by this
	 * <code>String</code> object is compared lexicographically to the
	 * character sequence represented by the argument string. The result is
	 * a negative integer if this <code>String</code> object
	 * lexicographically precedes the argument string. The result is a
	 * positive integer if this <code>String</code> object lexicographically
	 * follows the argument string. The result is zero if the strings
	 * are equal; <code>compareToTS</code> returns <code>0</code> exactly when
	 * the {@link MiText#equalsTS(com.zalralix.util.MiText)}method would return
	 * <code>true</code>.
	 * <p>
	 * This is the definition of lexicographic ordering. If two strings are
	 * different, then either they have different characters at some index
	 * that is a valid index for both strings, or their lengths are different,
	 * or both. If they have different characters at one or more index
	 * positions, let <i>k</i> be the smallest such index; then the string
	 * whose character at position <i>k</i> has the smaller value, as
	 * determined by using the &lt; operator, lexicographically precedes the
	 * other string. In this case, <code>compareToTS</code> returns the
	 * difference of the two character values at position <code>k</code> in
	 * the two string -- that is, the value:
	 * <blockquote><pre>
	 * this.charAt(k)-anotherString.charAt(k)
	 * </pre></blockquote>
	 * If there is no index position at which they differ, then the shorter
	 * string lexicographically precedes the longer string. In this case,
	 * <code>compareToTS</code> returns the difference of the lengths of the
	 * strings -- that is, the value:
	 * <blockquote><pre>
	 * this.length()-anotherString.length()
	 * </pre></blockquote>
	 *
	 * @param   anotherText   the <code>MiText</code> to be compared.
	 * @return  the value <code>0</code> if the argument string is equal to
	 *          this string; a value less than <code>0</code> if this string
	 *          is lexicographically less than the string argument; and a
	 *          value greater than <code>0</code> if this string is
	 *          lexicographically greater than the string argument.
	 */
	public int compareTo(String anotherText);

	/**
	 * MiText overload with the same rules as the String overload above. For example, "ab" against
	 * "ad" gives 'b' - 'd' = -2, and "ab" against "abc" gives 2 - 3 = -1. Because MiText is
	 * Comparable, a result of 0 must coincide with equalsTS returning true. Otherwise sorted
	 * collections and equality-based lookups disagree.
	 */
	public int compareTo(MiText anotherText);

	/**
	 * Compares two strings lexicographically, ignoring case
	 * differences. This method returns an integer whose sign is that of
	 * calling <code>compareToTS</code> with normalized versions of the strings
	 * where case differences have been eliminated by calling
	 * <code>Character.toLowerCase(Character.toUpperCase(character))</code> on
	 * each character.
	 * <p>
	 * Note that this method does <em>not</em> take locale into account,
	 * and will result in an unsatisfactory ordering for certain locales.
	 * The java.text package provides <em>collators</em> to allow
	 * locale-sensitive ordering.
	 *
	 * @param   anotherText   the text to be compared.
	 * @return  a negative integer, zero, or a positive integer as the specified
	 *		 String is greater than, equal to, or less than this String, ignoring
	 *		 case considerations.
	 */
	public int compareToIgnoreCase(String anotherText);

	/**
	 * MiText overload with the same case folding as the String variant. The result does not depend
	 * on locale.
	 */
	public int compareToIgnoreCase(MiText anotherText);

	/**
	 * Returns <tt>true</tt> if, and only if, {@link #length()} is <tt>0</tt>.
	 *
	 * @return <tt>true</tt> if {@link #length()} is <tt>0</tt>, otherwise
	 * <tt>false</tt>
	 */
	public boolean isEmpty();

	/** <p>Extract this text as a String.</p>
	 *
	 * <p>This method should only be used when absolutely necessary. Strings should normally be replaced
	 * with MiText as soon as possible.</p>
	 *
	 * @return this text as an ordinary String
	 */
	public String asString();

	/** Translate a MiText according to the locale 'primaryname' of MiText. */
	public String asStringUnlocalizedWithLocaleComment();

	/** Translate a MiText according to the locale 'primaryname' of MiText.
	 */
	public String asStringUnlocalized();

	/**
	 * <b>Deprecated, use asStringUnlocalized()</b>
	 * Extract this text as String, but return the text that was used to construct this instance (i.e. unlocalized).
	 * @return this text as String (unlocalized)
	 * @deprecated
	 */
	@Deprecated
	public default String asRawString() { return asStringUnlocalized(); }

	/**
	 * Compares this string to the specified object.  The result is
	 * <code>true</code> if and only if the argument is not
	 * <code>null</code> and is a MiText object that represents a text that is
	 * identical to the text represented by this
	 * <tt>MiText</tt> object; <code>false</code> otherwise.
	 *
	 * @param obj
	 *	The object to compare this <tt>MiText</tt> against
	 *
	 * @return  <code>true</code> if the <code>MiText</code>s are logically the same,
	 *		  <code>false</code> otherwise.
	 */
	@Override
	@Deprecated
	public boolean equals(Object obj);

	/**
	 * Compares this string to the specified object.  The result is
	 * <code>true</code> if and only if the argument is not
	 * <code>null</code> and is a MiText object that represents a text that is
	 * identical to the text represented by this
	 * <tt>MiText</tt> object; <code>false</code> otherwise.
	 *
	 * @param anotherText  The MiText to compare this <tt>MiText</tt> against
	 *
	 * @return  <code>true</code> if the <code>MiText</code>s are logically the same,
	 *		  <code>false</code> otherwise.
	 */
	public boolean equalsTS(MiText anotherText);

	/**
	 * <p>Returns true if the two MiText instances represent the same text value (are like each other), compared case-insensitively.</p>
	 * @param anotherText the MiText that this MiText must be like in order to return true
	 * @return <code>true</code> if the two MiText instances represent the same text value, <code>false</code> otherwise.
	 */
	public boolean isLike(MiText anotherText);

	/**
	 * @return A hashcode integer value, which represent this object.
	 */
	@Override
	public int hashCode();

	/**
	 * Redeclared from MiOptional beside isEmpty. Defined and empty are two separate questions in
	 * this contract, so a caller must not use one in place of the other.
	 */
	@Override
	public boolean isDefined();

	/** Concatenate this MiText and the specified text.
	 *
	 * @param text the text to concatenate to this MiText
	 * @return a new MiText instance representing the concatenation between this and text (similar to String.concat())
	 */
	public MiText concat(String text);

	/**
	 * Returns a new instance and leaves this text unchanged, as the immutability rule in the
	 * interface comment requires.
	 */
	public MiText concat(MiText text);

	/**
	 * Returns the primary id of this text if it was created through translation or none otherwise.
	 * The primary id is used by the translation engine to translate the text
	 * into different locales.</p>
	 *
	 * @return the primary id of this text
	 */
	@Deprecated
	public MiOpt<MiId> getId();

	/**
	 * Returns The MiKey for the text with the specific term.
	 * @return NONE if argument text is not valid
	 */
	public MiOpt<MiKey> getTermKey();

	/**
	 * Returns a plain Locale, not an MiOpt, so every MiText must be able to answer it.
	 */
	public Locale getLocale();

}
