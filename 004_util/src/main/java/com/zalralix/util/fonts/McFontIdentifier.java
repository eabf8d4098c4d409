/*
 * Holds a font name given at construction and returns it unchanged through MiFontIdentifier.
 */
package com.zalralix.util.fonts;

public class McFontIdentifier implements MiFontIdentifier {

  private final String name;

  public McFontIdentifier(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

}
