package com.zalralix.util;

import javax.swing.JTextArea;

public class MDebugJTextArea extends MDebugJComponent {

	/**
	 * Only the JComponent listeners are added; the "jtextarea" category adds nothing yet.
	 */
	public static void addDebugListeners(JTextArea c) {
		if (doAddDebugListeners()) {
			rt_assert (c != null);
			MDebugJComponent.addDebugListeners(c);
			if (doAddDebugListeners("jtextarea")) {
				// TODO: What type of JTextArea specific listeners are needed?
			}
		}
	}

}
