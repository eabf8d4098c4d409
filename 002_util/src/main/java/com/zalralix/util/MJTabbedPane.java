/*
 * A JTabbedPane that registers MDebugJTabbedPane debug listeners on itself in each constructor.
 */
package com.zalralix.util;

import javax.swing.JTabbedPane;

public class MJTabbedPane extends JTabbedPane {
	public MJTabbedPane() {
		super();
		MDebugJTabbedPane.addDebugListeners(this);
	}

	public MJTabbedPane(final int tabPlacement) {
		super(tabPlacement);
		MDebugJTabbedPane.addDebugListeners(this);
	}
}
