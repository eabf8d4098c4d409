package com.zalralix.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.text.BreakIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Static string helpers. Unicode normalization is delegated to a version-specific MIStringUtil
 * that is chosen on first use.
 */
public final class MStringUtil {

	// Helper class providers

	private static Object stringUtilLock = new Object();
	private static MIStringUtil stringUtil;

	/**
	 * Creates the MIStringUtil once, under stringUtilLock, picking the implementation class by the
	 * running Java version. If the class cannot be loaded, stringUtil stays null and loading is
	 * tried again on the next call. A loaded class that does not implement MIStringUtil raises
	 * MInternalError.
	 */
	private static MIStringUtil getStringUtil() {
		synchronized (stringUtilLock) {
			if (stringUtil == null) {
				if (MThisPlatform.getThisPlatform().isJava160OrNewer()) {
					Class c = MClassUtil.loadClassByReflection("com.zalralix.util.MStringUtil16");
					if (c != null) {
						Object normalizer = MReflectionUtil.constructObjectByReflection(c, new Class[] {}, new Object[] {});
						if (normalizer instanceof MIStringUtil) {
							stringUtil = (MIStringUtil)normalizer;
						} else {
							throw new MInternalError("Unable to create UNICODE normalizer for Java 1.6 and later");
						}
					}
				} else {
					Class c = MClassUtil.loadClassByReflection("com.zalralix.util.MStringUtil15");
					if (c != null) {
						Object normalizer = MReflectionUtil.constructObjectByReflection(c, new Class[] {}, new Object[] {});
						if (normalizer instanceof MIStringUtil) {
							stringUtil = (MIStringUtil)normalizer;
						} else {
							throw new MInternalError("Unable to create UNICODE normalizer for Java 1.5");
						}
					}
				}
			}
		}
		return stringUtil;
	}

	// Plain methods
	public static String addArgToURL(String urlStr, String argName, String argValue, String encoding) throws UnsupportedEncodingException
	{
		// Name and value are normalized and then URL-encoded in the given encoding.
		String param = MURLEncoder.encode(normalize(argName), encoding) + "=" + MURLEncoder.encode(normalize(argValue), encoding);
		// A trailing '?' means an empty parameter list. Otherwise the presence of any '?' decides
		// between '?' and '&'. Example: "a?x=1" plus n=v gives "a?x=1&n=v".
		if (urlStr.endsWith("?")) {
			// Parameter list was empty - just add the new parameter
			return urlStr + param;
		} else {
			if (urlStr.indexOf('?') == -1) {
				// No other parameters in the list
				return urlStr + '?' + param;
			} else {
				return urlStr + '&' + param;
			}
		}
	}

	public static URL addArgToURL(URL url, String argName, String argValue, String encoding) throws UnsupportedEncodingException
	{
		String urlStr = addArgToURL(url.toExternalForm(), argName, argValue, encoding);
		try {
			// A MalformedURLException is rethrown as MInternalError, so callers only declare the
			// encoding exception.
			return new URL(urlStr);
		} catch (MalformedURLException e) {
			throw new MInternalError(e);
		}
	}

	/** Expand a quoted string into it's normal form, meaning replace all double occurrences of the specified quote char with single occurrences.  */
	public static String expandString(String str, char quote) {
		// To ensure proper expansion - only duplicates of the specified quote char is replaced

		int length = str.length();
		// The first and last characters are always dropped, quote or not, so input shorter than 3
		// chars gives "". Example with quote '\'': 'it''s' becomes it's, and 'a'b' becomes ab.
		StringBuilder result = new StringBuilder(length);
		boolean lastCharQuote = false;
		// We want to replace duplicates of the quote char - therefore we initially disregard any quote characters in the first and last position in the string and also empty strings (length < 2).
		for (int i = 1; i < length - 1; i++) {
			char c = str.charAt(i);
			if (c == quote) {
				// Did we encounter a duplicate?
				if (lastCharQuote) {
					result.append(c);
					lastCharQuote = false;
				} else {
					lastCharQuote = true;
				}
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	/** This can be optimised with a StringBuffer and by checking if any of the characters needs removal in the first place */
	public static String removeChar(String str, char c)
	{
		String result = "";
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] != c) {
				result += chars[i];
			}
		}
		return result;
	}

