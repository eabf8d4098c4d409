/*
 * Contract through which MTouch registers each gesture action against a touch component and a
 * source component. Implementations decide how, or whether, gestures reach the action. MTouch may
 * pass null components, or a null action when that property is unset.
 */
package com.zalralix.util.touch;

import javax.swing.Action;
import javax.swing.JComponent;

public interface MTouchImplementation {
	void setSwipedLeftAction(JComponent touchComponent, JComponent sourceComponent, Action action);

	void setSwipedRightAction(JComponent touchComponent, JComponent sourceComponent, Action action);

	void setSwipedUpAction(JComponent touchComponent, JComponent sourceComponent, Action action);

	void setSwipedDownAction(JComponent touchComponent, JComponent sourceComponent, Action action);

	void setMagnificationAction(JComponent touchComponent, JComponent sourceComponent, MJMagnificationAction zoomAction);

	void setRotationAction(JComponent touchComponent, JComponent sourceComponent, MJRotationAction rotateAction);
}
