/*
 * Popup choice contract, comparable to other choices, exposing type, ordinal, literal, title.
 */
package com.zalralix.util;

public interface MiPopupValue extends Comparable<MiPopupValue> {

  MiKey getType();

  Integer getOrdinal();

  MiKey getLiteral();

  MiText getTitle();

  boolean isEmpty();

}