	public static String showValue(String name, Object value)
	{
		return name + " = " + value;
	}

	public static String showValue(String name, String value)
	{
		// null is printed unquoted so it can be told apart from the text "null".
		return name + (value == null ? "= null" : " = \"" + value + "\"");
	}

	public static String substitute(final String str, final String oldStr, final String newStr)
	{
		// Replaces non-overlapping matches from left to right and resumes after each replacement,
		// so newStr is never rescanned. oldStr must be non-empty, since the position advances by
		// its length. Example: ("aaa", "aa", "b") gives "ba".
		int pos = 0;
		StringBuilder sb = new StringBuilder();
		while (true) {
			int k = str.indexOf(oldStr, pos);
			if (k == -1) {
				break;
			}
			sb.append(str.substring(pos, k));
			sb.append(newStr);
			pos = k + oldStr.length();
		}
		sb.append(str.substring(pos));
		return sb.toString();
	}

	/**
	 * List to string, useful when debugging.
	 *
	 * @param iterable the list to show
	 * @param delimiter the text put between the items
	 * @return Returns a string representation of the list on the form
	 * <pre>
	 * &lt;item1&gt;&lt;delimiter&gt;&lt;item2&gt;...
	 * </pre> .
	 */
	public static String toString(List<?> iterable, String delimiter)
	{
		StringBuilder sb = new StringBuilder();
		for (Iterator<?> itr = iterable.iterator(); itr.hasNext();) {
			// Elements must be non-null, since toString is called on each one.
			sb.append(itr.next().toString());
			if (itr.hasNext()) {
				sb.append(delimiter);
			}
		}
		return sb.toString();
	}

