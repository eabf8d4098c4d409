/*
 * Fallback touch implementation in which every registration method does nothing, so no gestures
 * are wired up. The factory picks it for applets, for platforms that fail its version checks, and
 * whenever the reflective load fails or yields an object of the wrong type. MTouch setters can
 * therefore always call through without null checks.
 */
package com.zalralix.util.touch;

import javax.swing.Action;
import javax.swing.JComponent;

public class MJavaTouchImplementation implements MTouchImplementation {

	@Override
	public void setSwipedLeftAction(JComponent touchComponent, JComponent sourceComponent, Action action) {
		// Not implemented.
	}

	@Override
	public void setSwipedRightAction(JComponent touchComponent, JComponent sourceComponent, Action action) {
		// Not implemented.
	}

	@Override
	public void setSwipedUpAction(JComponent touchComponent, JComponent sourceComponent, Action action) {
		// Not implemented.
	}

	@Override
	public void setSwipedDownAction(JComponent touchComponent, JComponent sourceComponent, Action action) {
		// Not implemented.
	}

	@Override
	public void setMagnificationAction(JComponent touchComponent, JComponent sourceComponent, MJMagnificationAction action) {
		// Not implemented.
	}

	@Override
	public void setRotationAction(JComponent touchComponent, JComponent sourceComponent, MJRotationAction action) {
		// Not implemented.
	}

}
