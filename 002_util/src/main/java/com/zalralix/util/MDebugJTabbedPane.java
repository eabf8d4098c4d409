package com.zalralix.util;

import javax.swing.JTabbedPane;

public class MDebugJTabbedPane extends MDebugJComponent {

	/**
	 * Only the JComponent listeners are added; the "jtabbedpane" category adds nothing yet.
	 */
	public static void addDebugListeners(JTabbedPane c) {
		if (doAddDebugListeners()) {
			rt_assert (c != null);
			MDebugJComponent.addDebugListeners(c);
			if (doAddDebugListeners("jtabbedpane")) {
				// TODO: What type of JTabbedPane specific listeners are needed?
			}
		}
	}

}
