/*
 * Keeps a component's popup menu in step with a menu. Whenever either property changes, the menu's
 * popup is installed on the current component, and the old pairing is undone first. Either
 * property can be set first; nothing is attached until both are non-null.
 */
package com.zalralix.util.menu;

import com.zalralix.util.bean.JBean;

import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * This bean ensures that a menu is bound to a component as popup menu
 */
public class MJBindMenuToComponentPopupMenu extends JBean {
	private JMenu menu;
	private JComponent component;

	public void setMenu(JMenu menu) {
		JMenu old = this.menu;
		this.menu = menu;
		if(component != null) {
			// The popup is cleared only if the component still shows the old menu's popup, so a
			// popup that other code set meanwhile is left in place.
			if(old != null && old.getPopupMenu() == component.getComponentPopupMenu()) {
				component.setComponentPopupMenu(null);
			}

			if(menu != null) {
				component.setComponentPopupMenu(menu.getPopupMenu());
			}
		}
		firePropertyChange("menu", old, menu);
	}

	public JMenu getMenu() {
		return menu;
	}

	public void setComponent(JComponent component) {
		JComponent old = this.component;
		this.component = component;

		if(menu != null) {
			// This is the same guard as in setMenu, applied to the component being replaced.
			if(old != null && menu.getPopupMenu() == old.getComponentPopupMenu()) {
				old.setComponentPopupMenu(null);
			}

			if(component != null) {
				component.setComponentPopupMenu(menu.getPopupMenu());
			}
		}

		firePropertyChange("component", old, component);
	}

	public JComponent getComponent() {
		return component;
	}
}
