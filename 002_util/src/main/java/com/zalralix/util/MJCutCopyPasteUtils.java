/*
 * Converts the values of common Swing components to and from clipboard strings, and decides
 * whether cut, copy, paste, clear and select-all are possible for a given component. Each
 * operation has one overload per component type, plus a dispatcher taking Object or Component that
 * picks an overload with instanceof tests. The dispatchers defer to MJClipBoardComponent where a
 * component implements it, and unwrap MJField through MJFieldUtils. Table operations work on the
 * selected cell: the cell renderer's component decides which rules apply, and values are written
 * through the cell editor after editCellAt. updateLookAndFeel puts the nested actions into the
 * table action map held by UIManager, so tables using that map send their clipboard keys here.
 */
package com.zalralix.util;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Declares no fields, so every method works only on its arguments and on the Swing state it
 * reaches through them.
 */
public final class MJCutCopyPasteUtils {

	/**
	 * Contract for components that handle clipboard operations themselves. The Object and
	 * Component dispatchers below check for it and hand the call over instead of inspecting Swing
	 * types.
	 */
	public interface MJClipBoardComponent {

		/**
		 * Listener for the selection changes registered through addSelectionListener and
		 * removeSelectionListener; this class only declares it.
		 */
		public interface ClipBoardSelectionListener extends EventListener {

			void selectionChange(SelectionEvent e);

		}

		/**
		 * Event that carries nothing but its source.
		 */
		public static class SelectionEvent extends EventObject {

			public SelectionEvent(final Object source) {
				super(source);
			}

		}

		/**
		 * Returns the value wrapped as a Transferable. getValueAsString(JPanel) reads it through
		 * the string flavor and tolerates null.
		 */
		Transferable getValueAsString(boolean addEscaping);

		boolean isCopyActionAvailable();

		/**
		 * Decides whether text may be pasted; isValueValid(Object) returns this result unchanged.
		 */
		boolean isValueValid(String text);

		void setValueAsString(String value);

		boolean isClearValueAvailable();

		boolean isClearValue();

		void clearValue();

		void removeSelectionListener(ClipBoardSelectionListener clipBoardSelectionListener);

		void addSelectionListener(ClipBoardSelectionListener clipBoardSelectionListener);

		/**
		 * canPaste consults this in place of the per-type checks, just as canSelectAll uses
		 * isSelectAllAvailable and canCopy uses isCopyActionAvailable.
		 */
		boolean isPasteAvailable();

		boolean isSelectAllAvailable();

	}

	/**
	 * Counts as writable only when all three hold: enabled, editable and not flagged read-only
	 * through MJGuiClientProperties.
	 */
	private static boolean isNotReadOnly(final JTextComponent textComponent) {
		return textComponent.isEnabled() && textComponent.isEditable() && !MJGuiClientProperties.getComZalralixIsReadOnly(textComponent);
	}

	/**
	 * An editable combo box also needs a writable editor component, because the set and clear
	 * methods may write text through that editor.
	 */
	private static boolean isNotReadOnly(final JComboBox comboBox) {
		if (comboBox.isEditable()) {
			final boolean comboBoxWritable = comboBox.isEnabled() && !MJGuiClientProperties.getComZalralixIsReadOnly(comboBox);
			final ComboBoxEditor editor = comboBox.getEditor();
			// A missing editor or editor component counts as read-only. The editor component is
			// typed as a plain Component, so this call goes through the Component overload, which
			// accepts only text components and combo boxes.
			final boolean editorWritable = editor != null ? editor.getEditorComponent() != null ? isNotReadOnly(editor.getEditorComponent()) : false : false;
			return comboBoxWritable && editorWritable;
		} else {
			return comboBox.isEnabled() && !MJGuiClientProperties.getComZalralixIsReadOnly(comboBox);
		}
	}

	/**
	 * Bridges a plain Component to the JComponent overload; anything that is not a JComponent is
	 * treated as read-only.
	 */
	private static boolean isNotReadOnly(final Component component) {
		if (component instanceof JComponent) {
			return isNotReadOnly((JComponent)component);
		}
		return false;
	}

	/**
	 * Only text components and combo boxes can be writable here; every other JComponent yields
	 * false.
	 */
	private static boolean isNotReadOnly(final JComponent component) {
		if (component instanceof JTextComponent) {
			return isNotReadOnly((JTextComponent)component);
		} else if (component instanceof JComboBox) {
			return isNotReadOnly((JComboBox)component);
		}
		return false;
	}

	/**
	 * Returns the first entry equal to DataFlavor.stringFlavor. It returns null when the array is
	 * null, empty or lacks that flavor, and callers treat null as no text available.
	 */
	private static DataFlavor getStringFlavor(final DataFlavor[] dataFlavors) {
		if (dataFlavors != null) {
			for (int i = 0; i < dataFlavors.length; i++) {
				if (dataFlavors[i].equals(DataFlavor.stringFlavor)) {
					return dataFlavors[i];
				}
			}
		}
		return null;
	}

	/**
	 * The label text goes through MStringUtil.escapeStringIf with the given flag.
	 */
	public static Transferable getValueAsString(final JLabel label, final boolean addEscaping) {
		if (label == null) {
			throw new IllegalArgumentException("'label' is == null");
		}

		return new StringSelection(MStringUtil.escapeStringIf(label.getText(), addEscaping));
	}

	/**
	 * The state becomes the literal TRUE or FALSE whatever addEscaping is. setValueAsString and
	 * isValueValid accept these same two words for checkboxes in any case, so a copied checkbox
	 * pastes back.
	 */
	public static Transferable getValueAsString(final JCheckBox checkBox, final boolean addEscaping) {
		if (checkBox == null) {
			throw new IllegalArgumentException("'checkBox' is == null");
		}

		return new StringSelection(checkBox.isSelected() ? "TRUE" : "FALSE");
	}

	/**
	 * Only a String selection can be copied; any other item type, or no selection, gives null.
	 */
	public static Transferable getValueAsString(final JComboBox comboBox, final boolean addEscaping) {
		if (comboBox == null) {
			throw new IllegalArgumentException("'comboBox' is == null");
		}

		final Object selectedItem = comboBox.getSelectedItem();
		if (selectedItem instanceof String) {
			return new StringSelection(MStringUtil.escapeStringIf((String)selectedItem, addEscaping));
		}
		return null;
	}

	/**
	 * Copies the whole document text, not just the selected part. A missing document or a
	 * BadLocationException gives null instead of an exception.
	 */
	public static Transferable getValueAsString(final JTextComponent textComponent, final boolean addEscaping) {
		if (textComponent == null) {
			throw new IllegalArgumentException("'textComponent' is == null");
		}

		// The Clipbard supports unicode strings
		final Document document = textComponent.getDocument();
		if (document != null) {
			try {
				return new StringSelection(MStringUtil.escapeStringIf(document.getText(0, document.getLength()), addEscaping));
			} catch (final BadLocationException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * True only when a single editable cell is selected and no edit is in progress. The table set
	 * and clear methods, the clear checks, canPasteInTable and the cut, delete and paste actions
	 * all require it. Because singleCellSelection needs both row and column selection allowed,
	 * tables in row-only or column-only mode never qualify.
	 */
	protected static boolean editableSingleCellSelection(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null");
		}

		// The && chain short-circuits, so isCellEditable is reached only after the selected row
		// and column are known to be non-negative.
		return jTable.isEnabled() && !jTable.isEditing()

		&& jTable.getColumnCount() > 0

		&& singleCellSelection(jTable)

		&& jTable.getSelectedRow() >= 0 && jTable.getSelectedColumn() >= 0

		&& jTable.isCellEditable(jTable.getSelectedRow(), jTable.getSelectedColumn());
	}

	/**
	 * Requires cell selection mode, with both row and column selection allowed, and exactly one
	 * row and one column selected.
	 */
	protected static boolean singleCellSelection(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null");
		}

		return jTable.isEnabled()

		&& jTable.getRowSelectionAllowed() && jTable.getSelectedRowCount() == 1

		&& jTable.getColumnSelectionAllowed() && jTable.getSelectedColumnCount() == 1;
	}

	/**
	 * True when anything is selected along an allowed axis. For example, a table allowing only row
	 * selection qualifies once any row is selected.
	 */
	protected static boolean multiCellSelection(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null");
		}

		return jTable.isEnabled()

		&& (jTable.getRowSelectionAllowed() && jTable.getSelectedRowCount() > 0

		|| jTable.getColumnSelectionAllowed() && jTable.getSelectedColumnCount() > 0);
	}

