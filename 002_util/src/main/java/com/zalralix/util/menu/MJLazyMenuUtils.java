/*
 * Prunes a JMenu's popup, or a JPopupMenu, in two passes. The first removes plain menu items that
 * have neither an Action nor action listeners. The second trims separators from both ends. Any
 * other component passed in is ignored.
 */
package com.zalralix.util.menu;

import com.zalralix.util.MInternalError;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class MJLazyMenuUtils {
	public static void cleanUpMenu(JComponent menu) {
		if (menu instanceof JMenu || menu instanceof JPopupMenu) {
			JComponent popupMenu;
			if (menu instanceof JMenu) {
				popupMenu = ((JMenu)menu).getPopupMenu();
			} else if (menu instanceof JPopupMenu) {
				popupMenu = (JPopupMenu)menu;
			} else {
				throw new MInternalError("Unexpected menu class :'" + menu.getClass().getName() + "'");
			}

			// getComponents returns an array copy, so removing items inside the loop does not
			// disturb the iteration.
			Component[] menuItems = popupMenu.getComponents();
			if (menuItems != null && menuItems.length > 0) {
				for (Component menuItem : menuItems) {
					// Submenus are excluded even though JMenu is a JMenuItem, so they stay even
					// with no action.
					if (!(menuItem instanceof JMenu) && menuItem instanceof JMenuItem) {
						Action action = ((JMenuItem)menuItem).getAction();
						ActionListener[] actionListeners = ((JMenuItem)menuItem).getActionListeners();
						if (action == null && (actionListeners == null || actionListeners.length == 0)) {
							// The menu item has no action and no listeners -> remove it
							popupMenu.remove(menuItem);
						}
					}

				}
			}
			// Repeatedly remove separators from the start and, if none were removed there,
			// the separator at the end, until nothing more is removed
			int nItemsRemoved;
			do {
				nItemsRemoved = 0;
				{
					// This stays true until the first non-separator, so only the leading run of
					// separators is removed; separators between items survive.
					boolean removeIfNextAsWell = true;
					Component[] menuItems2 = popupMenu.getComponents();
					if (menuItems2 != null && menuItems2.length > 0) {
						for (Component menuItem : menuItems2) {
							if (menuItem instanceof JSeparator) {
								if (removeIfNextAsWell) {
									popupMenu.remove(menuItem);
									nItemsRemoved++;
								}
							} else {
								removeIfNextAsWell = false;
							}
						}
						if (nItemsRemoved <= 0) {
							// Take [Sep, Item, Sep, Sep]. Pass one removes the leading Sep. Passes
							// two and three each remove the last Sep. Pass four removes nothing,
							// so the loop ends.
							Component lastMenuItem = menuItems2[menuItems2.length - 1];
							if (lastMenuItem instanceof JSeparator) {
								popupMenu.remove(lastMenuItem);
								nItemsRemoved++;
							}
						}
					}
				}
			} while (nItemsRemoved > 0);

		}
	}
}
