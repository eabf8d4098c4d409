/*
 * Gives typed get and set access to Swing client properties stored under fixed string keys.
 * Boolean and integer values go through MJComponentUtil helpers. Table row-header and corner UIs,
 * a color and a menu bar are stored directly with putClientProperty and cast back on read. The
 * window menu title is kept on the root pane of a JFrame, JWindow or JDialog rather than on the
 * container passed in.
 */
package com.zalralix.util;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JWindow;

/**
 * ClientProperties are private and therefore should be queried or set
 * by this class.
 *
 */
public class MJGuiClientProperties {

	/**
	 * Private keys are reached only through the accessors in this class, while the public ones can
	 * also be used directly by other code as key strings.
	 */
	private static final String AUTOCOMPLETE = "autocomplete";

	/**
	 * The constant's name and its key string differ in prefix. Only the string is used for
	 * lookups, so renaming the constant keeps stored values readable, while changing the string
	 * stops existing values from being found.
	 */
	private static final String MACONOMYTABLEUI_SKIPCLOSEDCELLS = "ZalralixTableUI.skipClosedCells";

	public static final String MACONOMYTEXTFIELDUI_SHOWASCLOSEDCARDFIELD = "ZalralixTextFieldUI.showAsClosedCardField";

	public static final String MACONOMYTEXTFIELDUI_SHOWASLABELIFCLOSED = "ZalralixTextFieldUI.showAsLabelIfClosed";

	public static final String ZALRALIX_UI_ISINTABLE = "ZalralixUI.isInTable";

	private static final String ZALRALIX_TEXTCOMPONENTUI_SHOWREQUIRED = "ZalralixComponentAreaUI.showRequired";

	public static final String COM_ZALRALIX_ISREADONLY = "com.zalralix.isReadOnly";

	/**
	 * Stores the flag through MJComponentUtil rather than putClientProperty, so reading it back
	 * should go through the matching getter, which uses the paired helper.
	 */
	public static void setComZalralixIsReadOnly(final JComponent component, final boolean value) {
		MJComponentUtil.setBooleanClientProperty(component, COM_ZALRALIX_ISREADONLY, value);
	}

	public static boolean getComZalralixIsReadOnly(final JComponent component) {
		return MJComponentUtil.getBooleanClientProperty(component, COM_ZALRALIX_ISREADONLY);
	}

	public static void setZalralixTextComponentUIShowRequired(final JComponent component, final boolean value) {
		MJComponentUtil.setBooleanClientProperty(component, ZALRALIX_TEXTCOMPONENTUI_SHOWREQUIRED, value);
	}

	public static boolean getZalralixTextComponentUIShowRequired(final JComponent component) {
		// Only this getter passes an explicit default of true, so a component with nothing stored
		// under the key reads as true.
		return MJComponentUtil.getBooleanClientProperty(component, ZALRALIX_TEXTCOMPONENTUI_SHOWREQUIRED, true);
	}
	public static void setZalralixUIIsInTable(final JComponent component, final boolean value) {
		MJComponentUtil.setBooleanClientProperty(component, ZALRALIX_UI_ISINTABLE, value);
	}
	public static boolean getZalralixUIIsInTable(final JComponent component) {
		return MJComponentUtil.getBooleanClientProperty(component, ZALRALIX_UI_ISINTABLE);
	}

	public static void setZalralixTextFieldUIShowAsClosedCardField(final JComponent component, final boolean value) {
		MJComponentUtil.setBooleanClientProperty(component, MACONOMYTEXTFIELDUI_SHOWASCLOSEDCARDFIELD, value);
	}
	public static boolean getZalralixTextFieldUIShowAsClosedCardField(final JComponent component) {
		return MJComponentUtil.getBooleanClientProperty(component, MACONOMYTEXTFIELDUI_SHOWASCLOSEDCARDFIELD);
	}

