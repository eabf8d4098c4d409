package com.zalralix.util;

import javax.swing.JTable;

public class MDebugJTable extends MDebugJComponent {

	/**
	 * Only the JComponent listeners are added; the "jtable" category adds nothing.
	 */
	public static void addDebugListeners(JTable c) {
		if (doAddDebugListeners()) {
			rt_assert (c != null);
			MDebugJComponent.addDebugListeners(c);
			if (doAddDebugListeners("jtable")) {
				// TODO: What type of JTable specific listeners are needed?
			}
		}
	}

}
