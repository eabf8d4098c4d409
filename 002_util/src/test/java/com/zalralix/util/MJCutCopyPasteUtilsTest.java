/*
 * Tests the copy, cut and paste actions of MJCutCopyPasteUtils on a 2 by 2 JTable through the real
 * system clipboard. Each action takes its table from the ActionEvent source and works on the
 * current cell selection. Copying every row is expected to add the header line, with cells joined
 * by tabs and rows by newlines, in view order.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class MJCutCopyPasteUtilsTest {

	/** A table whose cells render as text fields, so pasted text is checked as text. */
	private static JTable table() {
		final JTable table = new JTable(new DefaultTableModel(new Object[][] { { "a", "b" }, { "c", "d" } }, new Object[] { "H1", "H2" }));
		table.setCellSelectionEnabled(true);
		final JTextField rendererField = new JTextField();
		table.setDefaultRenderer(Object.class, (t, value, selected, focused, row, column) -> {
			rendererField.setText(String.valueOf(value));
			return rendererField;
		});
		return table;
	}

	private static void perform(final AbstractAction action, final JTable table, final int row, final int column) {
		// Selects just the one cell before the action, so it works on that cell alone.
		table.changeSelection(row, column, false, false);
		action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
	}

	private static String clipboard() throws Exception {
		// Reads the clipboard as plain text; it throws if the clipboard holds no string.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	void copyCutAndPasteCellsThroughTheSystemClipboard() throws Exception {
		runOnEdt(() -> {
			try {
				final JTable table = table();
				perform(new MJCutCopyPasteUtils.CopyAction(), table, 0, 0);
				assertEquals("a", clipboard());
				perform(new MJCutCopyPasteUtils.PasteAction(), table, 1, 1);
				// The paste is expected to leave a cell editor open; stopping it commits the
				// pasted text to the model before the value is read.
				table.getCellEditor().stopCellEditing();
				assertEquals("a", table.getValueAt(1, 1));

				perform(new MJCutCopyPasteUtils.CutAction(), table, 0, 1);
				table.getCellEditor().stopCellEditing();
				assertEquals("b", clipboard());
				// Cut is expected to put the old value on the clipboard and leave an empty string
				// in the cell.
				assertEquals("", table.getValueAt(0, 1));
			} catch (final Exception e) {
				// Wraps the checked exceptions of clipboard() so that any failure still fails the
				// test.
				throw new AssertionError(e);
			}
		});
	}

	@Test
	void copyingAllRowsAddsTheHeaderLine() throws Exception {
		runOnEdt(() -> {
			try {
				final JTable table = table();
				table.selectAll();
				new MJCutCopyPasteUtils.CopyAction().actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
				// Two header names, then both rows; no newline follows the last row.
				assertEquals("H1\tH2\na\tb\nc\td", clipboard());
				table.setAutoCreateRowSorter(true);
				// Toggling the first column twice sorts it descending, so the copy is expected to
				// list "c" before "a" in view order.
				table.getRowSorter().toggleSortOrder(0);
				table.getRowSorter().toggleSortOrder(0);
				table.selectAll();
				new MJCutCopyPasteUtils.CopyAction().actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
				assertEquals("H1\tH2\nc\td\na\tb", clipboard());
			} catch (final Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
