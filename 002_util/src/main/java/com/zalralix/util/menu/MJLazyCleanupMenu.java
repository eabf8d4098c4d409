/*
 * A JMenu that prunes its items through MJLazyMenuUtils.cleanUpMenu just before they are shown,
 * either on selection or when its popup is about to become visible. A flag skips repeated pruning
 * until a component is added to or removed from the menu or its popup. Pruning never runs at
 * design time.
 */
package com.zalralix.util.menu;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.Beans;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MJLazyCleanupMenu extends JMenu {

	/**
	 * This starts false, so the first showing always prunes.
	 */
	private boolean menuCleanedUp = false;

	private void initComponents() {
		ContainerListener containerListener = new ContainerListener() {

			@Override
			public void componentRemoved(ContainerEvent e) {
				menuCleanedUp = false;
			}

			@Override
			public void componentAdded(ContainerEvent e) {
				menuCleanedUp = false;
			}
		};
		addContainerListener(containerListener);
		// The popup menu holds the items, so its container events catch item changes.
		getPopupMenu().addContainerListener(containerListener);

		JPopupMenu jPopupMenu = getPopupMenu();
		if (jPopupMenu != null) {
			jPopupMenu.addPopupMenuListener(new PopupMenuListener() {

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					cleanUpMenu();
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
		}
	}

	public MJLazyCleanupMenu() {
		super();
		initComponents();
	}

	public MJLazyCleanupMenu(String text) {
		super(text);
		initComponents();
	}

	public MJLazyCleanupMenu(Action action) {
		super(action);
		initComponents();
	}

	public MJLazyCleanupMenu(String text, boolean b) {
		super(text, b);
		initComponents();
	}

	private void cleanUpMenu() {
		if (!Beans.isDesignTime() && !menuCleanedUp) {
			MJLazyMenuUtils.cleanUpMenu(this);
			// The flag is set only after pruning, because each removal fires componentRemoved and
			// resets it to false.
			menuCleanedUp = true;
		}
	}

	@Override
	protected void fireMenuSelected() {
		cleanUpMenu();
		// Pruning runs before the menu listeners are notified, so they see the reduced item list.
		super.fireMenuSelected();
	}
}
