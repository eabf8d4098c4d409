/*
 * Logs ActionEvents of a JTextField, which fire on Enter. Unless an action command is set, the
 * logged command is the field's text at that moment.
 */
package com.zalralix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public class MDebugJTextField extends MDebugJComponent {

	public static void addDebugListeners(final JTextField c) {
		if (doAddDebugListeners()) {
			rt_assert (c != null);
			MDebugJComponent.addDebugListeners(c);
			if (doAddDebugListeners("jtextfield")) {
				final String componentDescription = getComponentDescription(c);

				c.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						writeDescription("Action '" + e.getActionCommand() + "' performed on " + componentDescription);
					}
				});
			}
		}
	}
	
}