	public static void setZalralixTextFieldUIShowAsLabelIfClosed(final JComponent component, final boolean value) {
		MJComponentUtil.setBooleanClientProperty(component, MACONOMYTEXTFIELDUI_SHOWASLABELIFCLOSED, value);
	}
	public static boolean getZalralixTextFieldUIShowAsLabelIfClosed(final JComponent component) {
		return MJComponentUtil.getBooleanClientProperty(component, MACONOMYTEXTFIELDUI_SHOWASLABELIFCLOSED);
	}
	public static void setZalralixTableUISkipClosedCells(final JComponent component, final boolean value) {
		MJComponentUtil.setBooleanClientProperty(component, MACONOMYTABLEUI_SKIPCLOSEDCELLS, value);
	}
	public static boolean getZalralixTableUISkipClosedCells(final JComponent component) {
		return MJComponentUtil.getBooleanClientProperty(component, MACONOMYTABLEUI_SKIPCLOSEDCELLS);
	}

	public static void setAutocomplete(final JComponent component, final boolean value) {
		MJComponentUtil.setBooleanClientProperty(component, AUTOCOMPLETE, value);
	}
	public static boolean getAutocomplete(final JComponent component) {
		return MJComponentUtil.getBooleanClientProperty(component, AUTOCOMPLETE);
	}

	/**
	 * Stored as an integer through MJComponentUtil. The key is private, so only the three methods
	 * below touch it.
	 */
	private static final String ZALRALIX_COMBOBOXUI_MAX_MAXNUMBEROFROWS = "ZalralixComboboxUI.maxMaxNumberOfRows";
	public static void setMaxMaxNumberOfRows(final JComponent component, final int maxMaxNumberOfRows) {
		MJComponentUtil.setIntegerClientProperty(component, ZALRALIX_COMBOBOXUI_MAX_MAXNUMBEROFROWS, maxMaxNumberOfRows);
	}
	public static int getMaxMaxNumberOfRows(final JComponent component) {
		return MJComponentUtil.getIntegerClientProperty(component, ZALRALIX_COMBOBOXUI_MAX_MAXNUMBEROFROWS);
	}
	/**
	 * Tests raw presence of any value under the key. Callers can tell a key that was never set
	 * from a stored number before calling getMaxMaxNumberOfRows, whose result for a missing key
	 * comes from MJComponentUtil.
	 */
	public static boolean isMaxMaxNumberOfRowsSet(final JComponent component) {
		return component.getClientProperty(ZALRALIX_COMBOBOXUI_MAX_MAXNUMBEROFROWS) != null;
	}

	public static final String COM_ZALRALIX_ISTREETABLE = "com.zalralix.isTreeTable";

	/**
	 * Takes a JTable rather than any JComponent, so through this accessor the tree-table flag can
	 * only be put on tables.
	 */
	public static void setComZalralixIsTreeTable(final JTable table, final boolean value) {
		MJComponentUtil.setBooleanClientProperty(table, COM_ZALRALIX_ISTREETABLE, value);
	}

	public static boolean getComZalralixIsTreeTable(final JTable table) {
		return MJComponentUtil.getBooleanClientProperty(table, COM_ZALRALIX_ISTREETABLE);
	}

	public static final String COM_ZALRALIX_PLAF_TABLEROWHEADERUI = "com.zalralix.plaf.tableRowHeaderUI";
	public static final String COM_ZALRALIX_PLAF_TABLECORNERUI = "com.zalralix.plaf.tableCornerUI";
	public static final String COM_ZALRALIX_MDLCOLOR = "com.zalralix.mdlcolor";
	public static final String COM_ZALRALIX_MENUBAR = "com.zalralix.menubar";

	/**
	 * Stores the object itself. Passing null removes the entry, as putClientProperty does with
	 * null values.
	 */
	public static void setTableRowHeaderUI(final JTable jTable, final MTableRowHeaderUI ui) {
		jTable.putClientProperty(COM_ZALRALIX_PLAF_TABLEROWHEADERUI, ui);
	}

