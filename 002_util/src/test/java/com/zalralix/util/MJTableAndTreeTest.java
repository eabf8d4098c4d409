/*
 * Tests table and tree helpers: a header that bottom-aligns its text, MJTableSelection built from
 * a selection event, a lazy cell renderer and MJTreeUtils.doToPath. The Swing parts run on the
 * event dispatch thread; the tree part uses only models and runs on the test thread.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.jupiter.api.Test;

class MJTableAndTreeTest {

	@Test
	void bottomAlignedHeaderPutsItsTextAtTheBottom() throws Exception {
		runOnEdt(() -> {
			final JBottomAlignedTableHeader header = new JBottomAlignedTableHeader();
			header.getTextArea().setText("Amount\n(EUR)");
			header.setSize(120, 90);
			header.doLayout();
			// The text area's bottom must meet the 90-pixel header height, with the text area at
			// its preferred height.
			assertEquals(90, header.getTextArea().getY() + header.getTextArea().getHeight());
			assertEquals(header.getTextArea().getPreferredSize().height, header.getTextArea().getHeight());
		});
	}

	@Test
	void selectionOfChangedRowsAndSelectedColumns() throws Exception {
		runOnEdt(() -> {
			final JTable table = new JTable(6, 3);
			table.setCellSelectionEnabled(true);
			table.setColumnSelectionInterval(0, 1);
			final AtomicReference<MJTableSelection> selection = new AtomicReference<MJTableSelection>();
			// Builds a fresh MJTableSelection from each selection event, so the last one reflects
			// the final row interval.
			table.getSelectionModel().addListSelectionListener(e -> selection.set(new MJTableSelection(e, table)));
			table.setRowSelectionInterval(2, 4);
			// Rows 2 to 4 and columns 0 to 1 are selected: (3, 1) lies inside, row 5 lies below,
			// column 2 lies to the right.
			assertTrue(selection.get().isCellInSelection(3, 1));
			assertFalse(selection.get().isCellInSelection(5, 0));
			assertFalse(selection.get().isCellInSelection(3, 2));
		});
	}

	@Test
	void lazyRendererIsCreatedOnceAndTreePathsAreVisitedChildrenFirst() throws Exception {
		runOnEdt(() -> {
			final AtomicInteger created = new AtomicInteger();
			// Counts calls to createTableCellRenderer, so a second creation would show in the
			// count.
			final MLazyTableCellRenderer lazy = new MLazyTableCellRenderer() {
				@Override
				public TableCellRenderer createTableCellRenderer() {
					created.incrementAndGet();
					return new DefaultTableCellRenderer();
				}
			};
			final JTable table = new JTable(2, 2);
			// Two cells get the same component, and the renderer is expected to be created only
			// once.
			assertSame(lazy.getTableCellRendererComponent(table, "a", false, false, 0, 0), lazy.getTableCellRendererComponent(table, "b", false, false, 1, 1));
			assertEquals(1, created.get());
		});
		// The tree is root with children folder (holding file) and other.
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		final DefaultMutableTreeNode folder = new DefaultMutableTreeNode("folder");
		root.add(folder);
		folder.add(new DefaultMutableTreeNode("file"));
		root.add(new DefaultMutableTreeNode("other"));
		final List<Object> visited = new ArrayList<Object>();
		MJTreeUtils.doToPath(new DefaultTreeModel(root), path -> visited.add(path.getLastPathComponent().toString()));
		// Each node comes after its children, and siblings keep their order: file, folder, other,
		// then root.
		assertEquals(List.of("file", "folder", "other", "root"), visited);
	}
}
