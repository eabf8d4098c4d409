/*
 * Declares nothing itself; all its behaviour is inherited from MAbstractGuiUtilsSwing.
 */
package com.zalralix.util;

public class MJGuiUtilsJava extends MAbstractGuiUtilsSwing {
}
