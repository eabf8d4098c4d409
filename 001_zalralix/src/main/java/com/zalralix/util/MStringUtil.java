package com.zalralix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;
import java.text.BreakIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Contains useful String manipulation methods.
 */
public final class MStringUtil {

  /**
   * Guards the one-time creation of stringUtil. Every read and write of that field in
   * getStringUtil happens under this lock.
   */
  private static Object stringUtilLock = new Object();
  private static MIStringUtil stringUtil = null;

  // Lazily creates the string util matching the running Java version
  // (MStringUtil16 for Java 1.6 and later, MStringUtil15 otherwise).
  private static MIStringUtil getStringUtil() {
    synchronized (stringUtilLock) {
      // Creation is attempted only while the field is null. If the class cannot be loaded, the
      // field stays null, null is returned, and the next call tries again.
      if (stringUtil == null) {
        if (MThisPlatform.getThisPlatform().isJava160OrNewer()) {
          // Load the Java 1.6 specific string util
          Class<?> zalralixStringUtilClass = McClassUtil.loadClassByReflection("com.zalralix.util.MStringUtil16");
          if (zalralixStringUtilClass != null) {
            Object zalralixStringUtil = MReflectionUtil.constructObjectByReflection(zalralixStringUtilClass, new Class[] {}, new Object[] {});
            // A loaded class that does not implement MIStringUtil is an internal error; it is
            // never stored.
            if (!(zalralixStringUtil instanceof MIStringUtil)) {
              throw new MInternalError("Unable to create UNICODE normalizer for Java 1.6 and later");
            }
            stringUtil = (MIStringUtil)zalralixStringUtil;
          }
        }
        else {
          // Load the Java 1.5 specific string util
          Class<?> zalralixStringUtilClass = McClassUtil.loadClassByReflection("com.zalralix.util.MStringUtil15");
          if (zalralixStringUtilClass != null) {
            Object zalralixStringUtil = MReflectionUtil.constructObjectByReflection(zalralixStringUtilClass, new Class[] {}, new Object[] {});
            if (!(zalralixStringUtil instanceof MIStringUtil)) {
              throw new MInternalError("Unable to create UNICODE normalizer for Java 1.5");
            }
            stringUtil = (MIStringUtil)zalralixStringUtil;
          }
        }
      }
    }
    return stringUtil;
  }

  /**
   * Adds argument (key-value pair) to URL specified as string.
   */
  public static String addArgToURL(String url, String arg, String val, String enc) throws UnsupportedEncodingException {
    // encode url query string!
    arg = MURLEncoder.encode(normalize(arg), enc);
    // Both name and value are normalized before URL encoding with enc, so the encoded bytes follow
    // the normalized form.
    val = MURLEncoder.encode(normalize(val), enc);

    // concat arg-val-pair to url!
    String pair = arg + "=" + val;
    // There are three cases. A trailing "?" takes the pair directly, no "?" adds "?pair",
    // otherwise "&pair" is added. Example: "a?x=1", y, 2 gives "a?x=1&y=2".
    if (url.endsWith("?"))
    { // append to existing query
      url += pair;
    }
    else if (url.indexOf('?') == -1) {
      // append as first key-value pair!
      url += '?' + pair;
    }
    else
    { // append as next key-value pair!
      url += '&' + pair;
    }
    return url;
  }

  /**
   * Adds argument (key-value pair) to URL.
   */
  public static URL addArgToURL(URL url, String arg, String val, String enc) throws UnsupportedEncodingException {
    // add arg-val-pair!
    String newUrlString = addArgToURL(url.toExternalForm(), arg, val, enc);

    // create URL and return!
    try {
      // The input came from a valid URL plus an encoded pair, so a MalformedURLException is
      // reported as an internal error.
      URL newUrl = new URL(newUrlString);
      return newUrl;
    }
    catch (MalformedURLException ex) {
      // should never occur!
      throw new MInternalError(ex);
    }
  }

