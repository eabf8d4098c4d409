/*
 * Logs the action, change and item events of a JCheckBox when debugging is on overall and for the
 * "jcheckbox" category. The generic JComponent listeners are added first, whatever that category
 * says. The description is computed once, at install time, so later changes to the component do
 * not show in the log.
 */
package com.zalralix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MDebugJCheckbox extends MDebugJComponent {

	public static void addDebugListeners(final JCheckBox c) {
		if (doAddDebugListeners()) {
			rt_assert (c != null);
			MDebugJComponent.addDebugListeners(c);
			if (doAddDebugListeners("jcheckbox")) {
				final String componentDescription = getComponentDescription(c);

				c.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						writeDescription("Action '" + e.getActionCommand() + "' performed on " + componentDescription);
					}
				});
				// A ChangeListener fires on every button-model change, such as press or rollover,
				// so it logs far more often than the item listener.
				c.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						writeDescription("Change on " + componentDescription);
					}
				});
				c.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						writeDescription("Item '" + e.getItem() + "' changed to '"
							+ getStateChangeDescription(e.getStateChange()) + "' on " + componentDescription);
					}
				});
			}
		}
	}
	
}
