/*
 * Narrows the non-null component reference to components that are windows.
 */
package com.zalralix.util;

import java.awt.Window;

public interface MIAbstractNonNullWindowReference<T extends Window> extends MINonNullComponentReference<T> { }
