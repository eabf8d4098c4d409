/*
 * An immutable rectangle of table cells with inclusive row and column bounds, built from a JTable
 * together with a ListSelectionEvent. One constructor takes the rows from the table's row
 * selection and the columns from the event; the other takes the rows from the event and the
 * columns from the column model's selection. Indices taken from an event are the span whose
 * selection changed, as ListSelectionEvent defines it, not the current selection. Every source is
 * normalised so that an empty or negative range becomes the pair (-1, -1).
 */
package com.zalralix.util;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumnModel;

public final class MJTableSelection {
	/**
	 * Inclusive bounds; a pair that is -1 on both ends means no row or column, so no real cell
	 * matches.
	 */
	private final int firstSelectedRow;

	private final int lastSelectedRow;

	private final int firstSelectedColumn;

	private final int lastSelectedColumn;

	/**
	 * A range counts as nil if either end is negative, so a half-valid pair is never stored.
	 */
	private static boolean isNilIndex(final int firstIndex, final int lastIndex) {
		return firstIndex <= -1 || lastIndex <= -1;
	}

	private static boolean isNilIndex(final ListSelectionEvent e) {
		return isNilIndex(e.getFirstIndex(), e.getLastIndex());
	}

	/**
	 * An empty model is treated as nil before its min and max indices are read.
	 */
	private static boolean isNilIndex(final ListSelectionModel model) {
		if (model.isSelectionEmpty()) return true;
		return isNilIndex(model.getMinSelectionIndex(), model.getMaxSelectionIndex());
	}

	private static int getFirstIndex(final ListSelectionEvent e) {
		return isNilIndex(e) ? -1 : e.getFirstIndex();
	}

	private static int getFirstIndex(final ListSelectionModel model) {
		return isNilIndex(model) ? -1 : model.getMinSelectionIndex();
	}

	private static int getFirstIndex(final TableColumnModel columnModel) {
		return getFirstIndex(columnModel.getSelectionModel());
	}

	private static int getLastIndex(final ListSelectionModel model) {
		return isNilIndex(model) ? -1 : model.getMaxSelectionIndex();
	}

	private static int getLastIndex(final ListSelectionEvent e) {
		return isNilIndex(e) ? -1 : e.getLastIndex();
	}

	private static int getLastIndex(final TableColumnModel columnModel) {
		return getLastIndex(columnModel.getSelectionModel());
	}

	/**
	 * The fields are assigned before validation, but a failed check throws, so no instance with
	 * bad bounds escapes. Each pair must be either (-1, -1) or have first <= last.
	 */
	private MJTableSelection(final int firstSelectedRow, final int lastSelectedRow, final int firstSelectedColumn, final int lastSelectedColumn) {
		this.firstSelectedRow = firstSelectedRow;
		this.lastSelectedRow = lastSelectedRow;
		this.firstSelectedColumn = firstSelectedColumn;
		this.lastSelectedColumn = lastSelectedColumn;
		if (firstSelectedRow > lastSelectedRow) throw new IllegalArgumentException("firstSelectedRow > lastSelectedRow");
		if ((firstSelectedRow == -1) != (lastSelectedRow == -1)) throw new IllegalArgumentException("(firstSelectedRow == -1) == (lastSelectedRow == -1)");
		if (firstSelectedColumn > lastSelectedColumn) throw new IllegalArgumentException("firstSelectedColumn > lastSelectedColumn");
		if ((firstSelectedColumn == -1) != (lastSelectedColumn == -1)) throw new IllegalArgumentException("(firstSelectedColumn == -1) == (lastSelectedColumn == -1)");
	}

	/**
	 * Rows come from the table's current row selection, and columns from the event's changed span.
	 */
	public MJTableSelection(final JTable table, final ListSelectionEvent e) {
		this(
				getFirstIndex(table.getSelectionModel()),
				getLastIndex(table.getSelectionModel()),
				getFirstIndex(e),
				getLastIndex(e));
	}

	/**
	 * The mirror of the other constructor: rows come from the event's changed span, and columns
	 * from the column model's current selection.
	 */
	public MJTableSelection(final ListSelectionEvent e, final JTable table) {
		this(
				getFirstIndex(e),
				getLastIndex(e),
				getFirstIndex(table.getColumnModel()),
				getLastIndex(table.getColumnModel()));
	}

	/**
	 * Example: with rows 2..4 and columns 1..1, cell (3, 1) is inside, but (3, 2) and (5, 1) are
	 * not.
	 */
	public boolean isCellInSelection(final int row, final int column) {
		return row >= this.firstSelectedRow && row <= this.lastSelectedRow &&
				column >= this.firstSelectedColumn && column <= this.lastSelectedColumn;
	}
}
