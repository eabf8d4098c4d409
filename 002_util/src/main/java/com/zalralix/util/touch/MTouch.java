/*
 * Bean holding six gesture actions plus the component that receives touches and the component
 * passed as source. Each action setter stores the value, fires a property change under its name,
 * and then hands the action and the current components to the implementation from MTouchFactory.
 * An action set before the components is registered with null components. Setting a component
 * later does not re-register the stored actions. The source component tracks the touch component
 * until it is given a different value.
 */
package com.zalralix.util.touch;

import com.zalralix.util.bean.JBean;

import javax.swing.Action;
import javax.swing.JComponent;

public class MTouch extends JBean {
	private Action swipedLeftAction;
	private Action swipedRightAction;
	private Action swipedUpAction;
	private Action swipedDownAction;
	private MJMagnificationAction magnifyAction;
	private MJRotationAction rotationAction;

	private JComponent touchComponent;
	private JComponent sourceComponent;

	public MTouch() {
		super();
	}

	public void setSwipedLeftAction(Action swipedLeftAction) {
		Action oldValue = this.swipedLeftAction;
		this.swipedLeftAction = swipedLeftAction;
		firePropertyChange("swipedLeftAction", oldValue, this.swipedLeftAction);
		// The implementation is fetched on every call, so the first action set triggers the
		// factory's one-time platform choice.
		MTouchFactory.getTouchImplementation().setSwipedLeftAction(touchComponent, sourceComponent, swipedLeftAction);
	}

	public Action getSwipedLeftAction() {
		return swipedLeftAction;
	}

	public void setSwipedRightAction(Action swipedRightAction) {
		Action oldValue = this.swipedRightAction;
		this.swipedRightAction = swipedRightAction;
		firePropertyChange("swipedRightAction", oldValue, this.swipedRightAction);
		MTouchFactory.getTouchImplementation().setSwipedRightAction(touchComponent, sourceComponent, swipedRightAction);
	}

	public Action getSwipedRightAction() {
		return swipedRightAction;
	}

	public void setSwipedUpAction(Action swipedUpAction) {
		Action oldValue = this.swipedUpAction;
		this.swipedUpAction = swipedUpAction;
		firePropertyChange("swipedUpAction", oldValue, this.swipedUpAction);
		MTouchFactory.getTouchImplementation().setSwipedUpAction(touchComponent, sourceComponent, swipedUpAction);
	}

	public Action getSwipedUpAction() {
		return swipedUpAction;
	}

	public void setSwipedDownAction(Action swipedDownAction) {
		Action oldValue = this.swipedDownAction;
		this.swipedDownAction = swipedDownAction;
		firePropertyChange("swipedDownAction", oldValue, this.swipedDownAction);
		MTouchFactory.getTouchImplementation().setSwipedDownAction(touchComponent, sourceComponent, swipedDownAction);
	}

	public Action getSwipedDownAction() {
		return swipedDownAction;
	}

	public void setMagnifyAction(MJMagnificationAction magnifyAction) {
		MJMagnificationAction oldValue = this.magnifyAction;
		this.magnifyAction = magnifyAction;
		firePropertyChange("magnifyAction", oldValue, this.magnifyAction);
		MTouchFactory.getTouchImplementation().setMagnificationAction(touchComponent, sourceComponent, magnifyAction);
	}

	public MJMagnificationAction getMagnifyAction() {
		return magnifyAction;
	}

	/**
	 * The property change fires as rotateAction, matching the accessor names rather than the field
	 * name rotationAction, so listeners must use that name.
	 */
	public void setRotateAction(MJRotationAction rotationAction) {
		MJRotationAction oldValue = this.rotationAction;
		this.rotationAction = rotationAction;
		firePropertyChange("rotateAction", oldValue, this.rotationAction);
		MTouchFactory.getTouchImplementation().setRotationAction(touchComponent, sourceComponent, rotationAction);
	}

	public MJRotationAction getRotateAction() {
		return rotationAction;
	}

	public void setTouchComponent(JComponent touchComponent) {
		JComponent oldTouchComponent = this.touchComponent;
		this.touchComponent = touchComponent;
		firePropertyChange("touchComponent", oldTouchComponent, this.touchComponent);
		// Both components start null, so the first touch component also becomes the source. After
		// setSourceComponent(b) while the touch component is a, later touch changes leave the
		// source at b.
		if(oldTouchComponent == this.sourceComponent) {
			// While the source component follows the touch component, keep
			// it in step until it is set separately.
			setSourceComponent(touchComponent);
		}
	}

	public JComponent getTouchComponent() {
		return touchComponent;
	}

	public void setSourceComponent(JComponent sourceComponent) {
		JComponent oldSourceComponent = this.sourceComponent;
		this.sourceComponent = sourceComponent;
		// Unlike the action setters, this does not call the touch implementation, so actions
		// already registered keep the old source.
		firePropertyChange("sourceComponent", oldSourceComponent, sourceComponent);
	}

	public JComponent getSourceComponent() {
		return sourceComponent;
	}

}
