/*
 * Logs each action command of a combo box editor together with the editor's description, and only
 * attaches the listener when doAddDebugListeners allows it.
 */
package com.zalralix.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;

public class MDebugComboBoxEditor extends MDebugInterface {

	/**
	 * Logs the action events of the editor e.
	 */
	public static void addDebugListeners(ComboBoxEditor e) {
		if (doAddDebugListeners()) {
			rt_assert (e != null);
			// The description is computed once here and reused by every logged event.
			final String editorDescription = getInterfaceDescription(e);

			e.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					writeDescription("Action '" + event.getActionCommand() + "' performed on " + editorDescription);
				}
			});
		}
	}

}