	/**
	 * Any selected tree path makes the tree copyable.
	 */
	protected static boolean multiCellSelection(final JTree jTree) {
		if (jTree == null) {
			throw new IllegalArgumentException("'tree' is == null");
		}

		return jTree.isEnabled() && jTree.getSelectionCount() > 0;
	}

	/**
	 * getSelectedIndex is -1 only when nothing is selected, so any selection qualifies.
	 */
	protected static boolean multiCellSelection(final JList jList) {
		if (jList == null) {
			throw new IllegalArgumentException("'list' is == null");
		}

		return jList.isEnabled() && jList.getSelectedIndex() != -1;
	}

	/**
	 * Builds tab-separated text for the selection, one line per row. It returns null when
	 * selection is disallowed on both axes or nothing is selected. An axis that cannot be selected
	 * contributes all of its indices, so a row-selection table copies whole rows. Example: a 2x2
	 * table with all rows selected, headers A and B and cells 1, 2, 3, 4 gives the header line
	 * "A\tB", then "1\t2" and "3\t4", joined by newlines and with no trailing newline.
	 */
	public static Transferable getValueAsString(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null");
		}

		if (jTable.getRowSelectionAllowed() || jTable.getColumnSelectionAllowed()) {
			int selectedRow[] = null;
			// When rows cannot be selected, every row index is used, so the selected columns are
			// copied in full.
			if (!jTable.getRowSelectionAllowed()) {
				selectedRow = new int[jTable.getRowCount()];
				for (int i = 0; i < selectedRow.length; i++) {
					selectedRow[i] = i;
				}
			} else {
				selectedRow = jTable.getSelectedRows();
			}

			int selectedColumn[] = null;
			// When columns cannot be selected, every column index is used, so the selected rows
			// are copied across all columns.
			if (!jTable.getColumnSelectionAllowed()) {
				selectedColumn = new int[jTable.getColumnCount()];
				for (int i = 0; i < selectedColumn.length; i++) {
					selectedColumn[i] = i;
				}
			} else {
				selectedColumn = jTable.getSelectedColumns();
			}

			// Guarantees at least one row and one column. The deleteCharAt calls below rely on
			// this: every row appends at least one tab, and at least one newline exists at the
			// end.
			if (selectedRow != null && selectedColumn != null && selectedRow.length != 0 && selectedColumn.length != 0) {
				final StringBuilder buffer = new StringBuilder();
				final TableColumnModel tableColumnModel = jTable.getColumnModel();
				final TableModel tableModel = jTable.getModel();

				// A header line is added when every row of a multi-row table is selected, or when
				// a one-row table is selected across all its columns. For example, 5 of 5 rows
				// selected gives a header and 4 of 5 does not. A single-row table with 2 of 3
				// columns selected gets no header.
				final boolean allRowsSelected = selectedRow.length == jTable.getRowCount() && jTable.getRowCount() > 1;
				final boolean allTableSelected = selectedRow.length == jTable.getRowCount() && jTable.getRowCount() == 1
						&& selectedColumn.length == jTable.getColumnCount();
				if (allRowsSelected || allTableSelected) {
					for (int column = 0; column < selectedColumn.length; column++) {
						// A column's own header renderer is used before the table header's default
						// renderer, and header values are copied with escaping on in both cases.
						// The renderer component is typed as Component, so
						// getValueAsString(Object) decides how to read it.
						final TableCellRenderer cellRenderer = tableColumnModel.getColumn(selectedColumn[column]).getHeaderRenderer();
						if (cellRenderer != null) {
							// Item label
							final Transferable cellSelection = getValueAsString(cellRenderer.getTableCellRendererComponent(jTable, tableColumnModel
									.getColumn(selectedColumn[column]).getHeaderValue(), false, false, -1, column), true);
							appendValueToBuffer(buffer, cellSelection);
						} else {
							// With no table header or no default renderer, nothing is appended for
							// this column, not even a tab.
							final JTableHeader tableHeader = jTable.getTableHeader();
							if (tableHeader != null) {
								final TableCellRenderer tableCellRenderer = tableHeader.getDefaultRenderer();
								if (tableCellRenderer != null) {
									final Transferable cellSelection = getValueAsString(tableCellRenderer.getTableCellRendererComponent(jTable,
											tableColumnModel.getColumn(selectedColumn[column]).getHeaderValue(), false, false, -1, column), true);
									appendValueToBuffer(buffer, cellSelection);
								}
							}
						}
					}
					// Turns the trailing tab into the line break. This is skipped when no header
					// text was produced.
					if (buffer.length() > 0) {
						buffer.deleteCharAt(buffer.length() - 1).append("\n");
					}
				}

				for (int i = 0; i < selectedRow.length; i++) {
					for (int j = 0; j < selectedColumn.length; j++) {
						Transferable cellSelection = null;
						// Each cell is read as it is displayed. The view row is mapped to its
						// model row and the view column to its model index, then the model value
						// is passed through the cell's renderer and read back from the renderer
						// component.
						final TableCellRenderer cellRenderer = jTable.getCellRenderer(selectedRow[i], selectedColumn[j]);
						if (cellRenderer != null) {
							// Escaping is applied only when more than one cell is copied, so a
							// single cell reaches the clipboard as its plain text.
							cellSelection = getValueAsString(
									cellRenderer.getTableCellRendererComponent(jTable,
											tableModel.getValueAt(jTable.convertRowIndexToModel(selectedRow[i]), tableColumnModel.getColumn(selectedColumn[j]).getModelIndex()), false, false,
											selectedRow[i], selectedColumn[j]), selectedRow.length > 1 || selectedColumn.length > 1);
						}
						// A cell with no renderer still appends a tab, which keeps the later cells
						// in their columns.
						appendValueToBuffer(buffer, cellSelection);
					}
					// Replaces the row's trailing tab with a newline. This is safe because every
					// row appended at least one tab.
					buffer.deleteCharAt(buffer.length() - 1).append("\n");
				}

				// Drops the newline after the last row.
				buffer.deleteCharAt(buffer.length() - 1);
				return new StringSelection(buffer.toString());
			}
		}
		return null;
	}

	/**
	 * Appends the cell's string followed by one tab. A null selection, a missing string flavor or
	 * a read failure appends the tab alone, so each call adds exactly one tab.
	 */
	private static void appendValueToBuffer(final StringBuilder buffer, final Transferable cellSelection) {
		if (cellSelection != null) {
			final DataFlavor dataFlavor = getStringFlavor(cellSelection.getTransferDataFlavors());
			if (dataFlavor != null) {
				try {
					buffer.append((String)cellSelection.getTransferData(dataFlavor) + "\t");
				} catch (final UnsupportedFlavorException e) {
					buffer.append("\t");
				} catch (final IOException e) {
					buffer.append("\t");
				}
			} else {
				buffer.append("\t");
			}
		} else {
			buffer.append("\t");
		}
	}

	/**
	 * Concatenates the text of each child component in order, with no separator. Each child goes
	 * through getValueAsString(Object), and its string is passed through escapeStringIf with the
	 * same flag before it is appended. Children that yield null or no string flavor add nothing,
	 * and an empty panel gives an empty string rather than null.
	 */
	public static Transferable getValueAsString(final JPanel jPanel, final boolean addEscaping) {
		if (jPanel == null) {
			throw new IllegalArgumentException("'panel' is == null");
		}

		final StringBuilder text = new StringBuilder();
		for (int i = 0, n = jPanel.getComponentCount(); i < n; i++) {
			final Transferable cellSelection = getValueAsString(jPanel.getComponent(i), addEscaping);
			if (cellSelection != null) {
				final DataFlavor dataFlavor = getStringFlavor(cellSelection.getTransferDataFlavors());
				if (dataFlavor != null) {
					try {
						text.append(MStringUtil.escapeStringIf((String)cellSelection.getTransferData(dataFlavor), addEscaping));
					} catch (final UnsupportedFlavorException e) {
						// ignore
					} catch (final IOException e) {
						// ignore
					}
				}
			}
		}
		return new StringSelection(text.toString());
	}

	/**
	 * Copies the component that MJFieldUtils finds inside the field.
	 */
	public static Transferable getValueAsString(final MJField<?, ?> jInitialField, final boolean addEscaping) {
		if (jInitialField == null) {
			throw new IllegalArgumentException("'jInitialField' is == null");
		}

		return getValueAsString(MJFieldUtils.getComponentInMJField(jInitialField), addEscaping);
	}

	/**
	 * Dispatches on the runtime type, and the order matters when a component matches several
	 * branches: MJField is tried before JPanel. A JTable ignores addEscaping and chooses escaping
	 * by selection size instead. Types not listed give an empty string, not null.
	 */
	public static Transferable getValueAsString(final JComponent component, final boolean addEscaping) {
		if (component == null) {
			throw new IllegalArgumentException("'component' is == null");
		}

		if (component instanceof JLabel) {
			return getValueAsString((JLabel)component, addEscaping);
		} else if (component instanceof JTextComponent) {
			return getValueAsString((JTextComponent)component, addEscaping);
		} else if (component instanceof JCheckBox) {
			return getValueAsString((JCheckBox)component, addEscaping);
		} else if (component instanceof JComboBox) {
			return getValueAsString((JComboBox)component, addEscaping);
		} else if (component instanceof JTable) {
			return getValueAsString((JTable)component);
		} else if (component instanceof MJField) {
			return getValueAsString((MJField<?, ?>)component, addEscaping);
		} else if (component instanceof JPanel) {
			return getValueAsString((JPanel)component, addEscaping);
		}
		return new StringSelection("");
	}

	/**
	 * Tries MJTextField first, reading it through its text component, then MJClipBoardComponent,
	 * MJField and finally the JComponent overload. An object that is none of these gives null,
	 * which appendValueToBuffer and the panel copy treat as no value.
	 */
	public static Transferable getValueAsString(final Object component, final boolean addEscaping) {
		if (component == null) {
			throw new IllegalArgumentException("'object' is == null");
		}

		if (component instanceof MJTextField) {
			return getValueAsString(((MJTextField)component).getTextComponent(), addEscaping);
		} else if (component instanceof MJClipBoardComponent) {
			return ((MJClipBoardComponent)component).getValueAsString(addEscaping);
		} else if (component instanceof MJField) {
			return getValueAsString((MJField<?, ?>)component, addEscaping);
		} else if (component instanceof JComponent) {
			return getValueAsString((JComponent)component, addEscaping);
		}
		return null;
	}

	/**
	 * Any text is accepted, even null; only whether the component is writable matters.
	 */
	public static boolean isValueValid(final JTextComponent textComponent, final String text) {
		if (textComponent == null) {
			throw new IllegalArgumentException("'textComponent' is == null");
		}

		return textComponent.isEnabled() && isNotReadOnly(textComponent);
	}

	/**
	 * Accepts TRUE or FALSE in any letter case; null and every other word are rejected.
	 */
	public static boolean isValueValid(final JCheckBox checkBox, final String text) {
		if (checkBox == null) {
			throw new IllegalArgumentException("'checkBox' is == null");
		}

		return text != null && checkBox.isEnabled() && (text.equalsIgnoreCase("TRUE") || text.equalsIgnoreCase("FALSE"));
	}

	/**
	 * An editable combo box without autocomplete accepts any non-null text. Otherwise the text
	 * must equal a String element of the model, ignoring case. Example: with model items Red and
	 * Green, "green" is valid and "Blue" is not.
	 */
	public static boolean isValueValid(final JComboBox comboBox, final String text) {
		if (comboBox == null) {
			throw new IllegalArgumentException("'comboBox' is == null");
		}

		final boolean result;
		if (comboBox.isEnabled() && text != null && isNotReadOnly(comboBox)) {
			// The combo box is editable on this branch, so the result is true.
			if (MJGuiClientProperties.getAutocomplete(comboBox) == false && comboBox.isEditable()) {
				result = comboBox.isEditable();
			} else {
				final ComboBoxModel boxModel = comboBox.getModel();
				if (boxModel != null) {
					boolean valid = false;
					for (int i = 0, n = boxModel.getSize(); i < n; i++) {
						final Object value = boxModel.getElementAt(i);
						if (value instanceof String) {
							if (text.equalsIgnoreCase((String)value)) {
								valid = true;
								break;
							}
						}
					}
					result = valid;
				} else {
					result = false;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Checks the text against the component that renders the selected cell, so the renderer's
	 * type, not the editor's, picks the rules through isValueValid(Object). canPasteInTable and
	 * PasteAction call it only after editableSingleCellSelection has confirmed one valid cell.
	 */
	public static boolean isValueValid(final JTable jTable, final String text) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null");
		}

		if (jTable.isEnabled()) {
			final TableModel tableModel = jTable.getModel();
			final TableColumnModel tableColumnModel = jTable.getColumnModel();

			if (tableModel != null && tableColumnModel != null) {
				final int selectedRow = jTable.getSelectedRow();
				final int selectedColumn = jTable.getSelectedColumn();
				final TableCellRenderer cellRenderer = jTable.getCellRenderer(selectedRow, selectedColumn);
				if (cellRenderer != null) {
					return isValueValid(
							cellRenderer.getTableCellRendererComponent(jTable,
									tableModel.getValueAt(jTable.convertRowIndexToModel(selectedRow), tableColumnModel.getColumn(selectedColumn).getModelIndex()), false, false, selectedRow,
									selectedColumn), text);
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * MJClipBoardComponent is checked first, so its own rules replace the Swing ones. An MJField
	 * is validated through its inner component, and any other object is invalid.
	 */
	public static boolean isValueValid(final Object component, final String text) {
		if (component == null) {
			throw new IllegalArgumentException("'object' is == null");
		}

		if (component instanceof MJClipBoardComponent) {
			return ((MJClipBoardComponent)component).isValueValid(text);
		} else if (component instanceof JTextComponent) {
			return isValueValid((JTextComponent)component, text);
		} else if (component instanceof JCheckBox) {
			return isValueValid((JCheckBox)component, text);
		} else if (component instanceof JComboBox) {
			return isValueValid((JComboBox)component, text);
		} else if (component instanceof JTable) {
			return isValueValid((JTable)component, text);
		} else if (component instanceof MJField) {
			return isValueValid(MJFieldUtils.getComponentInMJField((MJField<?, ?>)component), text);
		}
		return false;
	}

	/**
	 * Replaces the whole text. Each check names the condition that failed. isNotReadOnly repeats
	 * the first two checks, so the last one fails only because of the read-only client property.
	 */
	public static void setValueAsString(final JTextComponent textComponent, final String text) {
		if (textComponent == null) {
			throw new IllegalArgumentException("'textComponent' is == null");
		} else if (!textComponent.isEnabled()) {
			throw new IllegalArgumentException("Unable to set value in textComponent because the textComponent is not enabled");
		} else if (!textComponent.isEditable()) {
			throw new IllegalArgumentException("Unable to set value in textComponent because the textComponent is not editable");
		} else if (!isNotReadOnly(textComponent)) {
			throw new IllegalArgumentException("Unable to set value in textComponent because the textComponent is read-only");
		}

		// The Clipbard supports unicode strings
		textComponent.setText(text);
	}

	/**
	 * Sets the box from TRUE or FALSE in any case. For example, "False" deselects it and "yes"
	 * throws IllegalArgumentException.
	 */
	public static void setValueAsString(final JCheckBox checkbox, final String text) {
		if (checkbox == null) {
			throw new IllegalArgumentException("'checkbox' is == null");
		} else if (!checkbox.isEnabled()) {
			throw new IllegalArgumentException("Unable to set value in checkBox because the checkBox is not enabled");
		} else if (text == null) {
			throw new IllegalArgumentException("'value' is == null");
		}

		if (text.equalsIgnoreCase("TRUE")) {
			checkbox.setSelected(true);
		} else if (text.equalsIgnoreCase("FALSE")) {
			checkbox.setSelected(false);
		} else {
			throw new IllegalArgumentException("'value' (=" + text + ") is not known in the checkbox");
		}
	}

	/**
	 * Takes one of two paths. With autocomplete on, or on a non-editable box, the text must match
	 * a String model element ignoring case, or IllegalArgumentException is thrown. With
	 * autocomplete off on an editable box, the text is written as it is. Example: with model Red
	 * and Green on a non-editable box, "GREEN" selects index 1.
	 */
	public static void setValueAsString(final JComboBox comboBox, final String text) {
		if (comboBox == null) {
			throw new IllegalArgumentException("'combobox' is == null'");
		} else if (!comboBox.isEnabled()) {
			throw new IllegalArgumentException("Unable to set value in comboBox because the comboBox is not enabled");
		} else if (text == null) {
			throw new IllegalArgumentException("'value' is == null");
		} else if (!isNotReadOnly(comboBox)) {
			throw new IllegalArgumentException("Unable to set value in comboBox because the comboBox is read-only");
		}

		if (text != null) {
			if (MJGuiClientProperties.getAutocomplete(comboBox) || !comboBox.isEditable()) {
				final ComboBoxModel boxModel = comboBox.getModel();
				if (boxModel != null) {
					for (int i = 0, n = boxModel.getSize(); i < n; i++) {
						final Object value = boxModel.getElementAt(i);
						if (value instanceof String) {
							if (text.equalsIgnoreCase((String)value)) {
								// An editable box receives the text, in the caller's spelling,
								// through its editor component via setValueAsString(Object).
								// Without an editor, the matching index is selected instead. If
								// the editor has no component, nothing changes and the method
								// still returns normally.
								if (comboBox.isEditable()) {
									// Set the value through the editor component of an editable combo box
									final ComboBoxEditor editor = comboBox.getEditor();
									if (editor != null) {
										final Component editorComponent = editor.getEditorComponent();
										if (editorComponent != null) {
											setValueAsString(editorComponent, text);
										}
									} else {
										comboBox.setSelectedIndex(i);
									}
								} else {
									comboBox.setSelectedIndex(i);
								}
								return;
							}
						}
					}
					// Reached when no String element of the model matches the text.
					throw new IllegalArgumentException("'value' (=" + text + ") is not known in the combobox");
				}
				throw new IllegalArgumentException("'value' (=" + text + ") is not known in the combobox");
			} else {
				// The editor component is typed as a plain Component, so setValueAsString(Object)
				// picks the writer. Without an editor, the raw text becomes the selected item.
				if (comboBox.isEditable()) {
					// Set the value through the editor component of an editable combo box
					final ComboBoxEditor editor = comboBox.getEditor();
					if (editor != null) {
						final Component editorComponent = editor.getEditorComponent();
						if (editorComponent != null) {
							setValueAsString(editorComponent, text);
						}
					} else {
						comboBox.setSelectedItem(text);
					}
				} else {
					throw new IllegalArgumentException("'value' (=" + text + ") cannot be set in non-editable combobox");
				}
			}
		}
	}

	/**
	 * Writes into the selected cell by starting an edit on it and setting the editor component's
	 * value; if editCellAt refuses, nothing happens. Editing is not stopped here, so the table
	 * model receives the value only once the cell editor is stopped.
	 */
	public static void setValueAsString(final JTable jTable, final String text) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null'");
		} else if (!jTable.isEnabled()) {
			throw new IllegalArgumentException("Unable to set value in table because the table is not enabled");
		} else if (!editableSingleCellSelection(jTable)) {
			throw new IllegalArgumentException("Unable to set value in table because the table does not contain a single cell selection");
		} else if (text == null) {
			throw new IllegalArgumentException("'value' is == null'");
		}

		final TableModel tableModel = jTable.getModel();
		final TableColumnModel columnModel = jTable.getColumnModel();
		if (tableModel != null && columnModel != null) {
			if (jTable.editCellAt(jTable.getSelectedRow(), jTable.getSelectedColumn())) {
				final Component editorComponent = jTable.getEditorComponent();
				MDebugUtils.rt_assert(editorComponent != null);

				// The editor component is typed as Component, so the Object overload dispatches on
				// its runtime type.
				setValueAsString(editorComponent, text);
			}
		}
	}

	/**
	 * Component types other than these four are ignored without error.
	 */
	public static void setValueAsString(final JComponent component, final String text) {
		if (component == null) {
			throw new IllegalArgumentException("'component' is == null'");
		}

		if (component instanceof JTextComponent) {
			setValueAsString((JTextComponent)component, text);
		} else if (component instanceof JCheckBox) {
			setValueAsString((JCheckBox)component, text);
		} else if (component instanceof JComboBox) {
			setValueAsString((JComboBox)component, text);
		} else if (component instanceof JTable) {
			setValueAsString((JTable)component, text);
		}
	}

	public static void setValueAsString(final MJField<?, ?> jInitialField, final String text) {
		if (jInitialField == null) {
			throw new IllegalArgumentException("'jInitialField' is == null");
		}

		setValueAsString(MJFieldUtils.getComponentInMJField(jInitialField), text);
	}

	/**
	 * Mirrors getValueAsString(Object): MJTextField first, then MJClipBoardComponent, MJField and
	 * JComponent. Any other object is ignored.
	 */
	public static void setValueAsString(final Object component, final String text) {
		if (component == null) {
			throw new IllegalArgumentException("'object' is == null'");
		}

		if (component instanceof MJTextField) {
			setValueAsString(((MJTextField)component).getTextComponent(), text);
		} else if (component instanceof MJClipBoardComponent) {
			((MJClipBoardComponent)component).setValueAsString(text);
		} else if (component instanceof MJField) {
			setValueAsString((MJField<?, ?>)component, text);
		} else if (component instanceof JComponent) {
			setValueAsString((JComponent)component, text);
		}
	}

	/**
	 * Uses the same conditions as isValueValid for text components.
	 */
	private static boolean isClearValueAvailable(final JTextComponent textComponent) {
		if (textComponent == null) {
			throw new IllegalArgumentException("'textComponent' is == null'");
		}

		return textComponent.isEnabled() && isNotReadOnly(textComponent);
	}

	/**
	 * Any enabled checkbox can be cleared, since clearing only deselects it.
	 */
	private static boolean isClearValueAvailable(final JCheckBox checkBox) {
		if (checkBox == null) {
			throw new IllegalArgumentException("'checkBox' is == null'");
		}

		return checkBox.isEnabled();
	}

	/**
	 * Clearing a combo box means selecting an empty entry. So it is possible only when the model
	 * holds a String that trims to empty, or an Integer of zero or less. Example: items "" and A
	 * give true, items 1 and 2 give false, and items 0 and 1 give true.
	 */
	private static boolean isClearValueAvailable(final JComboBox comboBox) {
		if (comboBox == null) {
			throw new IllegalArgumentException("'comboBox' is == null'");
		}

		boolean canClear = false;
		if (comboBox.isEnabled()) {
			searchBlock: {
				final ComboBoxModel boxModel = comboBox.getModel();
				if (boxModel != null) {
					for (int i = 0, n = boxModel.getSize(); i < n; i++) {
						final Object value = boxModel.getElementAt(i);
						if (value instanceof String) {
							if (((String)value).trim().length() == 0) {
								canClear = true;
								// The labeled block lets the first match leave both the loop and
								// the search at once, keeping canClear true.
								break searchBlock;
							}
						} else if (value instanceof Integer) {
							if (((Integer)value).intValue() <= 0) {
								canClear = true;
								break searchBlock;
							}
						}
					}
				}
			}
		}
		return canClear;
	}

	/**
	 * Checks for an enabled, non-editing table with one editable selected cell. It then asks the
	 * selected cell's renderer component whether it can be cleared, and that component reaches
	 * isClearValueAvailable(Object) because its static type is Component.
	 */
	private static boolean isClearValueAvailable(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null'");
		}

		if (jTable.isEnabled() && !jTable.isEditing() && editableSingleCellSelection(jTable)) {
			final TableModel tableModel = jTable.getModel();
			final TableColumnModel tableColumnModel = jTable.getColumnModel();
			if (tableModel != null && tableColumnModel != null) {
				final int selectedRow = jTable.getSelectedRow();
				final int selectedColumn = jTable.getSelectedColumn();

				final TableCellRenderer cellRenderer = jTable.getCellRenderer(selectedRow, selectedColumn);
				if (cellRenderer != null) {
					return isClearValueAvailable(cellRenderer.getTableCellRendererComponent(jTable,
							tableModel.getValueAt(jTable.convertRowIndexToModel(selectedRow), tableColumnModel.getColumn(selectedColumn).getModelIndex()), false, false, selectedRow,
							selectedColumn));
				}
			}
		}
		return false;
	}

	/**
	 * Has no null check; the field's inner component is passed straight to the overload chosen for
	 * its type.
	 */
	public static boolean isClearValueAvailable(final MJField<?, ?> jInitialField) {
		return isClearValueAvailable(MJFieldUtils.getComponentInMJField(jInitialField));
	}

	/**
	 * MJClipBoardComponent comes first. Types not listed, labels included, report that nothing can
	 * be cleared.
	 */
	public static boolean isClearValueAvailable(final Object component) {
		if (component == null) {
			throw new IllegalArgumentException("'object' is == null'");
		}

		if (component instanceof MJClipBoardComponent) {
			return ((MJClipBoardComponent)component).isClearValueAvailable();
		} else if (component instanceof JTextComponent) {
			return isClearValueAvailable((JTextComponent)component);
		} else if (component instanceof JCheckBox) {
			return isClearValueAvailable((JCheckBox)component);
		} else if (component instanceof JComboBox) {
			return isClearValueAvailable((JComboBox)component);
		} else if (component instanceof JTable) {
			return isClearValueAvailable((JTable)component);
		}
		return false;
	}

	/**
	 * Null or empty text counts as clear.
	 */
	public static boolean isClearValue(final JTextComponent textComponent) {
		if (textComponent == null) {
			throw new IllegalArgumentException("'textComponent' is == null'");
		}

		final String text = textComponent.getText();
		return text == null || text.length() == 0;
	}

	/**
	 * An unselected checkbox counts as clear.
	 */
	public static boolean isClearValue(final JCheckBox checkBox) {
		if (checkBox == null) {
			throw new IllegalArgumentException("'checkBox' is == null'");
		}

		return !checkBox.isSelected();
	}

	/**
	 * The selected item is clear when it is a String that trims to empty, an Integer of zero or
	 * less, or Boolean false. No selection, or any other item type, is not clear.
	 */
	public static boolean isClearValue(final JComboBox comboBox) {
		if (comboBox == null) {
			throw new IllegalArgumentException("'comboBox' is == null'");
		}

		final ComboBoxModel boxModel = comboBox.getModel();
		if (boxModel != null) {
			final Object object = boxModel.getSelectedItem();
			if (object instanceof String) {
				if (((String)object).trim().length() == 0) {
					return true;
				}
			} else if (object instanceof Integer) {
				if (((Integer)object).intValue() <= 0) {
					return true;
				}
			} else if (object instanceof Boolean) {
				if (!((Boolean)object).booleanValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the clear state from the selected cell's renderer component, just as
	 * isClearValueAvailable(JTable) does.
	 */
	public static boolean isClearValue(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null'");
		}
		if (editableSingleCellSelection(jTable)) {
			final TableModel tableModel = jTable.getModel();
			final TableColumnModel tableColumnModel = jTable.getColumnModel();
			if (tableModel != null && tableColumnModel != null) {
				final int selectedRow = jTable.getSelectedRow();
				final int selectedColumn = jTable.getSelectedColumn();
				final TableCellRenderer cellRenderer = jTable.getCellRenderer(selectedRow, selectedColumn);
				if (cellRenderer != null) {
					return isClearValue(cellRenderer.getTableCellRendererComponent(jTable,
							tableModel.getValueAt(jTable.convertRowIndexToModel(selectedRow), tableColumnModel.getColumn(selectedColumn).getModelIndex()), false, false, selectedRow,
							selectedColumn));
				}
			}
		}
		return false;
	}

	public static boolean isClearValue(final Object component) {
		if (component == null) {
			throw new IllegalArgumentException("'object' is == null'");
		}

		if (component instanceof MJClipBoardComponent) {
			return ((MJClipBoardComponent)component).isClearValue();
		} else if (component instanceof JTextComponent) {
			return isClearValue((JTextComponent)component);
		} else if (component instanceof JCheckBox) {
			return isClearValue((JCheckBox)component);
		} else if (component instanceof JComboBox) {
			return isClearValue((JComboBox)component);
		} else if (component instanceof JTable) {
			return isClearValue((JTable)component);
		}
		return false;
	}

	/**
	 * Removes the whole document text. A missing document is skipped without error.
	 */
	public static void clearValue(final JTextComponent textComponent) {
		if (textComponent == null) {
			throw new IllegalArgumentException("'textComponent' is == null'");
		} else if (!textComponent.isEnabled()) {
			throw new IllegalArgumentException("Unable to clear value in textComponent because the textComponent is not enabled");
		} else if (!isNotReadOnly(textComponent)) {
			throw new IllegalArgumentException("Unable to clear value in textComponent because the textComponent is not editable");
		}

		final Document document = textComponent.getDocument();
		if (document != null) {
			try {
				document.remove(0, document.getLength());
			} catch (final BadLocationException e) {
				// ignore
			}
		}
	}

	public static void clearValue(final JCheckBox checkBox) {
		if (checkBox == null) {
			throw new IllegalArgumentException("'checkBox' is == null'");
		} else if (!checkBox.isEnabled()) {
			throw new IllegalArgumentException("Unable to clear value in checkBox because the checkBox is not enabled");
		}

		checkBox.setSelected(false);
	}

	/**
	 * Selects the first model element that stands for an empty value: a String that trims to
	 * empty, an Integer of zero or less, or Boolean false. Example: items Red, "" and Green select
	 * index 1. If no element qualifies, IllegalArgumentException is thrown after the loop.
	 */
	public static void clearValue(final JComboBox comboBox) {
		if (comboBox == null) {
			throw new IllegalArgumentException("'comboBox' is == null'");
		} else if (!comboBox.isEnabled()) {
			throw new IllegalArgumentException("Unable to clear value in comboBox because the comboBox is not enabled");
		} else if (!isNotReadOnly(comboBox)) {
			throw new IllegalArgumentException("Unable to clear value in comboBox because the comboBox is read-only");
		}

		final ComboBoxModel boxModel = comboBox.getModel();
		if (boxModel != null) {
			for (int i = 0, n = boxModel.getSize(); i < n; i++) {
				final Object value = boxModel.getElementAt(i);
				if (value instanceof String) {
					final String text = (String)value;
					if (text.trim().length() == 0) {
						if (comboBox.isEditable()) {
							// Only go through the editor component while the combo box or its editor has focus
							final ComboBoxEditor editor = comboBox.getEditor();
							if (editor != null) {
								final Component editorComponent = editor.getEditorComponent();
								if (comboBox.hasFocus() || editorComponent.hasFocus()) {
									setValueAsString(editorComponent, text);
								} else {
									comboBox.setSelectedIndex(i);
								}
							} else {
								comboBox.setSelectedIndex(i);
							}
						} else {
							comboBox.setSelectedIndex(i);
						}
						return;
					}
				} else if (value instanceof Integer) {
					if (((Integer)value).intValue() <= 0) {
						comboBox.setSelectedIndex(i);
						return;
					}
				} else if (value instanceof Boolean) {
					if (!((Boolean)value).booleanValue()) {
						comboBox.setSelectedIndex(i);
						return;
					}
				}
			}
		}
		throw new IllegalArgumentException("Unable to clear value in combobox'");
	}

	/**
	 * Starts editing the selected cell and clears the editor component through clearValue(Object).
	 * As in setValueAsString(JTable), the edit is left running.
	 */
	public static void clearValue(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null'");
		} else if (!jTable.isEnabled()) {
			throw new IllegalArgumentException("Unable to clear value in table because the table is not enabled");
		} else if (!editableSingleCellSelection(jTable)) {
			throw new IllegalArgumentException("Unable to clear value in table because the table does not contain a single cell selection");
		}

		if (jTable.editCellAt(jTable.getSelectedRow(), jTable.getSelectedColumn())) {
			final Component editorComponent = jTable.getEditorComponent();
			MDebugUtils.rt_assert(editorComponent != null);
			clearValue(editorComponent);
		}
	}

	/**
	 * Component types other than these are ignored.
	 */
	public static void clearValue(final Object component) {
		if (component == null) {
			throw new IllegalArgumentException("'object' is == null'");
		}

		if (component instanceof MJClipBoardComponent) {
			((MJClipBoardComponent)component).clearValue();
		} else if (component instanceof JTextComponent) {
			clearValue((JTextComponent)component);
		} else if (component instanceof JCheckBox) {
			clearValue((JCheckBox)component);
		} else if (component instanceof JComboBox) {
			clearValue((JComboBox)component);
		} else if (component instanceof JTable) {
			clearValue((JTable)component);
		}
	}

	/**
	 * A table cut needs a clearable cell that is not already clear, so cutting an empty cell is
	 * refused.
	 */
	public static boolean canCut(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null'");
		} else if (!jTable.isEnabled()) {
			return false;
		}

		return isClearValueAvailable(jTable) && !isClearValue(jTable);
	}

	private static boolean canCopyInTable(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null'");
		} else if (!jTable.isEnabled()) {
			return false;
		}

		return multiCellSelection(jTable);
	}

	private static boolean canCopyInList(final JList jList) {
		if (jList == null) {
			throw new IllegalArgumentException("'list' is == null'");
		} else if (!jList.isEnabled()) {
			return false;
		}

		return multiCellSelection(jList);
	}

	private static boolean canCopyInTree(final JTree jTree) {
		if (jTree == null) {
			throw new IllegalArgumentException("'table' is == null'");
		} else if (!jTree.isEnabled()) {
			return false;
		}

		return multiCellSelection(jTree);
	}

	/**
	 * Needs a non-empty text selection, even though getValueAsString copies the whole document.
	 */
	private static boolean canCopyInTextComponent(final JTextComponent textComponent) {
		MDebugUtils.rt_assert(textComponent != null);
		return textComponent.isEnabled() && textComponent.getSelectionEnd() > textComponent.getSelectionStart();
	}

	private static boolean canCopyInCheckBox(final JCheckBox checkBox) {
		MDebugUtils.rt_assert(checkBox != null);
		return checkBox.isEnabled();
	}

	/**
	 * Requires a selected item; getValueAsString(JComboBox) still returns null when that item is
	 * not a String.
	 */
	private static boolean canCopyInComboBox(final JComboBox checkBox) {
		MDebugUtils.rt_assert(checkBox != null);
		return checkBox.isEnabled() && checkBox.getSelectedItem() != null;
	}

	public static boolean canCopyInMJField(final MJField<?, ?> jInitialField) {
		if (jInitialField == null) {
			throw new IllegalArgumentException("'jInitialField' is == null");
		}

		return canCopy(MJFieldUtils.getComponentInMJField(jInitialField));
	}

	/**
	 * MJClipBoardComponent comes first, and an MJField is unwrapped and its inner component
	 * checked again. Types not listed, labels included, cannot be copied.
	 */
	public static boolean canCopy(final Component component) {
		if (component == null) {
			throw new IllegalArgumentException("'object' is == null'");
		}

		if (component instanceof MJClipBoardComponent) {
			return ((MJClipBoardComponent)component).isCopyActionAvailable();
		} else if (component instanceof JTextComponent) {
			return canCopyInTextComponent((JTextComponent)component);
		} else if (component instanceof JCheckBox) {
			return canCopyInCheckBox((JCheckBox)component);
		} else if (component instanceof JComboBox) {
			return canCopyInComboBox((JComboBox)component);
		} else if (component instanceof JTable) {
			return canCopyInTable((JTable)component);
		} else if (component instanceof JTree) {
			return canCopyInTree((JTree)component);
		} else if (component instanceof JList) {
			return canCopyInList((JList)component);
		} else if (component instanceof MJField) {
			return canCopyInMJField((MJField<?, ?>)component);
		}
		return false;
	}

	private static boolean canPasteInTextComponent(final JTextComponent textComponent) {
		return isNotReadOnly(textComponent);
	}

	/**
	 * Paste into a table needs one editable selected cell and clipboard text that isValueValid
	 * accepts for that cell. Failures while reading the clipboard yield false instead of an
	 * exception. The one exception is an Error on a platform other than Mac OS X, which is
	 * rethrown.
	 */
	private static boolean canPasteInTable(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null'");
		}

		if (jTable.isEnabled() && editableSingleCellSelection(jTable)) {
			try {
				// getContents throws IllegalStateException while the system clipboard is
				// unavailable, and the outer catch turns that into false.
				final Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(jTable);
				if (contents != null) {
					final DataFlavor stringFlavor = getStringFlavor(contents.getTransferDataFlavors());
					if (stringFlavor != null) {
						try {
							return isValueValid(jTable, (String)contents.getTransferData(stringFlavor));
						} catch (final Error e) {
							// Reading the clipboard may fail with an Error on Mac OS X
							if (MThisPlatform.getThisPlatform().isMacOSX()) {
								return false;
							} else {
								throw e;
							}
						} catch (final UnsupportedFlavorException e) {
							return false;
						} catch (final IOException e) {
							return false;
						}
					}
				}
			} catch (final IllegalStateException e) {
				return false;
			}
		}
		return false;
	}

	private static boolean canPasteInList(final JList jList) {
		return false;
	}

	private static boolean canPasteInTree(final JTree jTree) {
		return jTree.isEnabled() && jTree.isEditable();
	}

	private static boolean canPasteInComboBox(final JComboBox checkBox) {
		return checkBox.isEnabled();
	}

	private static boolean canPasteInCheckBox(final JCheckBox checkBox) {
		return checkBox.isEnabled();
	}

	private static boolean canPasteInLabel(final JLabel label) {
		return false;
	}

	public static boolean canPasteInMJField(final MJField<?, ?> jInitialField) {
		if (jInitialField == null) {
			throw new IllegalArgumentException("'jInitialField' is == null");
		}

		return canPaste(MJFieldUtils.getComponentInMJField(jInitialField));
	}

	/**
	 * Has no null check: a null component matches no branch and yields false. Lists, labels and
	 * unlisted types are never pasteable, while combo boxes and checkboxes only need to be
	 * enabled.
	 */
	public static boolean canPaste(final Component component) {
		if (component instanceof MJClipBoardComponent) {
			return ((MJClipBoardComponent)component).isPasteAvailable();
		} else if (component instanceof JTextComponent) {
			return canPasteInTextComponent((JTextComponent)component);
		} else if (component instanceof JTable) {
			return canPasteInTable((JTable)component);
		} else if (component instanceof JLabel) {
			return canPasteInLabel((JLabel)component);
		} else if (component instanceof JCheckBox) {
			return canPasteInCheckBox((JCheckBox)component);
		} else if (component instanceof JComboBox) {
			return canPasteInComboBox((JComboBox)component);
		} else if (component instanceof JTree) {
			return canPasteInTree((JTree)component);
		} else if (component instanceof JList) {
			return canPasteInList((JList)component);
		} else if (component instanceof MJField) {
			return canPasteInMJField((MJField<?, ?>)component);
		}
		return false;
	}

	/**
	 * Clearing text needs a writable component and a non-empty selection.
	 */
	public static boolean canClearTextComponent(final JTextComponent textComponent) {
		return isNotReadOnly(textComponent) && textComponent.getSelectionEnd() > textComponent.getSelectionStart();
	}

	/**
	 * Uses the same test as canCut: the selected cell must be clearable and not already clear.
	 */
	public static boolean canClearTable(final JTable jTable) {
		return isClearValueAvailable(jTable) && !isClearValue(jTable);
	}

	private static boolean canClearList(final JList jList) {
		return false;
	}

	private static boolean canClearTree(final JTree jTree) {
		return jTree.isEditable();
	}

	private static boolean canClearComboBox(final JComboBox checkBox) {
		return false;
	}

	private static boolean canClearCheckBox(final JCheckBox checkBox) {
		return false;
	}

	private static boolean canClearLabel(final JLabel label) {
		return false;
	}

	private static boolean canClearMJField(final MJField<?, ?> jInitialField) {
		return canClear(MJFieldUtils.getComponentInMJField(jInitialField));
	}

	/**
	 * As in canPaste, null yields false. Only text components, tables, trees, MJClipBoardComponent
	 * and MJField can report true here.
	 */
	public static boolean canClear(final Component component) {
		if (component instanceof MJClipBoardComponent) {
			return ((MJClipBoardComponent)component).isClearValueAvailable();
		} else if (component instanceof JTextComponent) {
			return canClearTextComponent((JTextComponent)component);
		} else if (component instanceof JTable) {
			return canClearTable((JTable)component);
		} else if (component instanceof JLabel) {
			return canClearLabel((JLabel)component);
		} else if (component instanceof JCheckBox) {
			return canClearCheckBox((JCheckBox)component);
		} else if (component instanceof JComboBox) {
			return canClearComboBox((JComboBox)component);
		} else if (component instanceof JTree) {
			return canClearTree((JTree)component);
		} else if (component instanceof JList) {
			return canClearList((JList)component);
		} else if (component instanceof MJField) {
			return canClearMJField((MJField<?, ?>)component);
		}
		return false;
	}

	/**
	 * Select-all is offered while the document is non-empty and not already fully selected; the
	 * selection length is the distance between the caret's mark and dot. Example: with length 5,
	 * mark 0 and dot 5 give false, while mark 1 and dot 3 give true.
	 */
	public static boolean canSelectAllTextComponent(final JTextComponent textComponent) {
		final Document document = textComponent.getDocument();
		if (document != null && document.getLength() > 0) {
			final Caret caret = textComponent.getCaret();
			if (caret != null) {
				return Math.abs(caret.getMark() - caret.getDot()) < document.getLength();
			}
			return false;
		}
		return false;
	}

	/**
	 * Offered while some allowed axis is not fully selected. Example: with row selection only, 3
	 * of 5 rows selected gives true. In cell mode, all rows with 2 of 4 columns also gives true. A
	 * table with no rows in row mode gives 0 < 0, which is false.
	 */
	public static boolean canSelectAllTable(final JTable jTable) {
		if (jTable == null) {
			throw new IllegalArgumentException("'table' is == null'");
		}

		final boolean cellSelectionEnable = jTable.getRowSelectionAllowed();
		final boolean columnSelectionAllowed = jTable.getColumnSelectionAllowed();

		if (!cellSelectionEnable && !columnSelectionAllowed) {
			return false;
		} else if (cellSelectionEnable && !columnSelectionAllowed) {
			return jTable.getSelectedRowCount() < jTable.getRowCount();
		} else if (!cellSelectionEnable && columnSelectionAllowed) {
			return jTable.getSelectedColumnCount() < jTable.getColumnCount();
		}

		return jTable.getSelectedRowCount() < jTable.getRowCount() || jTable.getSelectedColumnCount() < jTable.getColumnCount();
	}

	private static boolean canSelectAllList(final JList jList) {
		return jList.isEnabled();
	}

	private static boolean canSelectAllTree(final JTree jTree) {
		return jTree.isEnabled();
	}

	private static boolean canSelectAllComboBox(final JComboBox checkBox) {
		return checkBox.isEnabled();
	}

	private static boolean canSelectAllCheckBox(final JCheckBox checkBox) {
		return checkBox.isEnabled();
	}

	private static boolean canSelectAllLabel(final JLabel label) {
		return label.isEnabled();
	}

	private static boolean canSelectAllMJField(final MJField<?, ?> jInitialField) {
		return canSelectAll(MJFieldUtils.getComponentInMJField(jInitialField));
	}

	/**
	 * Null yields false. Lists, trees, combo boxes, checkboxes and labels only need to be enabled.
	 */
	public static boolean canSelectAll(final Component component) {
		if (component instanceof MJClipBoardComponent) {
			return ((MJClipBoardComponent)component).isSelectAllAvailable();
		} else if (component instanceof JTextComponent) {
			return canSelectAllTextComponent((JTextComponent)component);
		} else if (component instanceof JTable) {
			return canSelectAllTable((JTable)component);
		} else if (component instanceof JLabel) {
			return canSelectAllLabel((JLabel)component);
		} else if (component instanceof JCheckBox) {
			return canSelectAllCheckBox((JCheckBox)component);
		} else if (component instanceof JComboBox) {
			return canSelectAllComboBox((JComboBox)component);
		} else if (component instanceof JTree) {
			return canSelectAllTree((JTree)component);
		} else if (component instanceof JList) {
			return canSelectAllList((JList)component);
		} else if (component instanceof MJField) {
			return canSelectAllMJField((MJField<?, ?>)component);
		}
		return false;
	}

	/**
	 * Replaces entries in the action map that UIManager holds under "Table.actionMap", so tables
	 * whose UI uses that map run the classes below for these action names. The map must already
	 * exist; a null result fails at the first put.
	 */
	public static void updateLookAndFeel() {

		final JTable table = new JTable();

		final ActionMap actionMap = (ActionMap)UIManager.get("Table.actionMap");
		actionMap.put("selectAll", new SelectAllAction());
		actionMap.put("cancel", new CancelEditingAction());
		actionMap.put("startEditing", new StartEditingAction());
		actionMap.put("undo", new UndoAction());
		actionMap.put("redo", new RedoAction());

		// "copy" and "copy-to-clipboard" both map to a copy action.
		actionMap.put("cut", new CutAction());
		actionMap.put("copy-to-clipboard", new CopyAction());
		actionMap.put("copy", new CopyAction());
		actionMap.put("paste", new PasteAction());
		actionMap.put("delete", new DeleteAction());
	}

	/**
	 * Assumes the event source is a JTable; any other source causes a ClassCastException.
	 */
	public static class SelectAllAction extends AbstractAction {

		@Override
		public void actionPerformed(final ActionEvent e) {
			((JTable)e.getSource()).selectAll();
		}
	}

	/**
	 * Discards the active editor through removeEditor, which does not commit the edited value to
	 * the model.
	 */
	public static class CancelEditingAction extends AbstractAction {

		@Override
		public void actionPerformed(final ActionEvent e) {
			((JTable)e.getSource()).removeEditor();
		}
	}

	/**
	 * When the table lacks focus, the first call only finishes the current edit and requests
	 * focus. A further call, once the table has focus, starts editing at the anchor cell.
	 */
	public static class StartEditingAction extends AbstractAction {

		@Override
		public void actionPerformed(final ActionEvent e) {
			final JTable jTable = ((JTable)e.getSource());
			if (!jTable.hasFocus()) {
				final CellEditor cellEditor = jTable.getCellEditor();
				// If the current editor refuses to stop, focus is left where it is.
				if (cellEditor != null && !cellEditor.stopCellEditing()) {
					return;
				}
				jTable.requestFocusInWindow();
				return;
			}
			// The anchor indices come from the row and column selection models, so editing starts
			// at the anchor cell, which can differ from getSelectedRow and getSelectedColumn.
			jTable.editCellAt(jTable.getSelectionModel().getAnchorSelectionIndex(), jTable.getColumnModel().getSelectionModel().getAnchorSelectionIndex());
		}
	}

	/**
	 * Constructed disabled, so the table's undo binding has no effect.
	 */
	public static class UndoAction extends AbstractAction {

		public UndoAction() {
			setEnabled(false);
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
		}
	}

	/**
	 * Constructed disabled, so the table's redo binding has no effect.
	 */
	public static class RedoAction extends AbstractAction {

		public RedoAction() {
			setEnabled(false);
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
		}
	}

	/**
	 * Base class holding the copy step that the cut and copy actions share.
	 */
	private abstract static class CutCopyPasteDeleteAction extends AbstractAction {

		/**
		 * Puts the table's selection text on the system clipboard. When getValueAsString returns
		 * null, the clipboard keeps its current contents. The owner does nothing when it loses
		 * ownership.
		 */
		public void copyToClipboard(final JTable jTable) {
			if (jTable == null) {
				throw new IllegalArgumentException("'table' is == null'");
			}
			final Transferable contents = MJCutCopyPasteUtils.getValueAsString(jTable);
			if (contents != null) {
				final ClipboardOwner owner = new ClipboardOwner() {

					@Override
					public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
					}
				};

				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, owner);
			}
		}

	}

	/**
	 * Copies the single selected cell, then clears it. Copying first lets the clipboard receive
	 * the value before clearValue empties the cell. Because only one cell is copied, its text goes
	 * unescaped. Nothing happens unless the cell can be cleared.
	 */
	public static class CutAction extends CutCopyPasteDeleteAction {

		@Override
		public void actionPerformed(final ActionEvent e) {
			final Object source = e.getSource();
			if (source instanceof JTable) {
				final JTable jTable = (JTable)source;
				if (MJCutCopyPasteUtils.editableSingleCellSelection(jTable)) {
					final int row = jTable.getSelectedRow();
					final int column = jTable.getSelectedColumn();
					if (jTable.isEnabled() && jTable.isCellEditable(row, column) && MJCutCopyPasteUtils.isClearValueAvailable(jTable)) {
						copyToClipboard(jTable);
						MJCutCopyPasteUtils.clearValue(jTable);
					}
				}
			}
		}
	}

	/**
	 * Works like CutAction without the copy: it clears the selected cell only when clearing is
	 * available.
	 */
	public static class DeleteAction extends CutCopyPasteDeleteAction {

		@Override
		public void actionPerformed(final ActionEvent e) {
			final Object source = e.getSource();
			if (source instanceof JTable) {
				final JTable jTable = (JTable)source;
				if (MJCutCopyPasteUtils.editableSingleCellSelection(jTable)) {
					final int selectedRow = jTable.getSelectedRow();
					final int selectedColumn = jTable.getSelectedColumn();
					if (jTable.isEnabled() && jTable.isCellEditable(selectedRow, selectedColumn) && MJCutCopyPasteUtils.isClearValueAvailable(jTable)) {
						MJCutCopyPasteUtils.clearValue(jTable);
					}
				}
			}
		}
	}

	/**
	 * Copies whatever is selected, any number of cells; it assumes the event source is a JTable.
	 */
	public static class CopyAction extends CutCopyPasteDeleteAction {

		@Override
		public void actionPerformed(final ActionEvent e) {
			copyToClipboard((JTable)e.getSource());
		}
	}

	/**
	 * Pastes clipboard text into the single selected editable cell when isValueValid accepts it.
	 * Other sources, a missing string flavor and read failures do nothing.
	 */
	public static class PasteAction extends CutCopyPasteDeleteAction {

		@Override
		public void actionPerformed(final ActionEvent e) {
			final Object source = e.getSource();
			if (source instanceof JTable) {
				final JTable jTable = (JTable)source;
				// The clipboard contents are read before the selection is checked.
				final Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(jTable);
				if (contents != null) {
					if (MJCutCopyPasteUtils.editableSingleCellSelection(jTable) && jTable.isCellEditable(jTable.getSelectedRow(), jTable.getSelectedColumn())) {
						final DataFlavor stringFlavor = MJCutCopyPasteUtils.getStringFlavor(contents.getTransferDataFlavors());
						if (stringFlavor != null) {
							try {
								final String cellSelection = (String)contents.getTransferData(stringFlavor);
								if (MJCutCopyPasteUtils.isValueValid(jTable, cellSelection)) {
									MJCutCopyPasteUtils.setValueAsString(jTable, cellSelection);
								}
							} catch (final UnsupportedFlavorException e1) {
							} catch (final IOException e1) {
							}
						}
					}
				}
			}
		}
	}
}