  /**
   * Drops the first and last character of a string and collapses each doubled {@code delim} into a single one;
   * a single {@code delim} is dropped.
   * @param string the String to expand.
   * @param delim the delimiter to expand.
   * @return the expanded String.
   */
  public static String expandString(String string, char delim) {
    // The first and last characters are dropped without checking that they are delim. Strings
    // shorter than two characters give "". Example with delim '"': "\"a\"\"b\"" gives a"b.
    int n = string.length();
    StringBuilder newString = new StringBuilder(n);
    boolean maybeEnd = false;
    for (int i = 1; i < n - 1; i++) { // skip first and last delimiter!
      char c = string.charAt(i);
      if (c == delim) {
        // A delim seen while maybeEnd is set is appended once and clears the flag. Other
        // characters clear the flag.
        if (maybeEnd) {
          newString.append(c);
          maybeEnd = false; // no end after delim-delim!
        }
        else {
          maybeEnd = true; // maybe end?
        }
      }
      else {
        newString.append(c);
        maybeEnd = false;
      }
    }
    return newString.toString();
  }

  /**
   * Always returns a new string with every occurrence of c removed.
   */
  public static String removeChar(String string, char c) {
    String result = "";
    char ca[] = string.toCharArray();
    for (int i = 0; i < ca.length; i++) {
      if (ca[i] != c) {
        result += ca[i];
      }
    }
    return result;
  }

  /**
   * Returns a string showing the provided variable name and its contents in this form:<br/>
   * "<tt>&lt;name&gt;</tt>&nbsp<tt>=</tt>&nbsp<tt>&lt;value&gt;</tt>", eg. "x = 10".<br/>
   * The value is written with its <tt>toString()</tt> method.
   */
  public static String showValue(String name, Object value) {
    return name + " = " + value;
  }

  /**
   * String value, shown in quotes:
   * See showValue(String name, Object value).
   */
  public static String showValue(String name, String text) {
    // Null text is shown without quotes.
    return name + (text == null ? "= null" : " = \"" + text + "\"");
  }

  /**
   * Substitute all occurrences of one string for another string.
   */
  public static String substitute(String sourceString, String find, String replaceWith) {
    // ! find string must be != null !
    // find string.
    StringBuilder result = new StringBuilder();
    // find must also be non-empty. An empty match would never advance sourceStringPos.
    int sourceStringPos = 0;
    int f = 0;

    // Matches never overlap, because the search resumes after the replaced occurrence. Example:
    // substitute("aaa", "aa", "b") gives "ba".
    while ((f = sourceString.indexOf(find, sourceStringPos)) != -1) {
      // add section until this occurrence.
      result.append(sourceString.substring(sourceStringPos, f)).append(replaceWith);

      // on to next one
      sourceStringPos = f + find.length();
    }

    // append anything past the last find string.
    result.append(sourceString.substring(sourceStringPos));

    // return the result
    return result.toString();
  }

