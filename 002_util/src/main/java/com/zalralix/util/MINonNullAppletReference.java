/*
 * Non-null applet reference that also supplies a non-null reference to its root frame.
 */
package com.zalralix.util;

import java.applet.Applet;

import javax.annotation.Nonnull;

public interface MINonNullAppletReference extends MINonNullComponentReference<Applet> {
	public @Nonnull MINonNullFrameReference getRootFrame();
}
