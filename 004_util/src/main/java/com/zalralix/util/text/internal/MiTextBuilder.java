/*
 * Marker interface with no members, extended by MiPropertyText.
 */
package com.zalralix.util.text.internal;

public interface MiTextBuilder {

}