	public static MTableRowHeaderUI getTableRowHeaderUI(final JTable jTable) {
		// The cast throws ClassCastException if other code put something other than an
		// MTableRowHeaderUI under this public key. A missing entry returns null.
		return (MTableRowHeaderUI) (jTable.getClientProperty(COM_ZALRALIX_PLAF_TABLEROWHEADERUI));
	}

	public static void setTableCornerUI(final JTable jTable, final MTableCornerUI ui) {
		jTable.putClientProperty(COM_ZALRALIX_PLAF_TABLECORNERUI, ui);
	}

	public static MTableCornerUI getTableCornerUI(final JTable jTable) {
		return (MTableCornerUI) (jTable.getClientProperty(COM_ZALRALIX_PLAF_TABLECORNERUI));
	}

	public static void setMdlColor(final JComponent component, final Color ui) {
		component.putClientProperty(COM_ZALRALIX_MDLCOLOR, ui);
	}

	public static Color getMdlColor(final JComponent component) {
		// Returns null when no color is stored. Any non-Color value under the key makes the cast
		// throw.
		return (Color) (component.getClientProperty(COM_ZALRALIX_MDLCOLOR));
	}

	public static void setMenuBar(final JComponent component, final JMenuBar ui) {
		component.putClientProperty(COM_ZALRALIX_MENUBAR, ui);
	}

	/**
	 * Returns null when no menu bar is stored under the key.
	 */
	public static JMenuBar getMenuBar(final JComponent component) {
		return (JMenuBar) (component.getClientProperty(COM_ZALRALIX_MENUBAR));
	}

	public static final String ZALRALIX_TEXTFIELDUI_ISLABEL = "ZalralixTextFieldUI.isLabel";

	public static void setZalralixTextFieldUIIsLabel(final JComponent component, final boolean value) {
		MJComponentUtil.setBooleanClientProperty(component, ZALRALIX_TEXTFIELDUI_ISLABEL, value);
	}
	public static boolean getZalralixTextFieldUIIsLabel(final JComponent component) {
		return MJComponentUtil.getBooleanClientProperty(component, ZALRALIX_TEXTFIELDUI_ISLABEL);
	}

	public static String COM_ZALRALIX_WINDOW_MENU_TITLE = "com.zalralix.windowMenuTitle";
	/**
	 * Each of the three window types is checked and cast in turn to reach its root pane. Any other
	 * container, including null, falls through, and nothing is stored.
	 */
	public static void setWindowMenuTitle(final Container container, final String title) {
		if (container instanceof JFrame) {
			((JFrame) container).getRootPane().putClientProperty(COM_ZALRALIX_WINDOW_MENU_TITLE, title);
		} else if (container instanceof JWindow) {
			((JWindow) container).getRootPane().putClientProperty(COM_ZALRALIX_WINDOW_MENU_TITLE, title);
		} else if (container instanceof JDialog) {
			((JDialog) container).getRootPane().putClientProperty(COM_ZALRALIX_WINDOW_MENU_TITLE, title);
		}
	}

	/**
	 * Reads from the same root pane that setWindowMenuTitle writes to, so a title set on one kind
	 * of window is found only when the same window is passed here.
	 */
	public static String getWindowMenuTitle(final Container container) {
		Object result = null;
		if (container instanceof JFrame) {
			result = ((JFrame) container).getRootPane().getClientProperty(COM_ZALRALIX_WINDOW_MENU_TITLE);
		} else if (container instanceof JWindow) {
			result = ((JWindow) container).getRootPane().getClientProperty(COM_ZALRALIX_WINDOW_MENU_TITLE);
		} else if (container instanceof JDialog) {
			result =  ((JDialog) container).getRootPane().getClientProperty(COM_ZALRALIX_WINDOW_MENU_TITLE);
		}
		// A non-String value under the key, or no value at all, yields null instead of a
		// ClassCastException.
		if (result instanceof String) {
			return (String) result;
		} else {
			return null;
		}
	}

}
