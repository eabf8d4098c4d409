/*
 * An ActionEvent carrying a magnification factor fixed at construction, which magnification
 * actions read through getMagnification after their base class checks the type.
 */
package com.zalralix.util.touch;

import java.awt.event.ActionEvent;

public class MJMagnificationActionEvent extends ActionEvent {
	private final double magnification;

	public MJMagnificationActionEvent(Object source, int id, String command, long when, int modifiers, double magnification) {
		super(source, id, command, when, modifiers);
		this.magnification = magnification;
	}

	public double getMagnification() {
		return magnification;
	}
}
