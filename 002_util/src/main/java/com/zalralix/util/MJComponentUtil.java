/*
 * Static Swing and AWT helpers that walk component trees, check focus, read and write typed client
 * properties, scroll and reveal components, and measure text so text components and table header
 * columns can be sized to avoid word wrapping. Text measuring starts at the public
 * doToLeafElements or doToWords methods. These walk the document's leaf elements recursively,
 * split each non-blank leaf into words with a BreakIterator and pass pixel bounds per word to a
 * callback. The width-fitting methods build on wordWrapped and wordMaxWidth and run a binary
 * search over widths, resizing the measured component as they go. Static state is shared by the
 * wait-cursor pair setWaitCursor and clearWaitCursor, whose calls must be balanced, and by a
 * cached probe JTable that is rebuilt when the look and feel changes. MJTableHeaderRenderer draws
 * header titles in one reused word-wrapping text area capped at three lines.
 */
package com.zalralix.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.View;

public final class MJComponentUtil {

    /**
     * Converts a divider position to a percentage of the space left beside the divider. It uses
     * the width for horizontal splits and the height for vertical ones, clamps the result to
     * 0..100 and rounds it. Example: a horizontal pane 410 pixels wide with a 10-pixel divider and
     * pixels = 100 gives 100 / 400 * 100 = 25.
     */
    public static long dividerLocationInPixelsToPercent(JSplitPane splitPane, int pixels) {
        final double width = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() : splitPane.getHeight();
        final double dividerSize = splitPane.getDividerSize();
        return Math.round(Math.min(100.0d, Math.max(0.0d, ((double)pixels / (width - dividerSize)) * 100.0d)));
    }

    /**
     * Uses the pane's current divider location; the rounded long result of the two-argument form
     * is widened to double, so the value is a whole number.
     */
    public static double dividerLocationInPixelsToPercent(JSplitPane splitPane) {
        return dividerLocationInPixelsToPercent(splitPane, splitPane.getDividerLocation());
    }

    /**
     * Exact-match lookup; the same as calling the three-argument form with searchStartsWith false.
     */
    public static Integer getComboBoxStringIndex(ComboBoxModel comboBoxModel, Object object) {
        return getComboBoxStringIndex(comboBoxModel, object, false);
    }

