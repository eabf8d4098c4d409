/*
 * An ActionEvent carrying a rotation amount fixed at construction, which rotation actions read
 * through getRotation.
 */
package com.zalralix.util.touch;

import java.awt.event.ActionEvent;

public class MJRotationActionEvent extends ActionEvent {
	final double rotation;

	public MJRotationActionEvent(Object source, int id, String command, long when, int modifiers, double rotation) {
		super(source, id, command, when, modifiers);
		this.rotation = rotation;
	}

	public double getRotation() {
		return rotation;
	}

}
