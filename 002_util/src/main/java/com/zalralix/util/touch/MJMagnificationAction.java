/*
 * Swing action base that passes only magnification events to the typed handler and silently
 * ignores any other ActionEvent. Because this override is final, subclasses cannot bypass the
 * filter.
 */
package com.zalralix.util.touch;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class MJMagnificationAction extends AbstractAction {
	public final void actionPerformed(ActionEvent actionEvent) {
		if(actionEvent instanceof MJMagnificationActionEvent) {
			MJMagnificationActionEvent magnificationActionEvent = (MJMagnificationActionEvent)actionEvent;
			actionPerformed(magnificationActionEvent);
		}

	}

	public abstract void actionPerformed(MJMagnificationActionEvent actionEvent);
}
