package com.zalralix.util;

public class MDebugJIsland extends MDebugJComponent {

	/**
	 * Only the JComponent listeners are added; the "jisland" category adds nothing.
	 */
	public static void addDebugListeners(MJIsland c) {
		if (doAddDebugListeners()) {
			rt_assert (c != null);
			MDebugJComponent.addDebugListeners(c);
			if (doAddDebugListeners("jisland")) {
				// TODO: What type of MJIsland specific listeners are needed?
			}
		}
	}
	
}
