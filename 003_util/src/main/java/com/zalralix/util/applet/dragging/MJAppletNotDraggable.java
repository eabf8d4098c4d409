/*
 * Applet whose drag-start check returns false for every mouse event.
 */
package com.zalralix.util.applet.dragging;

import java.awt.event.MouseEvent;

import javax.swing.JApplet;

public class MJAppletNotDraggable extends JApplet {

	@SuppressWarnings("unused")
	public boolean isAppletDragStart(final MouseEvent evt) {
		return false;
	}

}
