/*
 * Immutable value for one choice in a popup list: a type key, an ordinal, a display title and a
 * literal key. The constructor is private, so instances come only from create, empty or copy.
 * empty(type) fills in the sentinel ordinal -1, the empty title and the literal "nil". Equality
 * and ordering look only at type and ordinal, never at title or literal.
 */
package com.zalralix.util;

public final class McPopupValue implements MiPopupValue {

  public static final MiText EMPTY_TITLE = McText.empty();
  public static final MiKey EMPTY_LITERAL = McKey.key("nil");
  public static final Integer EMPTY_ORDINAL = -1;

  private final MiKey type;
  private final Integer ordinal;
  private final MiKey literal;
  private final MiText title;

  private McPopupValue(final MiKey type, final Integer ordinal, final MiText title, final MiKey literal) {
    this.type = type;
    this.ordinal = ordinal;
    this.title = title;
    this.literal = literal;
  }

  public static MiPopupValue create(final MiKey type, final Integer ordinal, final MiText title, final MiKey literal) {
    return new McPopupValue(type, ordinal, title, literal);
  }

  public static MiPopupValue empty(final MiKey type) {
    return new McPopupValue(type, EMPTY_ORDINAL, EMPTY_TITLE, EMPTY_LITERAL);
  }

  public static MiPopupValue copy(final MiPopupValue popupValue) {
    // Builds a new instance from the four getter results of any MiPopupValue.
    return create(popupValue.getType(), popupValue.getOrdinal(), popupValue.getTitle(), popupValue.getLiteral());
  }

  @Override
  public MiKey getLiteral() {
    return literal;
  }

  @Override
  public MiText getTitle() {
    return title;
  }

  @Override
  public Integer getOrdinal() {
    return ordinal;
  }

  @Override
  public MiKey getType() {
    return type;
  }

  @Override
  public int compareTo(final MiPopupValue o) {
    // Null or a different type always returns -1, so this value is ranked before such an argument.
    if (o == null || !o.getType().equalsTS(type)) {
      return -1;
    }
    // Compares the argument's ordinal to this one, so order is descending: with this ordinal 5 and
    // o ordinal 2, the result is -1 and 5 sorts first.
    return o.getOrdinal().compareTo(ordinal);
  }

  @Override
  public boolean isEmpty() {
    // Uses reference comparison of Integers. Boxing -1 always yields the cached instance, so an
    // autoboxed -1 matches as well as the one empty() passes.
    return EMPTY_ORDINAL == ordinal
        ? true : false;
  }

  @Override
  public int hashCode() {
    // Uses the ordinal alone, which equals also requires to match, so equal values hash alike.
    return ordinal.hashCode();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || o.getClass() != getClass()) return false;
    final McPopupValue popup = (McPopupValue)o;
    if (popup.type.equalsTS(type) == false) return false;
    if (!popup.ordinal.equals(ordinal)) return false;
    return true;
  }

  @Override
  public String toString() {
    return this.title.asString();
  }

}
