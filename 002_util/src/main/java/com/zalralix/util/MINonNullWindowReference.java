/*
 * Generic window reference that also supplies a non-null reference to its root frame.
 */
package com.zalralix.util;

import java.awt.Window;

import javax.annotation.Nonnull;

public interface MINonNullWindowReference<T extends Window> extends MIAbstractNonNullWindowReference<T> {
	public @Nonnull MINonNullFrameReference getRootFrame();
}