  /**
   * Concatenate the string representations of the members of the collection using the given separator.<br/>
   * Note: all members are converted into strings via the toString() method.
   */
  public static String toString (List<?> list, String sep) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<?> i = list.iterator(); i.hasNext(); )  {
      final Object v = i.next();
      // Elements must be non-null. sep goes only between elements, so an empty list gives "".
      sb.append(v.toString());
      if (i.hasNext())  {
        sb.append(sep);
      }
    }
    return sb.toString();
  }

  /**
   * Concatenate the string representations of the key and value
   * of the Map using the given separator.<br/>
   * Same reservations as in toString(List<?> list, String sep)!
   */
  public static String toString (Map<?,?> map, String sep) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<?> i = map.entrySet().iterator(); i.hasNext(); )  {
      Map.Entry<?,?> v = (Map.Entry<?,?>) i.next();
      // Keys must be non-null because toString is called on them. Values may be null and print as
      // "null". Each entry looks like "(k --> v)".
      sb.append('(').append(v.getKey().toString()).append(" --> ").append(v.getValue()).append(')');
      if (i.hasNext())  {
        sb.append(sep);
      }
    }
    return sb.toString();
  }

  /**
   * 1e-11 pushes a value away from zero before rounding. Example: 0.145 is stored as
   * 0.14499999999999999, which becomes 0.14500000001 and rounds to 0.15 at scale 2.
   */
  private static final double epsilon = Math.pow(10, -11);
  /**
   * Holds DecimalFormat pattern strings keyed by scale, each built once.
   */
  private static final Map<Integer,String> cachedDecimals = new HashMap<Integer,String>();

  /**
   * Converts a number to a string representation, with display precision as given by scale parameter.
   * @return a Numeric string
   */
  public static String formatDecimal(double number, int scale, char decimalSeparator, char groupingSeparator,
                                     int groupingSize, boolean zeroIsEmptyString) {
    if ((number == 0) && (zeroIsEmptyString)) {
      return "";
    }
    // round number to scale decimal places
    if (number != 0) {
      // epsilon handles values like 0.15 which can't be represented exactly as a double
      BigDecimal bd = new BigDecimal(number + (number > 0 ? epsilon : -epsilon));
      // Rounding can produce zero, for example 0.004 at scale 2, so zero is checked again after
      // rounding.
      bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
      number = bd.doubleValue();
      if ((number == 0) && (zeroIsEmptyString)) {
        return "";
      }
    }
    DecimalFormat df;
    if (scale > 0) {
      String scaleString = cachedDecimals.get(scale);
      if (scaleString == null) {
        StringBuilder tmp = new StringBuilder();
        for (int s = 0; s < scale; s++) {
          tmp.append('0');
        }
        String s = tmp.toString();
        // add sign for negatives
        scaleString = "0." + s + ";-0." + s;
        cachedDecimals.put(scale, scaleString);
      }
      df = new DecimalFormat(scaleString);
    }
    else {
      // Used for scale 0 or negative. A negative scale has already rounded to tens, hundreds and
      // so on; for example 1234 at scale -2 prints "1200".
      df = new DecimalFormat("0;-0");
    }
    df.setGroupingSize(groupingSize);
    // Grouping is switched on only when groupingSeparator is a defined Unicode character.
    df.setGroupingUsed(Character.isDefined(groupingSeparator));
    // Only the two separators come from the arguments. All other symbols come from the default
    // locale.
    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
    decimalFormatSymbols.setDecimalSeparator(decimalSeparator);
    decimalFormatSymbols.setGroupingSeparator(groupingSeparator);
    df.setDecimalFormatSymbols(decimalFormatSymbols);
    return df.format(number);
  }

  /**
   * Keys are held weakly, so an entry can disappear once its source string is no longer referenced
   * elsewhere.
   */
  private static final WeakHashMap<String, String> toUpperCaseCache = new WeakHashMap<String, String>();

  /**
   * Cached version of toUpperCase(), using default locale
   */
  public static synchronized String cachedToUpperCase(String src) {
    String res;
    // Cached values are never null, so null means a miss.
    if ((res = toUpperCaseCache.get(src)) != null)
    {
      return res;
    }
    res = src.toUpperCase();
    toUpperCaseCache.put(src, res == src ? new String(res) : res);
    return res;
  }

  /**
   * The Danish variants use this fixed locale and their own caches, since results may differ from
   * the default locale.
   */
  private static final Locale danishLocale = new Locale("da", "DK");
  private static final WeakHashMap<String, String> toDanishUpperCaseCache = new WeakHashMap<String, String>();

  /**
   * Cached version of toUpperCase(), using Danish locale
   */
  public static synchronized String cachedToDanishUpperCase(String src) {
    String res;
    if ((res = toDanishUpperCaseCache.get(src)) != null)
    {
      return res;
    }
    res = src.toUpperCase(danishLocale);
    toDanishUpperCaseCache.put(src, res == src ? new String(res) : res);
    return res;
  }

  private static final WeakHashMap<String,String> toLowerCaseCache = new WeakHashMap<String,String>();

  public static synchronized String cachedToLowerCase(String src) {
    String res;
    if ((res = toLowerCaseCache.get(src)) != null)
    {
      return res;
    }
    res = src.toLowerCase(); // default locale!
    toLowerCaseCache.put(src, res == src ? new String(res) : res);
    return res;
  }

  private static final WeakHashMap<String,String> toDanishLowerCaseCache = new WeakHashMap<String,String>();

  public static synchronized String cachedToDanishLowerCase(String src) {
    String res;
    if ((res = toDanishLowerCaseCache.get(src)) != null)
    {
      return res;
    }
    res = src.toLowerCase(danishLocale);
    toDanishLowerCaseCache.put(src, res == src ? new String(res) : res);
    return res;
  }

  public static String toDanishLowerCase(String src) {
    return src.toLowerCase(danishLocale);
  }

  public static String normalize (String txt) {
    return getStringUtil().normalize(txt);
  }

  public static byte[] normalizeAndGetBytes (String txt, String charsetName) throws java.io.UnsupportedEncodingException {
    return getStringUtil().normalizeAndGetBytes(txt, charsetName);
  }

  /**
   * Compares like compareTo, except that runs of digits compare by their number value, so "a2"
   * comes before "a10". Strings that only differ in leading zeros fall back to compareTo.
   */
  public static int compareNaturalOrder(String s1, String s2) {
    int i = 0;
    int j = 0;
    while (i < s1.length() && j < s2.length()) {
      char c1 = s1.charAt(i);
      char c2 = s2.charAt(j);
      if (Character.isDigit(c1) && Character.isDigit(c2)) {
        int end1 = i;
        while (end1 < s1.length() && Character.isDigit(s1.charAt(end1))) end1++;
        int end2 = j;
        while (end2 < s2.length() && Character.isDigit(s2.charAt(end2))) end2++;
        String number1 = s1.substring(i, end1).replaceFirst("^0+", "");
        String number2 = s2.substring(j, end2).replaceFirst("^0+", "");
        int result = number1.length() != number2.length() ? number1.length() - number2.length() : number1.compareTo(number2);
        if (result != 0) {
          return result;
        }
        i = end1;
        j = end2;
      }
      else {
        if (c1 != c2) {
          return c1 - c2;
        }
        i++;
        j++;
      }
    }
    int result = (s1.length() - i) - (s2.length() - j);
    return result != 0 ? result : s1.compareTo(s2);
  }

  /**
   * Compresses the UTF-8 bytes of the string; inflate gives it back. Empty stays empty.
   */
  public static byte[] deflate(String s) {
    return deflateBytes(s.getBytes(StandardCharsets.UTF_8));
  }

  public static String inflate(byte[] compressed) {
    return new String(inflateBytes(compressed), StandardCharsets.UTF_8);
  }

  public static byte[] deflateBytes(byte[] bytes) {
    if (bytes.length == 0) {
      return bytes;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
      deflater.write(bytes);
    }
    catch (IOException e) {
      throw new MInternalError(e);
    }
    return out.toByteArray();
  }

  public static byte[] inflateBytes(byte[] compressed) {
    if (compressed.length == 0) {
      return compressed;
    }
    try (InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(compressed))) {
      return inflater.readAllBytes();
    }
    catch (IOException e) {
      throw new MInternalError(e);
    }
  }

  /**
   * Printable ASCII bytes stay as they are, every other byte is written as \xHH.
   */
  public static String escapeUnprintable(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length);
    for (byte b : bytes) {
      if (b >= 0x20 && b < 0x7f) {
        sb.append((char) b);
      }
      else {
        sb.append(String.format("\\x%02X", b & 0xff));
      }
    }
    return sb.toString();
  }

  /**
   * Reads a TimeUnit name in any case ("SECONDS", "seconds") or its short form (ns, us, ms, s,
   * min, h, d). Anything else gives none.
   */
  public static MiOpt<TimeUnit> parseTimeUnit(String unit) {
    String name = unit.trim().toUpperCase(Locale.ROOT);
    for (TimeUnit timeUnit : TimeUnit.values()) {
      if (timeUnit.name().equals(name)) {
        return McOpt.opt(timeUnit);
      }
    }
    TimeUnit[] units = { TimeUnit.NANOSECONDS, TimeUnit.MICROSECONDS, TimeUnit.MILLISECONDS, TimeUnit.SECONDS, TimeUnit.MINUTES, TimeUnit.HOURS, TimeUnit.DAYS };
    int index = Arrays.asList("NS", "US", "MS", "S", "MIN", "H", "D").indexOf(name);
    return index < 0 ? McOpt.<TimeUnit>none() : McOpt.opt(units[index]);
  }

  private static final Pattern TIME_VALUE = Pattern.compile("(-?\\d+)\\s*([a-zA-Z]*)");

  /**
   * Reads a whole number with an optional unit ("30", "30s", "500 ms") and converts it to
   * timeUnit; a number without a unit is in defaultUnit. Text that doesn't read gives none.
   */
  public static MiOpt<Long> parseTimeValue(TimeUnit timeUnit, String value, TimeUnit defaultUnit) {
    Matcher matcher = TIME_VALUE.matcher(value.trim());
    if (!matcher.matches()) {
      return McOpt.none();
    }
    MiOpt<TimeUnit> unit = matcher.group(2).isEmpty() ? McOpt.opt(defaultUnit) : parseTimeUnit(matcher.group(2));
    try {
      return unit.isDefined() ? McOpt.opt(timeUnit.convert(Long.parseLong(matcher.group(1)), unit.get())) : McOpt.<Long>none();
    }
    catch (NumberFormatException e) {
      return McOpt.none();
    }
  }

  public static boolean isStringEmpty(String s) {
    // Null, empty and trim-blank strings (all characters <= ' ') count as empty.
    return s == null || s.trim().length() == 0;
  }

  public static String removeWhiteSpace (String text) {
    if (text == null) {
      return null;
    }
    final int len = text.length();
    if (len <= 0) {
      return text;
    }
    final StringBuilder sb = new StringBuilder();
    boolean foundSpace = false;

    int idx = 0;
    while (idx < len) {
      final int codePoint = text.codePointAt(idx);
      // isSpaceChar matches Unicode space, line and paragraph separators only. Tab, '\n' and '\r'
      // are kept.
      if (Character.isSpaceChar(codePoint)) {
        foundSpace = true;
      }
      else {
        sb.appendCodePoint(codePoint);
      }
      idx += Character.charCount(codePoint);
    }
    // Returns the same instance when nothing was removed.
    if (foundSpace) {
      return sb.toString();
    }
    else {
      return text;
    }
  }

  /**
   * Handles escaping of new-line in strings
   */
  public static String escapeStringIf(String s, boolean escapeNewline) {
    if (s == null) {
      return null;
    }
    if (escapeNewline) {
      if (s.indexOf('\n') != -1) {
        // Backslashes are doubled before newlines become "\\n", so existing backslash sequences
        // stay distinct. The prefix is added only when a newline is present.
        return "%[ESC-CHAR-5C]" + s.replace("\\", "\\\\").replace("\n", "\\n");
      }
      return s;
    }
    else {
      return s;
    }
  }

  /**
   * Edit distance in which insert, delete and substitute each cost 1. It compares char values, so
   * a surrogate pair counts as two. Example: "kitten" to "sitting" is 3.
   */
  static public int LevenshteinDistance(String s, String t) {
    int n = s.length();
    int m = t.length();

    if (n == 0) {
      return m;
    }
    if (m == 0) {
      return n;
    }

    int[][] matrix = new int[n + 1][];

    for (int i = 0; i <= n; i++) {
      (matrix[i] = new int[m + 1])[0] = i;
    }

    for (int j = 0; j <= m; j++) {
      matrix[0][j] = j;
    }

    for (int i = 1; i <= n; i++) {
      char sc = s.charAt(i - 1);
      for (int j = 1; j <= m; j++) {
        int c = sc == t.charAt(j - 1) ? 0 : 1;
        matrix[i][j] = MMathUtil.min(matrix[i - 1][j] + 1, matrix[i][j - 1] + 1, matrix[i - 1][j - 1] + c);
      }
    }

    return matrix[n][m];
  }

  private static ByteBuffer extendByteBuffer(ByteBuffer buffer) {
    if (buffer != null) {
      int sz = buffer.capacity();
      // Doubles the capacity, for example 64 to 128. A null buffer gives null.
      sz = sz * 2;
      ByteBuffer biggerBuffer = ByteBuffer.allocate(sz).put(buffer);
      return biggerBuffer;
    }
    else {
      return null;
    }
  }

  /**
   * Returns one character starting at i, and i must index into s. With decomposeSurrogates this is
   * a BreakIterator character cluster, possibly longer than two chars; otherwise it is a surrogate
   * pair or a single char.
   */
  public static String getSurrogateCharacterAt(String s, boolean decomposeSurrogates, int i) {
    if (s == null) {
      throw new IllegalArgumentException("'s' must be != null");
    }
    if (i < 0 || i >= s.length()) {
      throw new IllegalArgumentException("'i' not in range allowed by 's'. 'i' = " + i + " , 's' = '" + s + "'");
    }
    if (decomposeSurrogates) {
      // A fixed locale keeps the boundaries independent of the default locale.
      BreakIterator bi = BreakIterator.getCharacterInstance(Locale.US);
      String surrogateTest = s.substring(i);
      bi.setText(surrogateTest);
      int st = bi.current();
      int ed = bi.next();
      if (ed != BreakIterator.DONE) {
        return surrogateTest.substring(st, ed);
      }
      else {
        return surrogateTest.substring(st);
      }
    }
    else {
      final char c = s.charAt(i);
      if (Character.isHighSurrogate(c)) {
        if (i + 1 < s.length()) {
          final char c2 = s.charAt(i + 1);
          if (Character.isLowSurrogate(c2)) {
            final char[] sc = new char[] { c, c2 };
            final String surrogate = new String(sc);
            return surrogate;
          }
        }
        final char[] sc = new char[] { c };
        final String surrogate = new String(sc); // unpaired high surrogate
        return surrogate;
      }
      else {
        final char[] sc = new char[] { c };
        final String surrogate = new String(sc);
        return surrogate;
      }
    }
  }

  public static int getCharacterAt(String s, int i) {
    // For an unpaired surrogate, codePointAt returns the surrogate value itself.
    return getSurrogateCharacterAt(s, false, i).codePointAt(0);
  }

  public static Set<String> checkSurrogates(String s, boolean useBreakIterator) {
    final Set<String> errors;
    if (isStringEmpty(s)) {
      errors = Collections.emptySet();
    }
    else {
      if (useBreakIterator) {
        // With useBreakIterator no check is made and the result is always empty.
        errors = Collections.emptySet();
      }
      else {
        errors = new HashSet<String>();
        for (int i = 0; i < s.length(); ++i) {
          final char c = s.charAt(i);
          if (Character.isHighSurrogate(c)) {
            final String surrogate = getSurrogateCharacterAt(s, true, i);
            errors.add(surrogate);
            // Skips the rest of the cluster so its trailing chars are not examined again.
            i += surrogate.length() - 1;
          }
        }
      }
    }
    return errors;
  }

  public static Set<String> checkEncoding(String s, String charSetName) {
    // Unknown or illegal names make Charset.forName throw.
    final Charset charset = Charset.forName(charSetName);
    if (charset != null) {
      if (isStringEmpty(s)) {
        return Collections.emptySet();
      }
      else {
        final Set<String> errors = new HashSet<String>();
        final CharsetEncoder encoder = charset.newEncoder();
        encoder.reset();
        CharBuffer input_buffer = CharBuffer.allocate(s.length());
        // Four bytes per char is the starting size. Overflow doubles it.
        ByteBuffer output_buffer = ByteBuffer.allocate(s.length() * 4);
        final boolean endOfInput = false;
        input_buffer.append(s);
        input_buffer.flip();
        while (input_buffer.hasRemaining()) {
          CoderResult result_encode = encoder.encode(input_buffer, output_buffer, endOfInput);
          if (result_encode.isUnderflow() && input_buffer.hasRemaining()) {
            input_buffer.get();
          }
          else if (result_encode.isOverflow()) {
            output_buffer = extendByteBuffer(output_buffer);
          }
          else if (result_encode.isError() && input_buffer.hasRemaining()) {
            // The chars that failed to encode are consumed and recorded, so encoding resumes after
            // them. The Set keeps each offending sequence once.
            final int len = result_encode.length();
            final StringBuilder problem = new StringBuilder();
            for (int i = 0; i < len; ++i) {
              problem.append(input_buffer.get());
            }
            errors.add(problem.toString());
          }
        }
        boolean flip = true;
        while (flip) {
          // CharsetEncoder needs a final encode with endOfInput true and then flush before the
          // output is complete. Errors in these passes are not recorded.
          CoderResult result_encode = encoder.encode(input_buffer, output_buffer, true);
          if (result_encode.isOverflow()) {
            output_buffer = extendByteBuffer(output_buffer);
            flip = true;
          }
          else {
            flip = false;
          }
        }
        flip = true;
        while (flip) {
          CoderResult result_encode = encoder.flush(output_buffer);
          if (result_encode.isOverflow()) {
            output_buffer = extendByteBuffer(output_buffer);
            flip = true;
          }
          else {
            flip = false;
          }
        }
        return errors;
      }
    }
    else {
      return Collections.emptySet();
    }
  }
}
