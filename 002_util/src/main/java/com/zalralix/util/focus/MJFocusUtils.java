/*
 * Searches a component tree depth-first for a component that can take focus and requests focus in
 * its window. The first visible, focusable component found wins. A focus cycle root that cannot
 * take focus itself instead has focus moved down into its cycle, and the search stops there.
 */
package com.zalralix.util.focus;

import com.zalralix.util.MJTextComponentUtils;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

/*
 * Focus helper functions.
 */
public class MJFocusUtils {

	// Focuses the component or the first focusable descendant; optionally selects text or the first row.
	public static boolean findComponentToFocus(final Component component, final boolean select) {
		if (component == null) {
			return false;
		}
		if (component.isVisible() && component.isFocusable()) {
			component.requestFocusInWindow();
			if (select) {
				if (component instanceof JTextComponent) {
					MJTextComponentUtils.allSelection((JTextComponent)component);
				} else if (component instanceof JTree) {
					final JTree tree = (JTree)component;
					// Selection is set only when nothing is selected yet, so an existing selection
					// survives; an empty tree or table is left as is.
					if (tree.getRowCount() > 0 && tree.getSelectionCount() == 0) {
						tree.setSelectionRow(0);
					}
				} else if (component instanceof JTable) {
					final JTable table = (JTable)component;
					if (table.getRowCount() > 0 && table.getSelectedRowCount() == 0) {
						final ListSelectionModel listSelectionModel = table.getSelectionModel();
						if (listSelectionModel != null) {
							listSelectionModel.setSelectionInterval(0, 0);
						}
					}
				}
			}
			return true;
		}
		if (component instanceof Container) {
			final Container container = (Container)component;
			// Counts as success once the transfer down the cycle is requested; this cycle root's
			// children are not searched.
			if (container.isFocusCycleRoot()) {
				container.transferFocusDownCycle();
				return true;
			} else {
				final Component[] components = container.getComponents();
				// Children are tried in getComponents order and the first success ends the search.
				// A container that is hidden or cannot take focus is still searched through its
				// children.
				for (final Component child : components) {
					if (findComponentToFocus(child, select)) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