	public static String toString(Map<?, ?> map, String delimiter)
	{
		StringBuilder sb = new StringBuilder();
		for (Iterator<?> itr = map.entrySet().iterator(); itr.hasNext();) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>)itr.next();
			// Keys must be non-null. A null value is appended as "null".
			sb.append('(').append(entry.getKey().toString()).append(" --> ").append(entry.getValue()).append(')');
			if (itr.hasNext()) {
				sb.append(delimiter);
			}
		}
		return sb.toString();
	}

	/**
	 * Added away from zero before rounding, so values stored just below a half still round up.
	 * Example: 2.675 at precision 2 gives 2.68.
	 */
	private static final double epsilon = Math.pow(10, -11);
	private static final Map<Integer, String> cachedDecimals = Collections.synchronizedMap(new HashMap<Integer, String>());

	public static String formatDecimal(double d, int precision, char decimalSeparator, char groupingSeparator, int groupingSize, boolean plain) {
		// In plain mode a zero value, or one that rounds to zero (0.004 at precision 2), is
		// rendered as an empty string.
		if (d == 0 && plain) {
			return "";
		}

		double actualValue;
		if (d == 0d) {
			actualValue = d;
		} else {
			double diff = (d > 0 ? (d + epsilon) : (d - epsilon));
			// new BigDecimal(double) takes the exact binary value, hence the epsilon. The result
			// already has the requested precision, so DecimalFormat only lays it out.
			actualValue = new BigDecimal(diff).setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		if (actualValue == 0 && plain) {
			return "";
		}
		DecimalFormat decimalFormat;
		if (precision > 0) {
			// Patterns are cached per precision. Precision 2 gives "0.00;-0.00". Grouping comes
			// from setGroupingSize, not from the pattern.
			String pattern = cachedDecimals.get(precision);
			if (pattern == null) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < precision; i++) {
					sb.append('0');
				}
				String snip = sb.toString();
				pattern = "0." + snip + ";-0." + snip;
				cachedDecimals.put(precision, pattern);
			}

			decimalFormat = new DecimalFormat(pattern);
		} else {
			// A precision of zero or below formats without fraction digits.
			decimalFormat = new DecimalFormat("0;-0");
		}
		decimalFormat.setGroupingSize(groupingSize);
		// An undefined grouping character turns grouping off.
		decimalFormat.setGroupingUsed(Character.isDefined(groupingSeparator));
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(decimalSeparator);
		symbols.setGroupingSeparator(groupingSeparator);
		decimalFormat.setDecimalFormatSymbols(symbols);
		return decimalFormat.format(actualValue);
	}

	/**
	 * Results are cached weakly by source string, so an entry can vanish once its key is otherwise
	 * unreachable. The default-locale variants follow the JVM's default locale. The Danish
	 * variants below always use da_DK.
	 */
	private static final WeakHashMap<String, String> toUpperCaseCache = new WeakHashMap<String, String>();

	public static synchronized String cachedToUpperCase(String source) {
		String upper = toUpperCaseCache.get(source);
		if (upper != null) {
			return upper;
		}
		upper = source.toUpperCase();
		toUpperCaseCache.put(source, upper == source ? new String(upper) : upper);
		return upper;
	}

	private static final Locale danishLocale = new Locale("da", "DK");
	private static final WeakHashMap<String, String> toDanishUpperCaseCache = new WeakHashMap<String, String>();

	public static synchronized String cachedToDanishUpperCase(String source) {
		String upper = toDanishUpperCaseCache.get(source);
		if (upper != null) {
			return upper;
		}
		upper = source.toUpperCase(danishLocale);
		toDanishUpperCaseCache.put(source, upper == source ? new String(upper) : upper);
		return upper;
	}

	private static final WeakHashMap<String, String> toLowerCaseCache = new WeakHashMap<String, String>();

	public static synchronized String cachedToLowerCase(String source) {
		String lower = toLowerCaseCache.get(source);
		if (lower != null) {
			return lower;
		}
		lower = source.toLowerCase();
		toLowerCaseCache.put(source, lower == source ? new String(lower) : lower);
		return lower;
	}

	private static final WeakHashMap<String, String> toDanishLowerCaseCache = new WeakHashMap<String, String>();

	public static synchronized String cachedToDanishLowerCase(String source) {
		String lower = toDanishLowerCaseCache.get(source);
		if (lower != null) {
			return lower;
		}
		lower = source.toLowerCase(danishLocale);
		toDanishLowerCaseCache.put(source, lower == source ? new String(lower) : lower);
		return lower;
	}

	public static String toDanishLowerCase(String source) {
		return source.toLowerCase(danishLocale);
	}

	// Unicode helpers
	public static String normalize(String string) {
		return getStringUtil().normalize(string);
	}

	public static byte[] normalizeAndGetBytes(String s, String charsetName) throws UnsupportedEncodingException {
		return getStringUtil().normalizeAndGetBytes(s, charsetName);
	}

	public static boolean isStringEmpty(String string)
	{
		// trim removes chars up to U+0020, so a whitespace-only string counts as empty, as does
		// null.
		return string == null || string.trim().length() == 0;
	}

	/**
	 * Removes only Unicode space characters (Character.isSpaceChar), so tabs and line breaks are
	 * kept while no-break spaces go. The loop walks by code point to keep surrogate pairs whole.
	 * The same instance is returned when nothing was removed.
	 */
	public static String removeWhiteSpace(String string) {
		if (string == null) {
			return null;
		}
		int length = string.length();
		if (length <= 0) {
			return string;
		}
		StringBuilder sb = new StringBuilder();
		boolean found = false;
		for (int i = 0; i < length;) {
			int c = string.codePointAt(i);
			if (Character.isSpaceChar(c)) {
				found = true;
			} else {
				sb.appendCodePoint(c);
			}
			i += Character.charCount(c);
		}
		if (found) {
			return sb.toString();
		}
		return string;
	}

	// Escape char methods
	public static String escapeStringIf(String s, boolean escapeChars) {
		if (s == null) {
			return null;
		}
		if (escapeChars) {
			if (s.indexOf('\n') != -1) {
				return "%[ESC-CHAR-5C]" + s.replace("\\", "\\\\").replace("\n", "\\n");
			} else {
				return s;
			}
		} else {
			return s;
		}
	}

	/**
	 * Computes the Levenshtein distance between two strings
	 * (the minimum cost of transforming one string into the other, where you can insert, remove, or replace one character)
	 */
	public static int LevenshteinDistance(final String s, final String t) {
		// Compares UTF-16 chars, so a surrogate pair counts as two. Uses (n+1)*(m+1) ints.
		// Example: "kitten" and "sitting" give 3.
		final int n = s.length(); // length of s
		final int m = t.length(); // length of t
		// check for trivial cases
		if (n == 0) {
			return m;
		} else if (m == 0) {
			return n;
		}
		// d is a table with n+1 rows and m+1 columns
		final int[][] d = new int[n + 1][m + 1];
		for (int i = 0; i <= n; i++) {
			d[i][0] = i;
		}
		for (int j = 0; j <= m; j++) {
			d[0][j] = j;
		}
		for (int i = 1; i <= n; i++) {
			final char s_i = s.charAt(i - 1);
			for (int j = 1; j <= m; j++) {
				final char t_j = t.charAt(j - 1);
				final int cost;
				if (s_i == t_j) {
					cost = 0;
				} else {
					cost = 1;
				}
				final int above = d[i - 1][j] + 1;
				final int left = d[i][j - 1] + 1;
				final int diag = d[i - 1][j - 1] + cost;
				d[i][j] = MMathUtil.min(above, left, diag);
			}
		}
		// return result
		return d[n][m];
	}

	/** Returns a new ByteBuffer with twice the capacity of the given one, filled with the given buffer's remaining bytes. */
	private static ByteBuffer extendByteBuffer(ByteBuffer oldBuffer) {
		// Copies the bytes from position to limit of oldBuffer. The new buffer's position is left
		// just after them.
		if (oldBuffer != null) {
			int oldBufferSize = oldBuffer.capacity();
			return ByteBuffer.allocate(oldBufferSize * 2).put(oldBuffer);
		} else {
			return null;
		}
	}

	/**
	 * Returns the character at index i of the string without separating UTF-16 surrogate pairs.
	 * With useBreakIterator=true the character boundaries of a character BreakIterator are used, so composed characters are returned as a whole.
	 * With useBreakIterator=false a high surrogate followed by a low surrogate is returned as one character; any other char is returned on its own.
	 * The code point of the returned character is available by ".codePointAt(0)".
	 * @param checkString - the string
	 * @param useBreakIterator - breaking/composed-character-iteration against simple piecing together of UTF-16 chars.
	 * @param i - the supplied index.
	 * @return the character starting at index i
	 */
	public static String getSurrogateCharacterAt(String checkString, boolean useBreakIterator, int i) {
		if (checkString == null) {
			throw new IllegalArgumentException("'s' must be != null");
		}
		if (i < 0 || i >= checkString.length()) {
			throw new IllegalArgumentException("'i' not in range allowed by 's'. 'i' = " + i + " , 's' = '" + checkString + "'");
		}
		if (useBreakIterator) {
			/* For the "advanced" case: let the BreakIterator find the character boundaries */
			BreakIterator breakIterator = BreakIterator.getCharacterInstance(Locale.US);
			String localString = checkString.substring(i);
			breakIterator.setText(localString);
			int start = breakIterator.current();
			int end = breakIterator.next();
			if (end != BreakIterator.DONE) {
				return localString.substring(start, end);
			} else {
				return localString.substring(start);
			}
		}
		/* For the non-advanced case (just iterate the characters): Check if the current character is a surrogate-pair and fix if necessary */
		char c = checkString.charAt(i);
		if (Character.isHighSurrogate(c)) {
			if (i + 1 < checkString.length()) {
				char next = checkString.charAt(i + 1);
				if (Character.isLowSurrogate(next)) {
					return new String(new char[] {c, next});
				} else {
					/* A lone high surrogate char: return it on its own */
					return new String(new char[] {c});
				}
			} else {
				/* A high surrogate char at the end of the string: return it on its own */
				return new String(new char[] {c});
			}
		} else {
			return new String(new char[] {c});
		}
	}

	/** Returns the Unicode code point at the index i, combining a UTF-16 surrogate pair into one code point. */
	public static int getCharacterAt(String str, int i) {
		// A lone surrogate yields its own char value.
		String variableString = getSurrogateCharacterAt(str, false, i);
		return variableString.codePointAt(0);
	}

	/**
	 * Returns each distinct grapheme cluster that starts with a high surrogate. Null, empty or
	 * whitespace-only input gives an empty set.
	 */
	public static Set<String> checkSurrogates(String checkString, boolean breakIteratorActive) {
		if (isStringEmpty(checkString)) {
			return Collections.emptySet();
		} else if (breakIteratorActive) {
			/* when breakIterator (by "composed-chars") is active: do not even bother to check for surrogates */
			return Collections.emptySet();
		} else {
			Set<String> violatingStrings = new HashSet<String>();
			for (int i = 0; i < checkString.length(); i++) {
				/* check for high surrogate chars */
				char c = checkString.charAt(i);
				if (Character.isHighSurrogate(c)) {
					/* use the break iterator on high surrogates */
					String toBeChecked = getSurrogateCharacterAt(checkString, true, i);
					violatingStrings.add(toBeChecked);
					/* skip to next character (and counting from next character) */
					i = i + toBeChecked.length() - 1;
				}
			}
			return violatingStrings;
		}
	}

	public static Set<String> checkEncoding(String checkString, final String charsetName) {
		// Charset.forName throws for unknown or illegal names, so callers must be ready for that
		// exception.
		Charset cs = Charset.forName(charsetName);
		if (cs == null) {
			return Collections.emptySet();
		} else if (isStringEmpty(checkString)) {
			// When the string to be checked is empty
			return Collections.emptySet();
		} else {
			Set<String> violatingStrings = new HashSet<String>();

			CharsetEncoder encoder = cs.newEncoder();
			encoder.reset();

			CharBuffer charBuffer = CharBuffer.allocate(checkString.length());
			// Output starts at 4 bytes per char and doubles on overflow. The encoded bytes are
			// discarded; only the set of unencodable substrings is returned.
			ByteBuffer resultBuffer = ByteBuffer.allocate(checkString.length() * 4);
			charBuffer.append(checkString);
			charBuffer.flip();

			while (charBuffer.hasRemaining()) {
				// endOfInput is false here. The final call with true follows after the loop.
				CoderResult cr = encoder.encode(charBuffer, resultBuffer, false);
				if (cr.isUnderflow() && charBuffer.hasRemaining()) {
					// The encoder waits for more input although characters remain - skip one character
					charBuffer.get();
				} else if (cr.isOverflow()) {
					resultBuffer = extendByteBuffer(resultBuffer);
				} else if (cr.isError() && charBuffer.hasRemaining()) {
					/* Collect the characters that could not be encoded */
					StringBuilder violator = new StringBuilder();
					// cr.length() is the number of malformed or unmappable chars at the buffer
					// position. Consuming them lets encoding continue past them.
					for (int i = 0; i < cr.length(); i++) {
						violator.append(charBuffer.get());
					}
					violatingStrings.add(violator.toString());
				}
			}
			/* Finish the legal encoding */
			while (encoder.encode(charBuffer, resultBuffer, true).isOverflow()) {
				resultBuffer = extendByteBuffer(resultBuffer);
			}
			/* finish the finishing */
			while (encoder.flush(resultBuffer).isOverflow()) {
				resultBuffer = extendByteBuffer(resultBuffer);
			}
			return violatingStrings;
		}
	}
}
