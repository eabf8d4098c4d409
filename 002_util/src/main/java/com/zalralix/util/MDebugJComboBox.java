/*
 * Logs the action and item events of a JComboBox, and hooks its editor. Unlike the check box, both
 * the generic JComponent listeners and the editor listeners are added only when the "jcombobox"
 * category is enabled.
 */
package com.zalralix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class MDebugJComboBox extends MDebugJComponent {

	public static void addDebugListeners(final JComboBox c) {
		if (doAddDebugListeners()) {
			rt_assert (c != null);

			if (doAddDebugListeners("jcombobox")) {
				final String componentDescription = getComponentDescription(c);

				MDebugJComponent.addDebugListeners(c);

				// Hooks the editor present at install time; an editor set later is not covered.
				MDebugComboBoxEditor.addDebugListeners(c.getEditor());

				c.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						writeDescription("Action '" + e.getActionCommand() + "' performed on " + componentDescription);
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
