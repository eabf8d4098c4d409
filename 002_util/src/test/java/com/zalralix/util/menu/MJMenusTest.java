/*
 * Tests two menu helpers on the event thread. One is a scrollable popup that moves its items so a
 * selected item of a very long menu stays in view. The other is a menu that, when selected, drops
 * items with no action and separators left stranded, together with a binder that sets a menu's
 * popup on a component. After each test the menu selection is cleared and all windows are
 * disposed, so an open popup does not carry over.
 */
package com.zalralix.util.menu;

import static com.zalralix.util.SwingTestSupport.onEdt;
import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static com.zalralix.util.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.util.SwingTestSupport;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MJMenusTest {

	@AfterEach
	void closeMenus() throws Exception {
		runOnEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		SwingTestSupport.disposeAll();
	}

	@Test
	void scrollableMenuKeepsTheSelectedItemOfALongMenuInView() throws Exception {
		// The popup needs a showing frame as its invoker.
		final JFrame frame = onEdt(() -> {
			final JFrame f = new JFrame("menus");
			f.setSize(200, 100);
			f.setVisible(true);
			return f;
		});
		final JPopupMenu popup = onEdt(() -> {
			final JPopupMenu p = new JPopupMenu();
			for (int i = 0; i < 200; i++) {
				p.add(new JMenuItem("Item " + i));
			}
			// The scrolling behaviour is installed before the popup is shown.
			new MJScrollableMenuUtils.MJScrollablePopupMenu(p).installMenu();
			p.show(frame, 0, 0);
			return p;
		});
		// Showing may complete after show returns, so the test polls instead of checking at once.
		waitFor("the popup to show", popup::isShowing);
		runOnEdt(() -> {
			// The popup is shorter than 200 stacked items, so not all of them fit.
			assertTrue(popup.getHeight() < 200 * popup.getComponent(0).getPreferredSize().height);
			final Component last = popup.getComponent(199);
			// An item that does not fit is placed at or below the popup's bottom edge instead of
			// being dropped.
			assertTrue(last.getY() >= popup.getHeight(), "items that do not fit are moved below the popup");
			// Selecting item 150 through the menu selection manager makes the popup scroll it
			// between the insets, which pushes item 0 to a negative y.
			MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] { popup, (MenuElement) popup.getComponent(150) });
			final Rectangle item = popup.getComponent(150).getBounds();
			assertTrue(item.y >= popup.getInsets().top && item.y + item.height <= popup.getHeight() - popup.getInsets().bottom, "selected item " + item + " in view");
			assertTrue(popup.getComponent(0).getY() < 0, "first item scrolled above the view");
		});
	}

	@Test
	void lazyMenuDropsDeadItemsAndStraySeparatorsWhenSelected() throws Exception {
		runOnEdt(() -> {
			final MJLazyCleanupMenu menu = new MJLazyCleanupMenu("Edit");
			final JMenuItem withListener = new JMenuItem("A");
			withListener.addActionListener(e -> {
			});
			final JMenuItem withAction = new JMenuItem(new AbstractAction("B") {
				@Override
				public void actionPerformed(final ActionEvent e) {
				}
			});
			// The layout is: a leading separator, an item with neither listener nor action, a
			// separator, an item with a listener, a separator, an item with an action, two
			// separators, and another bare item.
			menu.addSeparator();
			menu.add(new JMenuItem("dead"));
			menu.addSeparator();
			menu.add(withListener);
			menu.addSeparator();
			menu.add(withAction);
			menu.addSeparator();
			menu.addSeparator();
			menu.add(new JMenuItem("dead too"));
			// Selecting the menu triggers the clean-up. Bare items go, and leading, trailing and
			// doubled separators go, leaving the listener item, one separator and the action item.
			menu.setSelected(true);
			final Component[] items = menu.getMenuComponents();
			assertEquals(3, items.length);
			assertSame(withListener, items[0]);
			assertTrue(items[1] instanceof JPopupMenu.Separator);
			assertSame(withAction, items[2]);

			final JLabel label = new JLabel();
			final MJBindMenuToComponentPopupMenu binding = new MJBindMenuToComponentPopupMenu();
			binding.setComponent(label);
			// Setting a menu installs its popup as the label's component popup.
			binding.setMenu(menu);
			assertSame(menu.getPopupMenu(), label.getComponentPopupMenu());
			// Replacing the menu swaps the label's popup to the new menu's popup.
			binding.setMenu(new JMenu("other"));
			assertSame(binding.getMenu().getPopupMenu(), label.getComponentPopupMenu());
			// Clearing the component removes the popup from the label that had it.
			binding.setComponent(null);
			assertNull(label.getComponentPopupMenu());
		});
	}
}
