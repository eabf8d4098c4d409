package com.zalralix.util.menu;

import java.beans.Beans;

import javax.swing.JPopupMenu;

/**
 * A JPopupMenu that cleans up its elements lazily, right before it is shown.
 *
 */
public class MJLazyCleanupPopupMenu extends JPopupMenu {

	public MJLazyCleanupPopupMenu() {
		super();
	}

	public MJLazyCleanupPopupMenu(String label) {
		super(label);
	}

	private void cleanUpMenu() {
		if (!Beans.isDesignTime()) {
			MJLazyMenuUtils.cleanUpMenu(this);
		}
	}

	@Override
	public void setVisible(boolean b) {
		// There is no flag here, so the cleanup runs on every show.
		if (b) {
			cleanUpMenu();
		}
		super.setVisible(b);
	}
}
