/*
 * Declares one query, which MJTextFieldNoFavorites's document answers with false.
 */
package com.zalralix.util;

public interface MLinkFieldModel {
	boolean isLinkAlwaysShown();
}
