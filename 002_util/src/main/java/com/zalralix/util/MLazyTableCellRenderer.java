/*
 * Builds the real table cell renderer only when the first cell is rendered, then delegates every
 * call to that one renderer.
 */
package com.zalralix.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

//======================================================================================================================
// Class: MLazyTableCellRenderer
//======================================================================================================================
public abstract class MLazyTableCellRenderer implements TableCellRenderer {
	/**
	 * Null until the first render; after that the same instance serves every cell, so
	 * createTableCellRenderer normally runs once per object.
	 */
	private TableCellRenderer lazyTableCellRenderer;
	//--------------------------------------------------------------------------------------------------------------------
	@Override public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
		final boolean hasFocus, final int row,  final int column) {
		if (lazyTableCellRenderer == null) {
			lazyTableCellRenderer = createTableCellRenderer();
		}
		return lazyTableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
	//------------------------------------------------------------------------------------------------------------------------
	public abstract TableCellRenderer createTableCellRenderer();
} // end of MLazyTableCellRenderer