    /**
     * Returns the index of the first matching element, or null when object is null or nothing
     * matches. With searchStartsWith and a String object, String elements match case-insensitively
     * by prefix. Other elements, and every element when searchStartsWith is false, match only when
     * their toString equals object.
     */
    public static Integer getComboBoxStringIndex(ComboBoxModel comboBoxModel, Object object, boolean searchStartsWith) {
        MDebugUtils.rt_assert(comboBoxModel != null);
        if (object != null) {
            String search = null;
            int searchLength = 0;
            if (object instanceof String) {
                search = ((String)object).toLowerCase();
                // The trimmed length only decides whether the search is blank; the prefix test
                // itself uses the untrimmed lowercased text, so leading spaces in object must also
                // appear in the element.
                searchLength = search.trim().length();
            }
            for (int i = 0, n = comboBoxModel.getSize(); i < n; i++) {
                Object obj = comboBoxModel.getElementAt(i);
                if (searchStartsWith && search != null && obj instanceof String) {
                    String s = ((String)obj).toLowerCase();
                    int l = s.trim().length();
                    // Example: search "Ab" against elements "apple" and "abc" skips index 0 and
                    // returns 1. A blank search matches only a blank element, and a blank element
                    // never matches a non-blank search; neither case falls through to the equality
                    // test.
                    if (l > 0 && searchLength > 0) {
                        if (s.startsWith(search)) {
                            return i;
                        }
                    } else if (l == 0 && searchLength == 0) {
                        return i;
                    }
                } else if (obj != null && obj.toString().equals(object)) {
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * Returns defaultValue when component is null or when the stored property is missing or is not
     * a Boolean.
     */
    public static boolean getBooleanClientProperty(JComponent component, Object key, boolean defaultValue) {
        if (component != null) {
            Object object = component.getClientProperty(key);
            if (object instanceof Boolean) {
                return (Boolean)object;
            } else {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * A missing or non-Boolean property reads as false.
     */
    public static boolean getBooleanClientProperty(JComponent component, Object key) {
        return getBooleanClientProperty(component, key, false);
    }

    /**
     * A null component or key is ignored without error.
     */
    public static void setBooleanClientProperty(JComponent component, Object key, boolean value) {
        if (component != null && key != null) {
            component.putClientProperty(key, MStaticUtil.getBoolean(value));
        }
    }

    /**
     * Follows the same rule as the Boolean getter: any stored value that is not an Integer yields
     * defaultValue.
     */
    public static int getIntegerClientProperty(JComponent component, Object key, int defaultValue) {
        if (component != null) {
            Object object = component.getClientProperty(key);
            if (object instanceof Integer) {
                return (Integer)object;
            } else {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * A missing or non-Integer property reads as 0.
     */
    public static int getIntegerClientProperty(JComponent component, Object key) {
        return getIntegerClientProperty(component, key, 0);
    }

    public static void setIntegerClientProperty(JComponent component, Object key, int value) {
        if (component != null && key != null) {
            component.putClientProperty(key, Integer.valueOf(value));
        }
    }

    /**
     * Walks the parent chain of inputMap and returns the first map that binds keyStroke itself, or
     * null if none does.
     */
    public static InputMap findInputMap(InputMap inputMap, KeyStroke keyStroke) {
        assert inputMap != null : "Parameter check, 'inputMap' expected to be != null";
        assert keyStroke != null : "Parameter check, 'keyStroke' expected to be != null";
        InputMap parent = inputMap.getParent();
        // Detaching the parent makes get consult only this map's own bindings, because
        // InputMap.get otherwise falls back to the parent. The finally block reattaches it on
        // every exit path, including after the recursive call for the parent returns, so each map
        // in the chain is restored as the recursion unwinds.
        try {
            inputMap.setParent(null);
            if (inputMap.get(keyStroke) != null) {
                return inputMap;
            } else if (parent == null) {
                return null;
            } else {
                return findInputMap(parent, keyStroke);
            }
        } finally {
            inputMap.setParent(parent);
        }
    }

    /**
     * Adds focusListener to container and then, depth first, to every component below it; nested
     * containers get it through the recursive call. Null arguments do nothing.
     */
    public static void addFocusListenerToComponents(Container container, FocusListener focusListener) {
        if (container != null && focusListener != null) {
            container.addFocusListener(focusListener);
            for (Component component : container.getComponents()) {
                if (component instanceof Container) {
                    addFocusListenerToComponents((Container)component, focusListener);
                } else {
                    component.addFocusListener(focusListener);
                }
            }
        }
    }

    /**
     * Mirrors addFocusListenerToComponents over the same tree, so it removes what that method
     * added as long as the tree has not changed in between.
     */
    public static void removeFocusListenerFromComponents(Container container, FocusListener focusListener) {
        if (container != null && focusListener != null) {
            container.removeFocusListener(focusListener);
            for (Component component : container.getComponents()) {
                if (component instanceof Container) {
                    removeFocusListenerFromComponents((Container)component, focusListener);
                } else {
                    component.removeFocusListener(focusListener);
                }
            }
        }
    }

    /**
     * True when component owns focus, or when the focus owner and the permanent focus owner differ
     * and the permanent owner is component or lies inside it. When both owners are the same
     * descendant, the result is false; isFocusInComponent covers that case.
     */
    public static boolean isFocused(Component component) {
        boolean hasFocus = false;
        if (component != null) {
            if (component.hasFocus()) {
                hasFocus = true;
            } else {
                KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                Component permanentFocusOwner = keyboardFocusManager.getPermanentFocusOwner();
                Component focusOwner = keyboardFocusManager.getFocusOwner();
                if (permanentFocusOwner != null && focusOwner != null && permanentFocusOwner != focusOwner) {
                    hasFocus = SwingUtilities.isDescendingFrom(permanentFocusOwner, component);
                } else {
                    hasFocus = false;
                }
            }
        }
        return hasFocus;
    }

    /**
     * True when component owns focus, or when the permanent focus owner is component or one of its
     * descendants, whatever the temporary focus owner is.
     */
    public static boolean isFocusInComponent(Component component) {
        boolean hasFocus = false;
        if (component != null) {
            if (component.hasFocus()) {
                hasFocus = true;
            } else {
                KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                Component permanentFocusOwner = keyboardFocusManager.getPermanentFocusOwner();
                if (permanentFocusOwner != null) {
                    hasFocus = SwingUtilities.isDescendingFrom(permanentFocusOwner, component);
                } else {
                    hasFocus = false;
                }
            }
        }
        return hasFocus;
    }

    /**
     * Takes as the window or applet to check the root that SwingUtilities.getRoot returns for
     * component.
     */
    public static boolean isFocusedInWindowOrApplet(Component component) {
        return isFocusedInWindowOrApplet(component, SwingUtilities.getRoot(component));
    }

    /**
     * In a Window the result also holds when the window's own focus owner lies inside component.
     * In an Applet only isFocused applies, and any other root, including null, gives false.
     */
    public static boolean isFocusedInWindowOrApplet(Component component, Component root) {
        if (root instanceof Window) {
            Window window = (Window)root;
            Component focusOwner = window.getFocusOwner();
            return isFocused(component) || focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, component);
        } else if (root instanceof Applet) {
            return isFocused(component);
        } else {
            return false;
        }
    }

    /**
     * True only for a JComponent whose "selected" client property is not TRUE, whose "cellFocused"
     * property is TRUE, and which has a CellRendererPane ancestor.
     */
    public static boolean isFocusedInCellRenderer(Component component) {
        if (component instanceof JComponent) {
            return !Boolean.TRUE.equals(((JComponent)component).getClientProperty("selected")) && Boolean.TRUE.equals(((JComponent)component).getClientProperty("cellFocused")) && isInCellRendererPane(component);
        } else {
            return false;
        }
    }

    /**
     * The search starts at the parent, so a CellRendererPane passed in does not count by itself.
     */
    public static boolean isInCellRendererPane(Component component) {
        return getAncestorOfClass(CellRendererPane.class, component) != null;
    }

    /**
     * Finds the Window holding component, then follows getOwner links outward and returns the
     * last, outermost owner that is an instance of clazz, or null. The window search starts at
     * component's parent, so a Window passed in is not itself the starting point.
     */
    public static <T extends Component> T getLastOwnerOfClass(Class<T> clazz, Component component) {
        if (component != null && clazz != null) {
            Window window = getAncestorOfClass(Window.class, component);
            if (window != null) {
                Window owner, result = null;
                for (owner = window; owner != null; owner = owner.getOwner()) {
                    if (clazz.isAssignableFrom(owner.getClass())) {
                        result = owner;
                    }
                }
                // When no owner matches, result is still null and the cast returns null.
                return clazz.cast(result);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Walks the same owner chain as getLastOwnerOfClass but stops at the first, innermost matching
     * owner.
     */
    public static <T extends Component> T getFirstOwnerOfClass(Class<T> clazz, Component component) {
        if (component != null && clazz != null) {
            Window window = getAncestorOfClass(Window.class, component);
            if (window != null) {
                Window result;
                for (result = window; result != null; result = result.getOwner()) {
                    if (clazz.isAssignableFrom(result.getClass())) {
                        break;
                    }
                }
                // If the loop ends without a match, result is null, so null is returned.
                return clazz.cast(result);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Walks strictly upward from component's parent and returns the nearest ancestor assignable to
     * clazz. When the loop runs past the top, parent is null and the cast returns null.
     */
    public static <T extends Component> T getAncestorOfClass(Class<T> clazz, Component component) {
        if (component != null && clazz != null) {
            Container parent;
            for (parent = component.getParent(); parent != null; parent = parent.getParent()) {
                if (clazz.isAssignableFrom(parent.getClass())) {
                    break;
                }
            }
            return clazz.cast(parent);
        } else {
            return null;
        }
    }

    /**
     * Returns the first match in the depth-first order of getComponentsOfClass, or null when there
     * is none or an argument is null.
     */
    public static <T extends Component> T getComponentOfClass(Class<T> clazz, Container container) {
        ArrayList<T> list = getComponentsOfClass(clazz, container);
        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    /**
     * Collects matches depth first in child order. A matching component is added but not searched
     * further, so matches nested inside another match are not collected. Returns null for null
     * arguments, otherwise a list that may be empty.
     */
    public static <T extends Component> ArrayList<T> getComponentsOfClass(Class<T> clazz, Container container) {
        ArrayList<T> list = new ArrayList<>();
        if (container == null || clazz == null) {
            return null;
        }
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (clazz.isAssignableFrom(component.getClass())) {
                list.add(clazz.cast(component));
            } else if (component instanceof Container) {
                // The recursive call always gets a non-null container and clazz, so it returns a
                // list rather than null.
                list.addAll(getComponentsOfClass(clazz, (Container)component));
            }
        }
        return list;
    }

    /**
     * text must be non-null because equals is called on it; the first JButton in depth-first order
     * whose text equals it is returned.
     */
    public static JButton getButtonWithText(Container container, String text) {
        ArrayList<JButton> list = getComponentsOfClass(JButton.class, container);
        for (int i = 0; i < list.size(); i++) {
            JButton component = list.get(i);
            if (component != null && text.equals(component.getText())) {
                return component;
            }
        }
        return null;
    }

    /**
     * Invalidates container and then every descendant; each child goes through the Component
     * overload, which invalidates it and recurses into it when it is a Container.
     */
    public static void invalidateTree(Container container) {
        container.invalidate();
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            invalidateTree(components[i]);
        }
    }

    /**
     * Entry point for a single component; containers continue into the Container overload for
     * their children.
     */
    public static void invalidateTree(Component component) {
        component.invalidate();
        if (component instanceof Container) {
            invalidateTree((Container)component);
        }
    }

    /**
     * Calls revalidate on each JComponent in the tree from the top down; plain AWT components are
     * walked but not revalidated.
     */
    public static void revalidateTree(Container container) {
        if (container instanceof JComponent) {
            ((JComponent)container).revalidate();
        }
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            revalidateTree(components[i]);
        }
    }

    public static void revalidateTree(Component component) {
        if (component instanceof JComponent) {
            ((JComponent)component).revalidate();
        }
        if (component instanceof Container) {
            revalidateTree((Container)component);
        }
    }

    /**
     * Marks every JComponent in the tree completely dirty in its RepaintManager, so each one's
     * whole area is repainted in the next paint pass rather than only regions already reported
     * dirty.
     */
    public static void repaintTree(Container container) {
        if (container instanceof JComponent) {
            RepaintManager.currentManager(container).markCompletelyDirty((JComponent)container);
        }
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            repaintTree(components[i]);
        }
    }

    public static void repaintTree(Component component) {
        if (component instanceof JComponent) {
            RepaintManager.currentManager(component).markCompletelyDirty((JComponent)component);
        }
        if (component instanceof Container) {
            repaintTree((Container)component);
        }
    }

    /**
     * Disables the component and all its descendants and takes them out of focus handling. Focus
     * requests are switched off for JComponents, containers stop being focus cycle roots, and
     * every component becomes non-focusable.
     */
    public static void disableTree(Component component) {
        if (component instanceof JComponent) {
            ((JComponent)component).setRequestFocusEnabled(false);
        }
        if (component instanceof Container) {
            ((Container)component).setFocusCycleRoot(false);
        }
        component.setEnabled(false);
        component.setFocusable(false);
        if (component instanceof Container) {
            Component[] components = ((Container)component).getComponents();
            for (int i = 0; i < components.length; i++) {
                disableTree(components[i]);
            }
        }
    }

    /**
     * Depth-first search for the first JList. For a JFrame only the components in the popup layer
     * of its layered pane are searched, so lists in the frame's ordinary content are not found. A
     * JFrame without a layered pane gives null.
     */
    public static JList findJListInComboBoxPopup(Container container) {
        if (container instanceof JList) {
            return (JList)container;
        } else {
            JList jList = null;
            Component[] components = null;
            if (container instanceof JFrame) {
                JLayeredPane jLayeredPane = ((JFrame)container).getLayeredPane();
                if (jLayeredPane != null) {
                    components = jLayeredPane.getComponentsInLayer(JLayeredPane.POPUP_LAYER);
                } else {
                    return null;
                }
            } else {
                components = container.getComponents();
            }
            // The loop stops at the first non-null result.
            for (int i = 0; i < components.length && jList == null; i++) {
                jList = findJListInComboBoxPopup(components[i]);
            }
            return jList;
        }
    }

    /**
     * Lets array elements typed as Component reach the Container overload; leaves that are not
     * JLists give null.
     */
    public static JList findJListInComboBoxPopup(Component component) {
        if (component instanceof JList) {
            return (JList)component;
        }
        if (component instanceof Container) {
            return findJListInComboBoxPopup((Container)component);
        }
        return null;
    }

    /**
     * Prints the tree to standard output in pre-order, one toString line per component, without
     * indentation.
     */
    public static void dumpTree(Container container) {
        Component[] components = container.getComponents();
        System.out.println(container);
        for (int i = 0; i < components.length; i++) {
            dumpTree(components[i]);
        }
    }

    public static void dumpTree(Component component) {
        if (component instanceof Container) {
            dumpTree((Container)component);
        } else {
            System.out.println(component);
        }
    }

    /**
     * Unlike getAncestorOfClass, this search includes the starting container and goes downward,
     * returning the first instance of clazz in depth-first order.
     */
    private static Component getChildOfClass(Class<?> clazz, Container container) {
        if (clazz != null && container != null) {
            if (clazz.isInstance(container)) {
                return container;
            }
            Component[] components = container.getComponents();
            for (int i = 0; i < components.length; i++) {
                Component component = getChildOfClass(clazz, components[i]);
                if (component != null) {
                    return component;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns component itself when it is an instance of clazz; otherwise it searches the
     * descendants.
     */
    public static Component getChildOfClass(Class<?> clazz, Component component) {
        if (clazz != null && component != null) {
            if (clazz.isInstance(component)) {
                return component;
            }
            if (component instanceof Container) {
                return getChildOfClass(clazz, (Container)component);
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * When the cell rectangle, spacing included, is not fully visible, the visible rectangle is
     * shifted on each axis. The cell then lands at the middle of the view, or, near the table's
     * start or end, the view meets that edge. The shifted rectangle is then passed to
     * scrollRectToVisible.
     */
    public static void scrollToCellInTable(JTable table, int viewRow, int viewColumn) {
        final Rectangle bounds = table.getBounds(null);
        final Rectangle visibleRect = table.getVisibleRect();
        final Rectangle r = table.getCellRect(viewRow, viewColumn, true);
        if (!visibleRect.contains(r)) {
            final int boundsX = bounds.x, boundsWidth = bounds.width, boundsY = bounds.y, boundsHeight = bounds.height;
            final int rx = r.x, rwidth = r.width, ry = r.y, rheight = r.height;
            final int visibleX = visibleRect.x, visibleWidth = visibleRect.width, visibleY = visibleRect.y, visibleHeight = visibleRect.height;

            final Point out = visibleRect.getLocation();

            int dx = 0, dy = 0;
            // Example with a 1000-pixel-wide table, a view at x 0 with width 200 and a cell at x
            // 300 with width 50. The cell's right edge 350 exceeds 200, and 350 + 100 + 1 < 1000,
            // so dx = 300 - (0 + 100) = 200. The view moves to x 200, which puts the cell's left
            // edge at the view's horizontal middle.
            if (rx + rwidth > visibleX + visibleWidth || rx < visibleX) {
                if (rx + rwidth > visibleX + visibleWidth) {
                    if ((rx + rwidth + (visibleWidth / 2) + 1) < boundsWidth) {
                        dx = rx - (visibleX + visibleWidth / 2);
                    } else {
                        // Near the right end the view moves only until its right edge reaches the
                        // table's width.
                        dx = boundsWidth - (visibleWidth + visibleX);
                    }
                } else {
                    // The cell lies left of the view. Example: view at x 500 with width 200 and a
                    // cell at x 400 with width 50: 200 < 450, so dx = 400 - 600 = -200 and the
                    // view moves to x 300 with the cell at its middle. A cell at x 100 gives 200 <
                    // 150 false, so the view scrolls to x 0.
                    if (visibleWidth < rx + rwidth) {
                        dx = rx - (visibleX + visibleWidth / 2);
                    } else {
                        dx = -visibleX;
                    }
                }
            }
            // The vertical shift follows the same rules with y, the heights and the table height.
            if (ry + rheight > visibleY + visibleHeight || ry < visibleY) {
                if (ry + rheight > visibleY + visibleHeight) {
                    if ((ry + rheight + (visibleHeight / 2) + 1) < boundsHeight) {
                        dy = ry - (visibleY + visibleHeight / 2);
                    } else {
                        dy = boundsHeight - (visibleHeight + visibleY);
                    }
                } else {
                    if (visibleHeight < ry + rheight) {
                        dy = ry - (visibleY + visibleHeight / 2);
                    } else {
                        dy = -visibleY;
                    }
                }
            }
            // Only the location of the visible rectangle changes; its size stays, so
            // scrollRectToVisible is asked for a view-sized area at the new position.
            out.translate(dx, dy);
            visibleRect.setLocation(out);
            table.scrollRectToVisible(visibleRect);
        }
    }

    /**
     * Walks up the parent chain of component; true when container is component itself or one of
     * its ancestors, false when the chain ends, which includes every call with a null container.
     */
    public static boolean isComponentInContainer(Component component, Component container) {
        if (component == null) {
            return false;
        }
        if (component == container) {
            return true;
        }
        return isComponentInContainer(component.getParent(), container);
    }

    /**
     * Shared by setWaitCursor and clearWaitCursor: the glass pane whose cursor was changed, and
     * how many setWaitCursor calls are still unmatched.
     */
    private static Component currentGlassPane = null;
    private static int waitCursorCount = 0;

    /**
     * Shows the wait cursor on the glass pane of component's root pane. Only the first call that
     * finds a glass pane sets the cursor. The counter rises on every call, even for a null
     * component or one without a root pane, so each call must be matched by one clearWaitCursor.
     */
    public static void setWaitCursor(Component component) {
        if (component != null && currentGlassPane == null) {
            JRootPane rootPane = SwingUtilities.getRootPane(component);
            if (rootPane != null) {
                currentGlassPane = rootPane.getGlassPane();
                if (currentGlassPane != null) {
                    currentGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
            }
        }
        waitCursorCount++;
    }

    /**
     * Restores the default cursor only when the counter drops from 1 to 0; calls with the counter
     * already at 0 do nothing. Example: two setWaitCursor calls followed by one clear leave the
     * wait cursor on, and the second clear removes it.
     */
    public static void clearWaitCursor() {
        if (waitCursorCount > 0) {
            waitCursorCount--;
            if (waitCursorCount == 0) {
                if (currentGlassPane != null) {
                    currentGlassPane.setCursor(null);
                }
                currentGlassPane = null;
            }
        }
    }

    public static void setVisible(@Nonnull Component c, boolean aFlag) {
        c.setVisible(aFlag);
    }

    /**
     * Revalidates and repaints the parent only when it is a JComponent; jc itself must be
     * non-null.
     */
    public static void revalidateParent(JComponent jc) {
        Container c = jc.getParent();
        if (c != null && c instanceof JComponent) {
            revalidate((JComponent)c);
        }
    }

    /**
     * A null component is ignored.
     */
    public static void revalidate(JComponent component) {
        if (component != null) {
            component.revalidate();
            component.repaint();
        }
    }

    /**
     * Validates only an invalid component, then drops it from the RepaintManager's pending invalid
     * components because it has just been laid out.
     */
    public static void validate(JComponent component) {
        if (component != null && !component.isValid()) {
            component.validate();
            RepaintManager.currentManager(component).removeInvalidComponent(component);
        }
    }

    /**
     * Uses requestFocus when MThisPlatform reports an applet and requestFocusInWindow otherwise.
     */
    public static void requestFocus(Component component) {
        assert component != null : "'component' must be != null";
        if (MThisPlatform.getThisPlatform().isApplet()) {
            component.requestFocus();
        } else {
            component.requestFocusInWindow();
        }
    }

    /**
     * Scrolls the component into view, reopening collapsed split panes among its ancestors while it is not fully visible.
     */
    public static void reveal(Component component) {
        assert component != null : "'component' must be != null";
        // Acts only on a visible, displayable, showing JComponent; anything else is left
        // untouched.
        if (component.isVisible() && component.isDisplayable() && component.isShowing() && component instanceof JComponent) {
            final JComponent jComponent = (JComponent) component;
            final Rectangle visibleRectOrg = jComponent.getVisibleRect();
            if (visibleRectOrg != null) {
                // The target is the component's whole area in its own coordinates; scrolling is
                // tried only when the current visible part does not already contain it.
                final Rectangle visibleRect = new Rectangle(jComponent.getSize());
                if (!visibleRectOrg.contains(visibleRect)) {
                    jComponent.scrollRectToVisible(visibleRect);
                    Rectangle visibleRect2 = jComponent.getVisibleRect();
                    Container parent = component.getParent();
                    // After the first scroll, each ancestor is visited outward. A JSplitPane with
                    // its divider at 0 is reopened at its last divider location when that is
                    // positive. The visible rectangle is measured again after each ancestor, and
                    // the walk stops once the whole component is visible or the top is reached.
                    while (parent != null && !visibleRect2.contains(visibleRect)) {
                        if (parent instanceof JSplitPane) {
                            final JSplitPane splitPane = (JSplitPane) parent;
                            if (splitPane.getDividerLocation() == 0) {
                                final int lastDividerLocation = splitPane.getLastDividerLocation();
                                if (lastDividerLocation > 0) {
                                    splitPane.setDividerLocation(lastDividerLocation);
                                }
                            }
                        }
                        parent = parent.getParent();
                        visibleRect2 = jComponent.getVisibleRect();
                    }
                }
            }
        }
    }

    /**
     * Sums the insets of every ancestor of component from its direct parent up to and including
     * container. The component's own insets are left out, and container == component gives zero
     * insets. Example: a parent with insets (1,2,1,2) directly inside a container with (3,0,3,0)
     * gives top 4, left 2, bottom 4, right 2.
     */
    public static Insets getAccumulatedInsets(Container container, Component component) {
        assert container != null : "Parameter check, 'container' must be != null";
        assert component != null : "Parameter check, 'component' must be != null";
        assert isComponentInContainer(component, container) : "Parameter check, 'component' must be a child of 'container'";
        Insets insets = new Insets(0, 0, 0, 0);
        Insets containerInsets = null;
        if (container != component) {
            Container parent = component.getParent();
            while (parent != null) {
                containerInsets = parent.getInsets();
                // If container is not an ancestor, the loop runs to the top of the tree; the
                // assertion above checks this only when assertions are enabled.
                if (containerInsets != null) {
                    insets.left += containerInsets.left;
                    insets.right += containerInsets.right;
                    insets.top += containerInsets.top;
                    insets.bottom += containerInsets.bottom;
                }
                if (parent == container) {
                    break;
                }
                parent = parent.getParent();
            }
        }
        return insets;
    }

    /**
     * Callback for each non-blank leaf element. string is the element text with leading and
     * trailing whitespace removed, and start and end are its document offsets. bounds and baseLine
     * are null when no text component is given. A false result makes doToLeafElements return false
     * for that element.
     */
    public static interface MDoToLeafElement {
        public abstract boolean doToLeafElement(String string, int start, int end, Rectangle bounds, Integer baseLine);
    }

    /**
     * Visits element's children first, recursively, then element itself if it is a plain leaf.
     * Non-null elementStartInt and elementEndInt clip each leaf to that offset range.
     */
    private static boolean doToLeafElements(JTextComponent textComponent, Document document, Element element, Integer elementStartInt, Integer elementEndInt,
            MDoToLeafElement doToLine) {
        // Stays true unless element itself is a leaf whose callback returns false.
        boolean result = true;
        // process sub-elements recursively:
        for (int i = 0, n = element.getElementCount(); i < n; i++) {
            doToLeafElements(textComponent, document, element.getElement(i), elementStartInt, elementEndInt, doToLine);
        }
        // only plain leaf elements are processed
        if (element.isLeaf() && element.getClass() == AbstractDocument.LeafElement.class) {
            // Offsets are clamped to the document length because an element's end offset can lie
            // past it: the last element of an AbstractDocument ends after the implied final
            // newline. Example: text "ab" of length 2 in a plain document has a leaf 0..3, clipped
            // here to 0..2.
            int elementStart = elementStartInt != null ? Math.max(elementStartInt, Math.min(document.getLength(), element.getStartOffset())) : Math.min(document
                    .getLength(), element.getStartOffset());
            int elementEnd = elementEndInt != null ? Math.min(elementEndInt, Math.min(document.getLength(), element.getEndOffset())) : Math.min(document
                    .getLength(), element.getEndOffset());
            if (elementEnd - elementStart > 0) {
                try {
                    // work out if there is any printable content (i.e. something else than spaces):
                    for (int i = elementStart; i < elementEnd; i++) {
                        String s = document.getText(i, 1);
                        if (s.length() == 1) {
                            if (Character.isWhitespace(s.charAt(0))) {
                                elementStart = i + 1;
                            } else {
                                break;
                            }
                        }
                    }
                    for (int i = elementEnd - 1; i >= elementStart; i--) {
                        String s = document.getText(i, 1);
                        if (s.length() == 1) {
                            if (Character.isWhitespace(s.charAt(0))) {
                                elementEnd = i;
                            } else {
                                break;
                            }
                        }
                    }
                    if (elementEnd - elementStart > 0) {
                        final String elementText = document.getText(elementStart, elementEnd - elementStart);
                        final Rectangle elementStartRect;
                        final Rectangle elementEndRect;
                        // Without a text component there is no view to map offsets to pixels, so
                        // the callback receives null bounds and a null baseline.
                        if (textComponent == null) {
                            elementStartRect = null;
                            elementEndRect = null;
                        } else {
                            elementStartRect = textComponent.modelToView(elementStart);
                            elementEndRect = textComponent.modelToView(elementEnd);
                        }
                        // The pixel rectangle runs from the start offset's left edge to the end
                        // offset's right edge, clipped to the area inside the component's insets.
                        // The baseline is the rectangle's top plus the font ascent.
                        if (elementStartRect != null && elementEndRect != null) {
                            final Insets insets = textComponent.getInsets();
                            final int elementX1 = Math.max(elementStartRect.x, insets.left);
                            final int elementX2 = Math.min(elementEndRect.x + elementEndRect.width, textComponent.getWidth() - insets.right);
                            final int elementY1 = Math.max(elementStartRect.y, insets.top);
                            final int elementY2 = Math.min(elementEndRect.y + elementEndRect.height, textComponent.getHeight() - insets.bottom);
                            final Rectangle r = new Rectangle(elementX1, elementY1, elementX2 - elementX1, elementY2 - elementY1);
                            final int baseline = r.y + textComponent.getFontMetrics(textComponent.getFont()).getAscent();
                            result = doToLine.doToLeafElement(elementText, elementStart, elementEnd, r, baseline);
                        } else if (textComponent != null) {
                            result = doToLine.doToLeafElement(elementText, elementStart, elementEnd, new Rectangle(), 0);
                        } else {
                            result = doToLine.doToLeafElement(elementText, elementStart, elementEnd, null, null);
                        }
                    }
                } catch (BadLocationException e) {
                    throw new MInternalError(e);
                }
            }
        }
        return result;
    }

    /**
     * Walks the leaf elements of str after inserting it into a new PlainDocument; bounds and
     * baseline reach the callback as null.
     */
    public static void doToLeafElements(String str, Integer strStartInt, Integer strEndInt, MDoToLeafElement doToLine) {
        doToLeafElements(null, str, strStartInt, strEndInt, doToLine);
    }

    /**
     * Walks the component's own document and reports pixel bounds from its current layout.
     */
    public static void doToLeafElements(JTextComponent textComponent, Integer strStartInt, Integer strEndInt, MDoToLeafElement doToLine) {
        doToLeafElements(textComponent, null, strStartInt, strEndInt, doToLine);
    }

    /**
     * When both textComponent and str are given, textComponent's document is used and str is
     * ignored. With neither, or with an empty document, the callback is never called.
     */
    public static void doToLeafElements(JTextComponent textComponent, String str, Integer strStartInt, Integer strEndInt, MDoToLeafElement doToLine) {
        assert doToLine != null : "Parameter check, 'doToLine' must be != null";
        final Document document;
        if (textComponent != null) {
            document = textComponent.getDocument();
        } else if (str != null) {
            document = new PlainDocument();
            try {
                document.insertString(0, str, null);
            } catch (BadLocationException e) {
                throw new MInternalError(e);
            }
        } else {
            document = null;
        }
        if (document != null && document.getLength() > 0) {
            final Element[] rootElements = document.getRootElements();
            for (int i = 0, n = rootElements.length; i < n; i++) {
                // A false result for a root element skips the remaining root elements.
                if (!doToLeafElements(textComponent, document, rootElements[i], strStartInt, strEndInt, doToLine)) {
                    break;
                }
            }
        }
    }

    /**
     * Per-word callback: word is a run without whitespace, and bounds and baseLine are null
     * without a text component. isWrapped tells, when wrap checking is on, whether the word starts
     * and ends on different lines. Returning false stops the remaining words of the same leaf
     * element.
     */
    public static interface MDoToWord {
        public abstract boolean doToWord(String word, boolean isWrapped, Rectangle bounds, Integer baseLine);
    }

    /**
     * Without the wrapped flag, isWrapped is always false.
     */
    public static void doToWords(JTextComponent textComponent, Integer strStartInt, Integer strEndInt, MDoToWord doToWord) {
        doToWords(textComponent, null, false, strStartInt, strEndInt, doToWord);
    }

    public static void doToWords(JTextComponent textComponent, boolean wrappedTextString, Integer strStartInt, Integer strEndInt, MDoToWord doToWord) {
        doToWords(textComponent, null, wrappedTextString, strStartInt, strEndInt, doToWord);
    }

    /**
     * String variants have no component, so bounds and baseline are null and isWrapped is false.
     */
    public static void doToWords(String str, Integer strStartInt, Integer strEndInt, MDoToWord doToWord) {
        doToWords(null, str, false, strStartInt, strEndInt, doToWord);
    }

    public static void doToWords(String str, boolean wrappedTextString, Integer strStartInt, Integer strEndInt, MDoToWord doToWord) {
        doToWords(null, str, wrappedTextString, strStartInt, strEndInt, doToWord);
    }

    /**
     * Splits each non-blank leaf that doToLeafElements reports into words and calls doToWord for
     * each non-whitespace run. Word offsets are relative to the leaf text and are shifted by the
     * leaf's start offset before they are mapped to pixels.
     */
    private static void doToWords(JTextComponent textComponent, String str, boolean wrappedTextString, Integer strStartInt, Integer strEndInt, MDoToWord doToWord) {
        doToLeafElements(textComponent, str, strStartInt, strEndInt, new MDoToLeafElement() {
            @Override
            public boolean doToLeafElement(String str, int start, int end, Rectangle bounds, Integer baseLine) {
                if (str.length() > 0) {
                    // One piece of the leaf text together with its start and end offsets within
                    // that text.
                    class MJBreakIteratorResult {
                        private final int wordStartOffset;
                        private final int wordEndOffset;
                        private final String wordString;

                        public MJBreakIteratorResult(int wordStartOffset, int wordEndOffset, String wordString) {
                            this.wordStartOffset = wordStartOffset;
                            this.wordEndOffset = wordEndOffset;
                            this.wordString = wordString;
                        }

                        public int getWordStartOffset() {
                            return this.wordStartOffset;
                        }

                        public int getWordEndOffset() {
                            return this.wordEndOffset;
                        }

                        public String getWordString() {
                            return this.wordString;
                        }

                        public boolean isWhiteSpace() {
                            return wordString.trim().length() == 0;
                        }

                        /**
                         * Two pieces combine when they touch and are both whitespace or both not;
                         * a null neighbour always combines.
                         */
                        public boolean canCombine(MJBreakIteratorResult b) {
                            if (b != null) {
                                return wordEndOffset == b.wordStartOffset && isWhiteSpace() == b.isWhiteSpace();
                            } else {
                                return true;
                            }
                        }

                        public MJBreakIteratorResult combine(MJBreakIteratorResult b) {
                            if (b != null) {
                                return new MJBreakIteratorResult(wordStartOffset, b.wordEndOffset, wordString + b.wordString);
                            } else {
                                return this;
                            }
                        }
                    }
                    List<MJBreakIteratorResult> wordList = new ArrayList<MJBreakIteratorResult>();
                    // A word BreakIterator cuts the text at every word boundary, so punctuation
                    // and spaces come out as separate pieces before merging.
                    final BreakIterator boundary = BreakIterator.getWordInstance();
                    boundary.setText(str);
                    int startWordOffset = boundary.first();
                    while (true) {
                        int endWordOffset = boundary.next();
                        if (endWordOffset != BreakIterator.DONE) {
                            String word = str.substring(startWordOffset, endWordOffset);
                            wordList.add(new MJBreakIteratorResult(startWordOffset, endWordOffset, word));
                            startWordOffset = endWordOffset;
                        } else {
                            break;
                        }
                    }
                    if (!wordList.isEmpty()) {
                        // merge adjacent pieces of the same kind (both whitespace or both non-whitespace)
                        // until nothing more can be merged:
                        boolean changed = true;
                        // Each pass merges disjoint neighbour pairs, so longer runs need several
                        // passes. Example: "foo-bar" splits into "foo", "-", "bar". The first pass
                        // gives "foo-", "bar" and the second "foo-bar", after which a pass with no
                        // change ends the loop.
                        while (changed) {
                            List<MJBreakIteratorResult> oldList = wordList;
                            wordList = new ArrayList<MJBreakIteratorResult>();
                            changed = false;
                            if (oldList.size() > 1) {
                                for (int i = 0; i < oldList.size(); i++) {
                                    if (i < oldList.size() - 1) {
                                        if (oldList.get(i).canCombine(oldList.get(i + 1))) {
                                            wordList.add(oldList.get(i).combine(oldList.get(i + 1)));
                                            i++;
                                            changed = true;
                                        } else {
                                            wordList.add(oldList.get(i));
                                        }
                                    } else {
                                        wordList.add(oldList.get(i));
                                    }
                                }
                            } else {
                                wordList.addAll(oldList);
                            }
                            // When a pass merged nothing, the newly copied list is replaced by the
                            // previous one, which holds the same pieces.
                            if (!changed) {
                                wordList = oldList;
                            }
                        }

                        final Rectangle clip;
                        final View rootView;
                        // Wrap detection needs the component's root view and a clip equal to the
                        // area inside its insets; without the flag both stay null and the view is
                        // not consulted.
                        if (wrappedTextString && textComponent != null) {
                            final Dimension size = textComponent.getSize();
                            final Insets i = textComponent.getInsets();
                            clip = new Rectangle(i.left, i.top, size.width - (i.left + i.right), size.height - (i.top + i.bottom));
                            rootView = textComponent.getUI().getRootView(textComponent);
                        } else {
                            clip = null;
                            rootView = null;
                        }
                        for (MJBreakIteratorResult word : wordList) {
                            if (!word.isWhiteSpace()) {
                                int wordStartOffset = word.getWordStartOffset();
                                int wordEndOffset = word.getWordEndOffset();
                                String wordStr = word.getWordString();
                                final boolean b;
                                if (textComponent != null) {
                                    try {
                                        // The word's rectangle spans from its start offset's left
                                        // edge to its end offset's right edge, clipped
                                        // horizontally to the insets. It takes its y and height
                                        // from the leaf's bounds, which are non-null here because
                                        // a text component is present.
                                        final Rectangle startWordRect = textComponent.modelToView(start + wordStartOffset);
                                        final Rectangle endWordRect = textComponent.modelToView(start + wordEndOffset);
                                        if (startWordRect != null && endWordRect != null) {
                                            final Insets insets = textComponent.getInsets();
                                            final int elementX1 = Math.max(startWordRect.x, insets.left);
                                            final int elementX2 = Math.min(endWordRect.x + endWordRect.width, textComponent.getWidth() - insets.right);
                                            final Rectangle r = new Rectangle(elementX1, bounds.y, elementX2 - elementX1, bounds.height);
                                            if (wrappedTextString) {
                                                final Shape startWordShape;
                                                final Shape endWordShape;
                                                if (rootView != null) {
                                                    // Forward bias at the start and backward bias at the
                                                    // end place each offset on the line that holds the
                                                    // word's own characters, so differing y values mean
                                                    // the word is split across two lines.
                                                    startWordShape = rootView.modelToView(start + wordStartOffset, clip, Position.Bias.Forward);
                                                    endWordShape = rootView.modelToView(start + wordEndOffset, clip, Position.Bias.Backward);
                                                } else {
                                                    startWordShape = null;
                                                    endWordShape = null;
                                                }
                                                if (startWordShape != null && endWordShape != null) {
                                                    b = doToWord.doToWord(wordStr, startWordShape.getBounds().y != endWordShape.getBounds().y, r, baseLine);
                                                } else {
                                                    b = doToWord.doToWord(wordStr, false, r, baseLine);
                                                }
                                            } else {
                                                b = doToWord.doToWord(wordStr, false, r, baseLine);
                                            }
                                        } else {
                                            b = doToWord.doToWord(wordStr, false, new Rectangle(), 0);
                                        }
                                    } catch (BadLocationException e) {
                                        throw new MInternalError(e);
                                    }
                                } else {
                                    b = doToWord.doToWord(wordStr, false, null, null);
                                }
                                // A false result stops the remaining words of this leaf and is
                                // passed back as the leaf's result.
                                if (!b) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns the largest word width in pixels over comp's whole document, or 0 when it has no
     * word. bounds is non-null here because a component is passed.
     */
    private static int wordMaxWidth(JTextComponent comp) {
        final AtomicInteger result = new AtomicInteger(0);
        final MDoToWord doToWord = new MDoToWord() {
            @Override
            public boolean doToWord(String word, boolean isWrapped, Rectangle bounds, Integer baseLine) {
                result.set(Math.max(result.get(), bounds.width));
                return true;
            }
        };
        doToWords(comp, 0, null, doToWord);
        return result.get();
    }

    /**
     * Becomes true once any word is found split across lines at comp's current size. The callback
     * then returns false, so no further words of that leaf are checked.
     */
    private static boolean wordWrapped(JTextComponent comp) {
        final AtomicBoolean result = new AtomicBoolean(false);
        final MDoToWord doToWord = new MDoToWord() {
            @Override
            public boolean doToWord(String word, boolean isWrapped, Rectangle bounds, Integer baseLine) {
                if (isWrapped) {
                    result.set(true);
                    return false;
                }
                return true;
            }
        };
        doToWords(comp, true, 0, null, doToWord);
        return result.get();
    }

    /**
     * Binary search over widths: comp is resized to currentWidth and laid out. Without wrapping,
     * currentWidth becomes the third bound and the search goes on below it; with wrapping, it
     * becomes the first bound and the search goes on above it. When the bounds are less than 2
     * apart, the third bound is returned, which is the narrowest tested width that did not wrap if
     * the initial third bound did not wrap.
     */
    private static int fitTextComponentWidth(JTextComponent comp, int lowNotWrapped, int currentWidth, int highWrapped) {
        if (Math.abs(highWrapped - lowNotWrapped) < 2) {
            return highWrapped;
        } else {
            // comp keeps the size of the last tested width when the search ends; callers that need
            // its earlier size must restore it.
            comp.setSize(currentWidth, comp.getHeight());
            comp.validate();
            if (!wordWrapped(comp)) {
                // Midpoints are summed as long so that two widths near Integer.MAX_VALUE cannot
                // overflow.
                return fitTextComponentWidth(comp, lowNotWrapped, (int)(((long)lowNotWrapped + (long)currentWidth) / 2), currentWidth);
            } else {
                return fitTextComponentWidth(comp, currentWidth, (int)(((long)currentWidth + (long)highWrapped) / 2), highWrapped);
            }
        }
    }

    /**
     * Returns maxWidth when comp does not wrap at that width. Otherwise it measures the widest
     * word at a near-maximal width, caps twice that width at Integer.MAX_VALUE as the upper bound,
     * and searches between maxWidth and it. Example: maxWidth 100 and a widest word of 80 pixels
     * give an upper bound of 160 and a first trial width of 130.
     */
    public static int fitTextComponentWidth(JTextComponent comp, int maxWidth) {
        comp.setSize(maxWidth, comp.getHeight());
        comp.validate();
        if (wordWrapped(comp)) {
            comp.setSize(Integer.MAX_VALUE - 128, comp.getHeight());
            comp.validate();
            final int max = (int)Math.min((long)Integer.MAX_VALUE, (long)wordMaxWidth(comp) * 2);
            return fitTextComponentWidth(comp, maxWidth, (int)(((long)maxWidth + (long)max) / 2), max);
        } else {
            return maxWidth;
        }
    }

    /**
     * Runs the same binary search as fitTextComponentWidth, but the trial width is set on the
     * column. The header renderer's component is rebuilt and sized to the first cell's rectangle
     * before the text component inside it is checked for wrapping. When the renderer gives no
     * Container, or no JTextComponent inside it, lowNotWrapped is returned.
     */
    private static int fitTextColumnWidth(JTable table, JTableHeader tableHeader, TableColumn column, TableCellRenderer renderer, int lowNotWrapped,
            int currentWidth, int highWrapped) {
        if (Math.abs(highWrapped - lowNotWrapped) < 2) {
            return highWrapped;
        } else {
            column.setPreferredWidth(currentWidth);
            column.setWidth(currentWidth);
            final Object headerValue = column.getHeaderValue();
            // Row -1 is passed, as for a header cell, and the header value is rendered without
            // selection or focus.
            final Component cellRendererComponent = renderer.getTableCellRendererComponent(table, headerValue, false, false, 0 - 1, 0);
            if (cellRendererComponent instanceof Container) {
                final Container container = (Container)cellRendererComponent;
                final JTextComponent innerCellRendererComponent = getComponentOfClass(JTextComponent.class, container);
                if (innerCellRendererComponent != null) {
                    // The first cell's rectangle takes its width from the column just resized, so
                    // the renderer component is laid out at the trial width.
                    final Rectangle cellRect = table.getCellRect(0, 0, false);
                    cellRendererComponent.setBounds(cellRect);
                    cellRendererComponent.validate();
                    if (!wordWrapped(innerCellRendererComponent)) {
                        return fitTextColumnWidth(table, tableHeader, column, renderer, lowNotWrapped, (int)(((long)lowNotWrapped + (long)currentWidth) / 2), currentWidth);
                    } else {
                        return fitTextColumnWidth(table, tableHeader, column, renderer, currentWidth, (int)(((long)currentWidth + (long)highWrapped) / 2), highWrapped);
                    }
                } else {
                    return lowNotWrapped;
                }
            } else {
                return lowNotWrapped;
            }
        }
    }

    /**
     * Cached one-column table used to measure header titles. The look and feel it was built under
     * is held only weakly, so the cache does not keep that look and feel reachable.
     */
    private static Reference<LookAndFeel> lookAndFeelOfJTableProbe = null;
    private static JTable jTableProbe = null;

    /**
     * Rebuilds the probe when none exists, when no look and feel is set, when the referenced look
     * and feel has been collected, or when the current one is a different instance. Otherwise the
     * same table is reused, including any header value and fonts set by earlier calls.
     */
    private static JTable getJTableProbe() {
        final LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        final boolean reinit = jTableProbe == null || lookAndFeel == null || lookAndFeelOfJTableProbe == null || lookAndFeelOfJTableProbe.get() == null
                || lookAndFeelOfJTableProbe.get() != lookAndFeel;
        if (reinit) {
            // One row and one column of empty strings; the column model is built separately so the
            // column gets MJTableHeaderRenderer as its header renderer.
            final DefaultTableModel emptyModel = new DefaultTableModel(new String[][] {{ "" }}, new String[] { "" });
            final TableColumn column = new TableColumn();
            column.setHeaderValue("");
            column.setHeaderRenderer(new MJTableHeaderRenderer());
            final TableColumnModel columnModel = new DefaultTableColumnModel();
            columnModel.addColumn(column);
            lookAndFeelOfJTableProbe = new WeakReference<LookAndFeel>(lookAndFeel);
            jTableProbe = new JTable(emptyModel, columnModel);
        }
        return jTableProbe;
    }

    /**
     * Measures the width a header titled columnTitle needs in columnFont, starting from maxWidth.
     * The shared probe table is changed in place, so its title and fonts stay set to these
     * arguments after the call.
     */
    public static int fitTextColumnWidth(String columnTitle, Font columnFont, int maxWidth) {
        final JTable emptyTable = getJTableProbe();
        final TableColumnModel columnModel = emptyTable.getColumnModel();
        final TableColumn column = columnModel.getColumn(0);
        column.setHeaderValue(columnTitle);
        emptyTable.setFont(columnFont);
        emptyTable.getTableHeader().setFont(columnFont);
        return fitTextColumnWidth(emptyTable, maxWidth);
    }

    /**
     * Returns maxWidth unless the header renderer's text component wraps at that width. When it
     * wraps, the column is widened to a near-maximal width and the widest word is measured. The
     * binary search then runs between the larger of maxWidth and that word plus its horizontal
     * insets, and the same sum plus 4.
     */
    private static int fitTextColumnWidth(JTable table, int maxWidth) {
        final JTableHeader tableHeader = table.getTableHeader();
        final TableColumn column = tableHeader.getColumnModel().getColumn(0);
        column.setPreferredWidth(maxWidth);
        column.setWidth(maxWidth);
        final TableCellRenderer renderer = column.getHeaderRenderer();
        final Object headerValue = column.getHeaderValue();
        final Component cellRendererComponent = renderer.getTableCellRendererComponent(table, headerValue, false, false, 0 - 1, 0);
        if (cellRendererComponent instanceof Container) {
            final Container container = (Container)cellRendererComponent;
            final JTextComponent innerCellRendererComponent = getComponentOfClass(JTextComponent.class, container);
            if (innerCellRendererComponent != null) {
                final Rectangle cellRect = table.getCellRect(0, 0, false);
                cellRendererComponent.setBounds(cellRect);
                innerCellRendererComponent.validate();
                if (!wordWrapped(innerCellRendererComponent)) {
                    return maxWidth;
                } else {
                    column.setPreferredWidth(Integer.MAX_VALUE - 128);
                    column.setWidth(Integer.MAX_VALUE - 128);
                    final Component cellRendererComponent2 = renderer.getTableCellRendererComponent(table, headerValue, false, false, 0 - 1, 0);
                    if (cellRendererComponent2 instanceof Container) {
                        final Container container2 = (Container)cellRendererComponent2;
                        final JTextComponent innerCellRendererComponent2 = getComponentOfClass(JTextComponent.class, container2);
                        if (innerCellRendererComponent2 != null) {
                            // borderSize adds the text component's own left and right insets to
                            // those of every container between it and the renderer component.
                            final Insets padding = getAccumulatedInsets(container2, innerCellRendererComponent2);
                            final Insets insets = innerCellRendererComponent2.getInsets();
                            // When the text component reports no insets, borderSize is 0 and the
                            // padding is left out as well.
                            final int borderSize = insets != null ? insets.left + insets.right + padding.left + padding.right : 0;
                            final int realMax = wordMaxWidth(innerCellRendererComponent2);
                            // Example: maxWidth 50, a widest word of 60 and borderSize 6 give
                            // bounds 66 and 70 and a first trial width of 68.
                            int lowNotWrapped = Math.max(maxWidth, realMax + borderSize);
                            // We add a constant of 4 pixels.
                            int highWrapped = (int)Math.min((long)Integer.MAX_VALUE, (long)realMax + (long)borderSize + 4);
                            return fitTextColumnWidth(table, tableHeader, column, renderer, lowNotWrapped, (int)(((long)lowNotWrapped + (long)highWrapped) / 2),
                                    highWrapped);
                        } else {
                            return maxWidth;
                        }
                    } else {
                        return maxWidth;
                    }
                }
            } else {
                return maxWidth;
            }
        } else {
            return maxWidth;
        }
    }

    /**
     * Supplies a new MJTableHeaderRenderer each time createTableCellRenderer is called.
     */
    public static class MJLazyTableHeaderRenderer extends MLazyTableCellRenderer {
        @Override
        public TableCellRenderer createTableCellRenderer() {
            return new MJTableHeaderRenderer();
        }
    }

    /**
     * Immutable header value. When font, color or title is null, MJTableHeaderRenderer falls back
     * to the table header's font, its foreground and an empty title. A non-null tooltip is set on
     * the rendered header.
     */
    public static class MJTableHeaderValue {
        private final Font tableHeaderFont;
        private final Color tableHeaderColor;
        private final String tableHeaderTitle;
        private final String tableHeaderTooltip;
        private final String tableHeaderEmTitle;

        public MJTableHeaderValue(String tableHeaderTitle) {
            this(null, null, tableHeaderTitle, null, null);
        }

        public MJTableHeaderValue(String tableHeaderTitle, String tableHeaderTooltip, String tableHeaderEmTitle) {
            this(null, null, tableHeaderTitle, tableHeaderTooltip, tableHeaderEmTitle);
        }

        public MJTableHeaderValue(Font tableHeaderFont, Color tableHeaderColor, String tableHeaderTitle) {
            this(tableHeaderFont, tableHeaderColor, tableHeaderTitle, null, null);
        }

        public MJTableHeaderValue(Font tableHeaderFont, Color tableHeaderColor, String tableHeaderTitle, String tableHeaderTooltip, String tableHeaderEmTitle) {
            this.tableHeaderFont = tableHeaderFont;
            this.tableHeaderColor = tableHeaderColor;
            this.tableHeaderTitle = tableHeaderTitle;
            this.tableHeaderTooltip = tableHeaderTooltip;
            this.tableHeaderEmTitle = tableHeaderEmTitle;
        }

        public Font getTableHeaderFont() {
            return this.tableHeaderFont;
        }

        public Color getTableHeaderColor() {
            return this.tableHeaderColor;
        }

        public String getTableHeaderTitle() {
            return this.tableHeaderTitle;
        }

        public String getTableHeaderTooltip() {
            return this.tableHeaderTooltip;
        }

        public String getTableHeaderEmTitle() {
            return this.tableHeaderEmTitle;
        }
    }

    /**
     * Renders every header cell with one reused component. The fields cache the text area, the
     * last border decision and the three-line height cap, so that work is redone only when needed.
     * Because the component is changed on each call, a component returned earlier shows the state
     * of the latest call.
     */
    public static class MJTableHeaderRenderer implements TableCellRenderer {
        /**
         * The component returned for all cells; its text area holds the title.
         */
        private final JBottomAlignedTableHeader bottomAlignedTableHeader = new JBottomAlignedTableHeader();
        /**
         * Border flags from the previous call, all null until the first call.
         */
        private Boolean wasDraggedColumnBorder = null;
        private Boolean wasLeftOfDraggedColumnBorder = null;
        private Boolean wasColumn0 = null;
        private JTextArea textArea = null;
        /**
         * Height of a three-row text area in the header font, computed once and used as the cap on
         * the title's height.
         */
        private Integer textAreaMaximumHeight = null;

        /**
         * Per header cell, the method resolves title, font, color and tooltip from value and sets
         * up the text area on the first call. It rebuilds the border when the drag or column-0
         * state changed, then sizes the text area to the column width and returns the shared
         * component.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JTableHeader tableHeader = table.getTableHeader();
            TableColumn draggedColumn = tableHeader != null ? tableHeader.getDraggedColumn() : null;
            // The dragged column itself, and the column just to its right in view order, get a
            // grid line on both sides, as does column 0.
            final boolean isDraggedColumnBorder = draggedColumn != null ? table.convertColumnIndexToModel(column) == draggedColumn.getModelIndex() : false;
            final boolean isLeftOfDraggedColumnBorder = draggedColumn != null ? column == table.convertColumnIndexToView(draggedColumn.getModelIndex()) + 1 : false;
            final boolean isColumn0 = (column == 0);
            // Default minimum size, replaced on the first call by the default header renderer's
            // minimum size when one is available.
            Dimension minSize = new Dimension(20, table.getRowHeight() + 1);
            Font tableHeaderFont;
            Color tableHeaderColor;
            final String tableHeaderTitle;
            final String tableHeaderTooltip;
            // An MJTableHeaderValue supplies its own font, color, title and tooltip where they are
            // non-null, and a String is the title itself. Any other value gives an empty title.
            // The header's font and foreground fill in otherwise, so table.getTableHeader() must
            // be non-null in these branches.
            if (value instanceof MJTableHeaderValue) {
                tableHeaderFont = ((MJTableHeaderValue)value).getTableHeaderFont() != null ? ((MJTableHeaderValue)value).getTableHeaderFont() : table
                        .getTableHeader().getFont();
                tableHeaderColor = ((MJTableHeaderValue)value).getTableHeaderColor() != null ? ((MJTableHeaderValue)value).getTableHeaderColor() : table
                        .getTableHeader().getForeground();
                tableHeaderTitle = ((MJTableHeaderValue)value).getTableHeaderTitle() != null ? ((MJTableHeaderValue)value).getTableHeaderTitle() : "";
                tableHeaderTooltip = ((MJTableHeaderValue)value).getTableHeaderTooltip();
            } else if (value instanceof String) {
                tableHeaderFont = table.getTableHeader().getFont();
                tableHeaderColor = table.getTableHeader().getForeground();
                tableHeaderTitle = (String)value;
                tableHeaderTooltip = null;
            } else {
                tableHeaderFont = table.getTableHeader().getFont();
                tableHeaderColor = table.getTableHeader().getForeground();
                tableHeaderTitle = "";
                tableHeaderTooltip = null;
            }
            // On the first call only, the default header renderer, when present, provides the
            // minimum size, font and foreground. These replace the font and color resolved above
            // for this call.
            if (textArea == null) {
                textArea = bottomAlignedTableHeader.getTextArea();
                if (tableHeader != null) {
                    TableCellRenderer tableCellRenderer = null;
                    tableCellRenderer = table.getTableHeader().getDefaultRenderer();
                    if (tableCellRenderer != null) {
                        Component comp = tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                        if (comp != null) {
                            minSize = comp.getMinimumSize();
                            Component c = MJFieldUtils.getComponentInComponent(comp);
                            tableHeaderFont = c.getFont();
                            tableHeaderColor = c.getForeground();
                        }
                    }
                }
                textArea.setCaret(MJGuiUtils.getInvisibleCaret());
                textArea.setEnabled(true);
                textArea.setFont(tableHeaderFont);
                textArea.setForeground(table.getTableHeader().getForeground());
                textArea.setBackground(table.getTableHeader().getBackground());
                textArea.setMinimumSize(minSize);
                // Side borders in the background color keep one pixel free on each side of the
                // text.
                textArea.setBorder(new MatteBorder(0, 1, 0, 1, textArea.getBackground()));
                textArea.setWrapStyleWord(true);
                textArea.setLineWrap(true);
                bottomAlignedTableHeader.setForeground(table.getTableHeader().getForeground());
                bottomAlignedTableHeader.setBackground(table.getTableHeader().getBackground());
                bottomAlignedTableHeader.setMinimumSize(minSize);
            }
            // The border is rebuilt only when a drag or column-0 flag differs from the previous
            // call, because the single component is reused for every column. Example: rendering
            // column 0 and then column 1 with no drag flips isColumn0 and switches from a
            // two-sided grid line to a right-side one.
            if (wasDraggedColumnBorder == null || isDraggedColumnBorder != wasDraggedColumnBorder || wasLeftOfDraggedColumnBorder == null
                    || isLeftOfDraggedColumnBorder != wasLeftOfDraggedColumnBorder || wasColumn0 != isColumn0) {
                // Other columns get a grid line on the right plus one empty pixel on the left.
                bottomAlignedTableHeader.setBorder(isDraggedColumnBorder || isLeftOfDraggedColumnBorder ? new MatteBorder(0, 1, 0, 1, table.getGridColor())
                        : isColumn0 ? new MatteBorder(0, 1, 0, 1, table.getGridColor()) : new CompoundBorder(new MatteBorder(0, 0, 0, 1, table.getGridColor()),
                                new EmptyBorder(0, 1, 0, 0)));
                wasDraggedColumnBorder = isDraggedColumnBorder;
                wasLeftOfDraggedColumnBorder = isLeftOfDraggedColumnBorder;
                wasColumn0 = isColumn0;
            }
            // Measured once with the header font as it was at the first call; a later change of
            // the header font does not update this cap.
            if (textAreaMaximumHeight == null) {
                JTextArea ta = new JTextArea();
                ta.setEnabled(true);
                ta.setFont(table.getTableHeader().getFont());
                ta.setMinimumSize(minSize);
                ta.setBorder(new EmptyBorder(0, 1, 0, 1));
                ta.setWrapStyleWord(true);
                ta.setLineWrap(true);
                ta.setText(" ");
                ta.setRows(3);
                Dimension layoutSize = ta.getPreferredSize();
                textAreaMaximumHeight = layoutSize.height;
            }
            // Font, color and text are set only when they differ from the current values, so an
            // unchanged cell causes no property changes.
            if (!textArea.getFont().equals(tableHeaderFont)) {
                textArea.setFont(tableHeaderFont);
            }
            if (!textArea.getForeground().equals(tableHeaderColor)) {
                textArea.setForeground(tableHeaderColor);
            }
            if (!textArea.getText().equals(tableHeaderTitle)) {
                textArea.setText(tableHeaderTitle);
            }
            textArea.putClientProperty("column", column);
            Insets i = bottomAlignedTableHeader.getInsets();
            // Sizing the text area to the column width minus the header's border insets, before
            // its preferred size is read, lets the line-wrapping text area compute its height for
            // that width.
            textArea.setSize(table.getColumnModel().getColumn(column).getWidth() - (i.left + i.right), textAreaMaximumHeight);
            // reset the preferred size before measuring it again:
            textArea.setPreferredSize(null);
            // The preferred height is capped at the three-row height, and the maximum size uses
            // the same width and cap. Example: a title that wraps to five lines in a narrow column
            // reports only the height of three rows.
            Dimension preferredSize = textArea.getPreferredSize();
            textArea.setPreferredSize(new Dimension(preferredSize.width, Math.min(preferredSize.height, textAreaMaximumHeight)));
            textArea.setMaximumSize(new Dimension(table.getColumnModel().getColumn(column).getWidth() - (i.left + i.right), textAreaMaximumHeight));
            if (tableHeaderTooltip != null) {
                bottomAlignedTableHeader.setToolTipText(tableHeaderTooltip);
            } else {
                bottomAlignedTableHeader.setToolTipText(null);
            }
            // Invalidating and then validating lays out the reused component for this cell's new
            // text and sizes.
            bottomAlignedTableHeader.invalidate();
            bottomAlignedTableHeader.validate();
            return bottomAlignedTableHeader;
        }
    }

}
