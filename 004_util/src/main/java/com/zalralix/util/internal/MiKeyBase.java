package com.zalralix.util.internal;

import com.zalralix.util.MiEqualsTS;
import com.zalralix.util.MiOptional;

import java.io.Serializable;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Shared contract for keys; comparisons should use the type-safe equalsTS.
 */
public interface MiKeyBase<T extends MiKeyBase> extends MiOptional, MiEqualsTS<T>, Comparable<T>,Serializable {

  String asFilename();

  String asFilename(boolean doLowercase);

  /**
   * Redeclared only to mark equals deprecated in favour of equalsTS.
   */
  @Override
  @Deprecated
  boolean equals(Object other);

  @Override
  int hashCode();

  /**
   * @return the number of components of this key
   */
  int length();

  /**
   * Matching key against a glob pattern. Note that the pattern characters specified for this method is <tt>*</tt>
   * and <tt>?</tt> and not <tt>%</tt> and <tt>_</tt>. Where <tt>*</tt> matches any number of characters and
   * <tt>?</tt> matches exactly one character.
   *
   * @param glob the glob pattern which must be matched
   *
   * @return true if this key matches the glob pattern, otherwise false
   */
  boolean isLike(String glob);

  boolean equalsTS(T other);

  /**
   * Returns a string representation of this path name sequence.
   *
   * @return this path name string
   */
  String asString();

  String asCanonical();

  /**
   * @return <code>true</code> if this key is defined, otherwise false.
   */
  @Override
  boolean isDefined();

  boolean isUndefined();

  T concat(String names);

  T concat(T key);

  T concat(int v);

  T concat(char c);

  boolean startsWith(T prefix);

  boolean startsWith(String prefix);

  boolean endsWith(T suffix);

  boolean endsWith(String suffix);

  /**
   * Returns a new key starting at <tt>beginIndex</tt>
   *
   * @param beginIndex the beginning index (inclusive)
   */
  T substring(int beginIndex);

  T substring(int beginIndex, int endIndex);

  /**
   * Passes this key to the consumer only if it is defined.
   */
  default void ifDefined(Consumer<? super MiKeyBase<?>> consumer) {
    // For an undefined key the consumer is never called.
    if(isDefined()) {
      consumer.accept(this);
    }
  }

  /**
   * Returns a stream holding this key, or an empty stream if the key is undefined.
   */
  default Stream<T> stream() {
    if(isUndefined()) {
      return Stream.empty();
    }
    // concat("") is used to get a value typed as T, since this is typed only as MiKeyBase; the
    // stream holds that single element.
    return Arrays.asList(concat("")).stream();
  }

}
