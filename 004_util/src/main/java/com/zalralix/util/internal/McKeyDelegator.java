/*
 * Abstract base for key types that wrap an MiKey and expose the MiKeyBase operations in their own
 * type T. Queries such as length, isLike, startsWith and asFilename forward straight to the
 * wrapped key. Operations that yield a key (concat, substring) run on the wrapped key and pass the
 * result to the subclass's createThis, so a subclass only has to supply that factory. Arguments of
 * type T are unwrapped through their asKey() before they are forwarded.
 */
package com.zalralix.util.internal;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;

public abstract class McKeyDelegator<T extends MiKeyDelegator<T>> implements MiKeyDelegator<T> {

  private static final long serialVersionUID = 1L;

  private final MiKey delegate;

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((getDelegate() == null) ? 0 : getDelegate().hashCode());
    return result;
  }

  @SuppressWarnings("rawtypes")
  @Override
  @Deprecated
  public boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    if(obj == null) {
      return false;
    }
    // Because runtime classes are compared, two different subclasses wrapping the same key are
    // never equal.
    if(getClass() != obj.getClass()) {
      return false;
    }
    McKeyDelegator other = (McKeyDelegator)obj;
    // Two null delegates count as equal; otherwise the keys are compared with equalsTS rather than
    // equals.
    if(getDelegate() == null) {
      if(other.getDelegate() != null) {
        return false;
      }
    }
    else if(!getDelegate().equalsTS(other.getDelegate())) {
      return false;
    }
    return true;
  }

  public McKeyDelegator(MiKey delegate) {
    this.delegate = delegate;
  }

  /**
   * Without an argument the wrapper holds McKey.undefined(), so the instance starts as an
   * undefined key.
   */
  public McKeyDelegator() {
    this.delegate = McKey.undefined();
  }

  /**
   * Factory that every key-producing method uses to wrap its result; for example, concat("x")
   * builds the new delegate and then calls createThis on it.
   */
  abstract protected T createThis(MiKey key);

  private MiKey getDelegate() {
    return this.delegate;
  }

  /**
   * Unwraps an argument of the subclass type to its backing MiKey so it can be passed to the
   * delegate.
   */
  private MiKey asKey(T baseKey) {
    return baseKey.asKey();
  }

  @Override
  public MiKey asKey() {
    return getDelegate();
  }

  @Override
  public String toString() {
    return getDelegate().toString();
  }

  @Override
  public int compareTo(T o) {
    return getDelegate().compareTo(asKey(o));
  }

  @Override
  public String asFilename() {
    return getDelegate().asFilename();
  }

  @Override
  public String asFilename(boolean doLowercase) {
    return getDelegate().asFilename(doLowercase);
  }

  @Override
  public int length() {
    return getDelegate().length();
  }

  @Override
  public boolean isLike(String str) {
    return getDelegate().isLike(str);
  }

  @Override
  public boolean equalsTS(T key) {
    return getDelegate().equalsTS(asKey(key));
  }

  @Override
  public String asString() {
    return getDelegate().asString();
  }

  @Override
  public String asCanonical() {
    return getDelegate().asCanonical();
  }

  @Override
  public boolean isDefined() {
    return getDelegate().isDefined();
  }

  @Override
  public boolean isUndefined() {
    return getDelegate().isUndefined();
  }

  @Override
  public T concat(String str) {
    return createThis(getDelegate().concat(str));
  }

  @Override
  public T concat(T key) {
    return createThis(getDelegate().concat(asKey(key)));
  }

  @Override
  public T concat(int index) {
    return createThis(getDelegate().concat(index));
  }

  @Override
  public T concat(char c) {
    return createThis(getDelegate().concat(c));
  }

  @Override
  public boolean startsWith(T prefix) {
    return getDelegate().startsWith(asKey(prefix));
  }

  @Override
  public boolean startsWith(String prefix) {
    return getDelegate().startsWith(prefix);
  }

  @Override
  public boolean endsWith(T suffix) {
    return getDelegate().endsWith(asKey(suffix));
  }

  @Override
  public boolean endsWith(String suffix) {
    return getDelegate().endsWith(suffix);
  }

  @Override
  public T substring(int beginIndex) {
    return createThis(getDelegate().substring(beginIndex));
  }

  @Override
  public T substring(int beginIndex, int endIndex) {
    return createThis(getDelegate().substring(beginIndex, endIndex));
  }

}
