/*
 * Swing action base that passes only rotation events to the typed abstract handler and drops other
 * ActionEvents. The final override keeps that filter in place.
 */
package com.zalralix.util.touch;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class MJRotationAction extends AbstractAction {
	public final void actionPerformed(ActionEvent actionEvent) {
		if(actionEvent instanceof MJRotationActionEvent) {
			MJRotationActionEvent rotationActionEvent = (MJRotationActionEvent)actionEvent;
			actionPerformed(rotationActionEvent);
		}
	}

	public abstract void actionPerformed(MJRotationActionEvent actionEvent);
}
