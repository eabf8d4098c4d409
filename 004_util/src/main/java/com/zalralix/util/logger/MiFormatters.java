package com.zalralix.util.logger;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

/**
 * Utility interface to format objects to printable strings.
 * <p>
 * Objects without a registered formatter are converted with {@link String#valueOf(Object)}.
 */
public interface MiFormatters {

  /**
   * A formatter for a specific class
   */
  public static interface Formatter<T> extends Function<T, Object> {
  }

  /**
   * A printable string of some object.
   * <p>
   * The formatter found for the class of the value is applied repeatedly until the result is {@code null}, a {@link String}
   * or a value for which no formatter exists. The final result is converted with {@link String#valueOf(Object)}.
   *
   * @param value the object to format
   * @return the string representing the given object
   */
  default String format(final Object value) {
    // A formatter may return another object that is formatted in turn. For example, an Integer
    // formatter returning a Long hands its result to the Long formatter. Formatters must
    // eventually yield null, a String or a type without a formatter, or this loop never ends.
    Object val = value;
    while (!(val == null || val instanceof String)) {
      @SuppressWarnings("unchecked")
      final Formatter<Object> formatter = (Formatter<Object>)getFormatter(val.getClass()).getElse(null);
      if (formatter == null) {
        break;
      } else {
        val = formatter.apply(val);
      }
    }
    return String.valueOf(val);
  }

  /**
   * Search for {@link Formatter} instance capable of providing string associated to given class.
   *
   * @param classType a 'key' class to use for searching;
   * @return a special/specific formatter operating on type T or super class
   */
  <T> MiOpt<Formatter<? super T>> getFormatter(final Class<T> classType);

  /**
   * A modifiable interface.
   */
  public interface Modifiable extends MiFormatters {

    /**
     * Possibility of adding another formatter.
     *
     * @param classType the class the formatter is registered for; it is also used for subclasses without own formatter.
     * @param formatter the formatter to use along with the class.
     */
    <T> void addFormatter(final Class<T> classType, final Formatter<? super T> formatter);
  }

  /**
   * Create a new {@link MiFormatters} instance without a parent.
   *
   * @return a modifiable MiFormatters instance
   */
  static Modifiable create() {
    return create(null);
  }

  /**
   * Create a new, modifiable {@link MiFormatters} instance nested to the given parent.
   *
   * @param parent a parent formatter
   * @return a MiFormatteres interface capable of adding own instances.
   */
  static Modifiable create(final MiFormatters parent) {
    return new Impl(parent);
  }

  /**
   * A basic implementation of a {@link MiFormatters.Modifiable}.
   * <p>
   * Classes without a directly registered formatter are resolved through the parent and then through the registered super
   * types; the result of that lookup, even a missing formatter, is cached for the class.
   */
  public static class Impl implements MiFormatters.Modifiable {
    private final MiFormatters parent;
    private final Map<Class<?>, Formatter<?>> formatterMap;

    Impl(final MiFormatters parent, final Map<Class<?>, Formatter<?>> formatterMap) {
      this.parent = parent;
      this.formatterMap = formatterMap;
    }

    /**
     * Each instance owns its map. The parent is only consulted, never modified.
     */
    public Impl(final MiFormatters parent) {
      this(parent, new HashMap<>());
    }

    @Override
    public <T> MiOpt<Formatter<? super T>> getFormatter(final Class<T> classType) {
      // Lookup order: the exact local entry (which may be a cached super-type result), then the
      // parent, then a scan of local super types.
      Formatter<? super T> formatter;
      synchronized (formatterMap) {
        @SuppressWarnings("unchecked")
        final Formatter<? super T> local_formatter = (Formatter<? super T>)formatterMap.get(classType);
        formatter = local_formatter;
      }
      if (formatter == null && parent != null) {
        formatter = parent.getFormatter(classType).getElse(null);
      }
      // A formatter found through the parent is returned without being cached here.
      if (formatter == null) {
        synchronized (formatterMap) {
          // The scan follows HashMap order, so when several registered super types match, which
          // one is taken is unspecified.
          for (final Map.Entry<Class<?>, Formatter<?>> elem : formatterMap.entrySet()) {
            if (elem.getValue() != null && elem.getKey().isAssignableFrom(classType)) {
              @SuppressWarnings("unchecked")
              final Formatter<? super T> super_formatter = (Formatter<? super T>)elem.getValue();
              formatter = super_formatter;
              break;
            }
          }
          // Stores the scan result under this class, null included when nothing matched.
          formatterMap.put(classType, formatter);
        }
      }
      return McOpt.opt(formatter);
    }

    @Override
    public <T> void addFormatter(final Class<T> classType, final Formatter<? super T> formatter) {
      synchronized (formatterMap) {
        // Overwrites any earlier or cached entry for this exact class.
        formatterMap.put(classType, formatter);
        // drop cached misses that the new formatter now covers
        for (final Iterator<Map.Entry<Class<?>, Formatter<?>>> it = formatterMap.entrySet().iterator(); it.hasNext();) {
          final Map.Entry<Class<?>, Formatter<?>> elem = it.next();
          // Entries already resolved to a non-null formatter stay, so a subclass cached with a
          // broader formatter keeps using it.
          if (elem.getValue() == null && classType.isAssignableFrom(elem.getKey())) {
            it.remove();
          }
        }
      }
    }

    @Override
    public String toString() {
      return String.format("MiFormatters.Impl %s", formatterMap);
    }
  }
}
