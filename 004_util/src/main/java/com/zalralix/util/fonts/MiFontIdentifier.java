/*
 * Contract for objects that identify a font by returning its name.
 */
package com.zalralix.util.fonts;

public interface MiFontIdentifier {

  String getName();

}
