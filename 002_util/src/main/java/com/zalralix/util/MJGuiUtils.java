/*
 * Collects static Swing and AWT helpers: a lazily chosen platform implementation of
 * MGuiUtilsPlatform, menu items and a toggle button that adjust how actions and tooltips are
 * applied, key event tests and shortcut masks, carets, rendering hints, component tree walks and
 * forced repaints. Several helpers share state through static fields: the platform object cached
 * by getGuiUtils, the text field whose bindings getKeyStrokeForActionID reads, the shared
 * invisible caret, and the desktop font hints that a toolkit listener keeps current for
 * setAntiAliased. The static blocks run when the class is first initialised, so the text field and
 * the toolkit listener exist before any helper is called.
 */
package com.zalralix.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

@SuppressWarnings({ "SimplifiableIfStatement", "RedundantIfStatement" })
public abstract class MJGuiUtils implements MGuiUtilsPlatform {
	// Set on the first call to getGuiUtils and returned unchanged by every later call; nothing
	// here resets it.
	private static MGuiUtilsPlatform guiUtilsPlatform = null;

	// Chooses the implementation from the operating system and Java level, testing the newest
	// level first. On Mac: Java 7 or newer, then Java 6, then Cocoa, then a fallback. Elsewhere:
	// Java 7, then Java 6, then MJGuiUtilsJava built directly. Every class except that last one is
	// loaded by its name through reflection, so this class refers to those classes only as
	// strings. For example, Linux on Java 6 gets MJGuiUtilsJava16OrLater.
	public static MGuiUtilsPlatform getGuiUtils() {
		if (guiUtilsPlatform == null) {
			MPlatform platform = MThisPlatform.getThisPlatform();
			if (platform.isMacOSX()) {
				// The Java 7 test sits inside the Java 6 test, so a Mac running Java 7 passes both
				// and gets the 17 class.
				if (platform.isJava160OrNewer()) {
					if (platform.isJava170OrNewer()) {
						guiUtilsPlatform = (MGuiUtilsPlatform) MReflectionUtil.constructObjectByReflection(
								McClassUtil.loadClassByReflection("com.zalralix.util.MJGuiUtilsMacOSX17"), new Class<?>[] {}, new Object[] {});
					}
					else {
						guiUtilsPlatform = (MGuiUtilsPlatform) MReflectionUtil.constructObjectByReflection(
								McClassUtil.loadClassByReflection("com.zalralix.util.MJGuiUtilsMacOSX16"), new Class<?>[] {}, new Object[] {});
					}
				}
				else {
					// Reached only on a Mac below Java 6. This is the one branch that loads its
					// class through loadCocoaUsingClassByReflection, with MJGuiUtils.class as an
					// extra argument.
					if (platform.isCocoa()) {
						guiUtilsPlatform = (MGuiUtilsPlatform) MReflectionUtil.constructObjectByReflection(
								McClassUtil.loadCocoaUsingClassByReflection(MJGuiUtils.class, "com.zalralix.util.MJGuiUtilsCocoa"),
								new Class<?>[] {}, new Object[] {});
					}
					else {
						guiUtilsPlatform = (MGuiUtilsPlatform) MReflectionUtil.constructObjectByReflection(
								McClassUtil.loadClassByReflection("com.zalralix.util.MJGuiUtilsMacOSX15"), new Class<?>[] {}, new Object[] {});
					}
				}
			}
			else {
				if (platform.isJava170OrNewer()) {
					guiUtilsPlatform = (MGuiUtilsPlatform) MReflectionUtil.constructObjectByReflection(
							McClassUtil.loadClassByReflection("com.zalralix.util.MJGuiUtilsWindowsLinux17"), new Class<?>[] {}, new Object[] {});
				}
				else if (platform.isJava160OrNewer()) {
					guiUtilsPlatform = (MGuiUtilsPlatform) MReflectionUtil.constructObjectByReflection(
							McClassUtil.loadClassByReflection("com.zalralix.util.MJGuiUtilsJava16OrLater"), new Class<?>[] {}, new Object[] {});
				}
				else {
					guiUtilsPlatform = new MJGuiUtilsJava();
				}
			}
		}
		assert guiUtilsPlatform != null : "Internal consistency error, 'guiUtilsPlatform' expected to be != null";
		return guiUtilsPlatform;
	}

	// Adds a separator only when the menu already has items, so a menu never starts with a
	// separator. A separator is still added when the last item is already a separator.
	public static void addMenuSeparator(JMenu menu) {
		int count = menu.getItemCount();
		if (count != 0) {
			menu.addSeparator();
		}
	}

	// Base for the tooltip-free menu items. After the standard action setup, it reads
	// ACCELERATOR_KEY from the action and sets it on the item, so the item shows the action's
	// shortcut. A null action, or an action without that key, clears the accelerator.
	public static abstract class MJMenuItem extends JMenuItem {
		protected MJMenuItem(Icon icon) {
			super(icon);
		}

		protected MJMenuItem(String text) {
			super(text);
		}

		protected MJMenuItem(Action a) {
			super(a);
		}

		@Override
		protected void configurePropertiesFromAction(Action a) {
			super.configurePropertiesFromAction(a);
			KeyStroke accelerator = a == null ? null : (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
			setAccelerator(accelerator == null ? null : accelerator);
		}

		/**
		 * Private, but reachable from the nested DisableToolTipMenuItem, which uses it to build an
		 * item with no text, icon or action.
		 */
		private MJMenuItem() {}
	}

	// Check box version of the accelerator copying done by MJMenuItem.
	private static class MJCheckBoxMenuItem extends JCheckBoxMenuItem {
		protected MJCheckBoxMenuItem(Icon icon) {
			super(icon);
		}

		protected MJCheckBoxMenuItem(String text) {
			super(text);
		}

		protected MJCheckBoxMenuItem(Action a) {
			super(a);
		}

		@Override
		protected void configurePropertiesFromAction(Action a) {
			super.configurePropertiesFromAction(a);
			KeyStroke accelerator = a == null ? null : (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
			setAccelerator(accelerator == null ? null : accelerator);
		}
	}

	// Radio button version of the accelerator copying done by MJMenuItem.
	private static class MJRadioButtonMenuItem extends JRadioButtonMenuItem {
		protected MJRadioButtonMenuItem(Icon icon) {
			super(icon);
		}

		protected MJRadioButtonMenuItem(String text) {
			super(text);
		}

		protected MJRadioButtonMenuItem(Action a) {
			super(a);
		}

		@Override
		protected void configurePropertiesFromAction(Action a) {
			super.configurePropertiesFromAction(a);
			KeyStroke accelerator = a == null ? null : (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
			setAccelerator(accelerator == null ? null : accelerator);
		}
	}

	// Each constructor clears the tooltip after super has run, which also removes any tooltip that
	// the action's short description set while the action was being applied, so the item never
	// shows one.
	public static class DisableToolTipMenuItem extends MJMenuItem {
		public DisableToolTipMenuItem(Icon icon) {
			super(icon);
			this.setToolTipText(null);
		}

		public DisableToolTipMenuItem(String text) {
			super(text);
			this.setToolTipText(null);
		}

		public DisableToolTipMenuItem(Action a) {
			super(a);
			this.setToolTipText(null);
		}

		/**
		 * Returns a bare item with no text, icon or action. A subclass that must keep its action
		 * overrides this, as EditingMenuItem does.
		 */
		protected MJMenuItem createCopy() {
			return new DisableToolTipMenuItem();
		}

		private DisableToolTipMenuItem() {
			super();
			this.setToolTipText(null);
		}
	}

	// Check box item with the same tooltip clearing as DisableToolTipMenuItem.
	public static class DisableToolTipCheckBoxMenuItem extends MJCheckBoxMenuItem {
		public DisableToolTipCheckBoxMenuItem(Icon icon) {
			super(icon);
			this.setToolTipText(null);
		}

		public DisableToolTipCheckBoxMenuItem(String text) {
			super(text);
			this.setToolTipText(null);
		}

		public DisableToolTipCheckBoxMenuItem(Action a) {
			super(a);
			this.setToolTipText(null);
		}
	}

	// Radio button item with the same tooltip clearing as DisableToolTipMenuItem.
	public static class DisableToolTipRadioButtonMenuItem extends MJRadioButtonMenuItem {
		public DisableToolTipRadioButtonMenuItem(Icon icon) {
			super(icon);
			this.setToolTipText(null);
		}

		public DisableToolTipRadioButtonMenuItem(String text) {
			super(text);
			this.setToolTipText(null);
		}

		public DisableToolTipRadioButtonMenuItem(Action a) {
			super(a);
			this.setToolTipText(null);
		}

	}

	/**
	 * Toggle button without text, rollover and focus.
	 * Component width and height are at least 25.
	 */
	public static class DisableTextToggleButton extends JToggleButton {
		/**
		 * The text is cleared after super(a), so the name applied from the action is not shown.
		 * Focus is turned off both for keyboard traversal and for mouse clicks.
		 */
		public DisableTextToggleButton(Action a) {
			super(a);
			setText(null);
			setRolloverEnabled(false);
			setFocusable(false);
			setRequestFocusEnabled(false);
		}

		public DisableTextToggleButton() {
			setText(null);
			setRolloverEnabled(false);
			setFocusable(false);
			setRequestFocusEnabled(false);
		}

		@Override
		public Dimension getMinimumSize() {
			Dimension dim = super.getMinimumSize();
			// Each dimension is raised to at least 25 on its own: a super size of 16x20 becomes
			// 25x25, and 30x18 becomes 30x25.
			return new Dimension(Math.max(dim.width, 25), Math.max(dim.height, 25));
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();
			// Applies the same floor of 25 per dimension as getMinimumSize.
			return new Dimension(Math.max(dim.width, 25), Math.max(dim.height, 25));
		}
	}

	public static class EditingMenuItem extends DisableToolTipMenuItem {
		/**
		 * Kept so that createCopy and addNotify can reach the action after construction.
		 */
		private final Action action;

		public EditingMenuItem(Action action) {
			super(action);
			this.action = action;
		}

		@Override
		protected MJMenuItem createCopy() {
			// Copies keep the action, unlike DisableToolTipMenuItem.createCopy, which drops it.
			return new EditingMenuItem(action);
		}

		@Override
		public void addNotify() {
			// The enabled status may have changed while the menu item was not in
			// use, so we have to explicitly set it here from the Action.
			this.setEnabled(action.isEnabled());
			// Now we let JMenuItem addNotify itself, and we are done
			super.addNotify();
		}
	}

	public static class WindowMenuItem extends MJMenuItem {
		/**
		 * The frame that this item brings to the front and whose title it mirrors.
		 */
		private final JFrame frame;

		public WindowMenuItem(JFrame frame, Icon icon) {
			super(icon);
			this.frame = frame;
			this.addListeners();
		}

		/**
		 * Prefers the window-menu title stored for the frame through MJGuiClientProperties, and
		 * falls back to the frame title when that is null.
		 */
		private static String getTitleWithOrWithoutCompanyName(JFrame frame) {
			String frameTitle = MJGuiClientProperties.getWindowMenuTitle(frame);
			if (frameTitle != null) {
				return frameTitle;
			}
			else {
				return frame.getTitle();
			}
		}

		public WindowMenuItem(JFrame frame) {
			// The title is worked out before the item exists because it must be passed to the
			// super constructor; addListeners then keeps it up to date.
			this(frame, getTitleWithOrWithoutCompanyName(frame));
		}

		public WindowMenuItem(JFrame frame, String iTitle) {
			super(iTitle);
			this.frame = frame;
			this.addListeners();
		}

		/**
		 * Wires two behaviours: choosing the item brings the frame to the front, and title changes
		 * update the item's text.
		 */
		private void addListeners() {
			this.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The frame is moved on a later turn of the event queue, after the current
					// action event has been dispatched.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							MJWindowUtil.moveFrameToFront(frame);
						}
					});
				}
			});

			// Follows the same rule as getTitleWithOrWithoutCompanyName: the stored window-menu
			// title first, the frame title otherwise.
			class MJFrameTitlePropertyChangeListener implements PropertyChangeListener {
				public void updateTitle() {
					String frameTitle = MJGuiClientProperties.getWindowMenuTitle(frame);
					if (frameTitle != null) {
						setText(frameTitle);
					}
					else {
						setText(frame.getTitle());
					}
				}

				@Override
				public void propertyChange(PropertyChangeEvent e) {
					updateTitle();
				}
			}
			MJFrameTitlePropertyChangeListener changeListener = new MJFrameTitlePropertyChangeListener();
			// Ordinary title
			frame.addPropertyChangeListener("title", changeListener);
			// A change to the window-menu title property on the root pane also refreshes the text,
			// not only a change to the frame's own title.
			frame.getRootPane().addPropertyChangeListener(MJGuiClientProperties.COM_ZALRALIX_WINDOW_MENU_TITLE, changeListener);
			// Sets the text once now, because the listeners fire only on later changes.
			changeListener.updateTitle();
		}
	}

	// Matches events of any ID; the Pressed and Released variants below add the ID test. A
	// KEY_TYPED Return therefore matches here but in neither of those variants.
	public static boolean isReturnOrEnterKeyEvent(KeyEvent e) {
		// Besides the VK_ENTER key code, a RETURN is also recognised by its key char '\n'
		// together with the key code VK_UNDEFINED (as in KEY_TYPED events).
		return ((e.getKeyCode() == KeyEvent.VK_ENTER) || ((e.getKeyChar() == KeyEvent.VK_ENTER) && (e.getKeyCode() == KeyEvent.VK_UNDEFINED)));
	}

	public static boolean isReturnOrEnterKeyEventPressed(KeyEvent e) {
		return isReturnOrEnterKeyEvent(e) && (e.getID() == KeyEvent.KEY_PRESSED);
	}

	public static boolean isReturnOrEnterKeyEventReleased(KeyEvent e) {
		return isReturnOrEnterKeyEvent(e) && (e.getID() == KeyEvent.KEY_RELEASED);
	}

	// Public shared field. Its key map and input map are the only places getKeyStrokeForActionID
	// searches. The anonymous MJTextFieldDocument below is built only for its effect on this field
	// and is not kept.
	public final static JTextField guineaPigTextField = new JTextField();
	static {
		// Register the shortcuts with the "guineaPigTextField" ...
		new MJTextFieldDocument(guineaPigTextField, true) {
			@Override
			public boolean isLinkAlwaysShown() {
				return false;
			}
		};
	}

	/**
	 * Returns the dominant (primary) KeyStroke for the requested action,
	 * or {@code null} if no appropriate one is found. Please note that the
	 * action given as string shall normally be on the form "Action ID" of the
	 * particular operation in the resource files.
	 *
	 * @param action the sole key for the particular KeyStroke requested. Can be
	 *               on any form.
	 * @return an instance of KeyStroke or {@code null} if no KeyStroke is
	 *         found for the requested action.
	 */
	public static KeyStroke getKeyStrokeForActionID(String action) {
		// First, we try to find the key stroke among the key map(s)...
		// This is NOT recursive, i.e. key maps added to/installed in the text
		// component
		// that implements the requested action will not be considered...
		final Keymap m = guineaPigTextField.getKeymap();

		final KeyStroke[] ks = m.getBoundKeyStrokes();

		// Key map pass. An entry matches when the NAME of its bound action equals the requested
		// string. The first entry in array order that also passes the key code filter wins, so
		// with several bindings the result depends on the order getBoundKeyStrokes returns.
		for (int i = 0; i < ks.length; i++) {
			final KeyStroke k = ks[i];

			final Action a = m.getAction(k);

			if (a != null) {
				final Object v = a.getValue(Action.NAME);

				if (v != null && v.equals(action)) {
					// Only key codes up to 255 are accepted, except VK_INSERT
					final int kc = k.getKeyCode();
					// VK_INSERT lies inside the accepted range, so it needs its own test. Such a
					// binding is skipped and the search goes on.
					if (kc <= 255) {
						if (kc != KeyEvent.VK_INSERT) {
							return k;
						}
					}
				}
			}
		}
		// If we could not find the "current" key stroke through the ordinary
		// key map, we may still succeed in finding it through the input map(s)...
		// However, this is NOT recursive, i.e. input maps added to/installed in
		// the text component that implements the requested action will not be
		// considered...
		final InputMap im = guineaPigTextField.getInputMap();

		// Input map pass, used only when the key map gives nothing. Here the bound value is an
		// action key rather than an Action, and it is compared to the string with equals. allKeys
		// includes keys from parent maps, so inherited bindings are searched as well.
		final KeyStroke[] k2 = im.allKeys();
		if (k2 != null) {
			for (int i = 0; i < k2.length; i++) {
				if (im.get(k2[i]).equals(action)) {
					// Only key codes up to 255 are accepted, except VK_INSERT
					final int kc = k2[i].getKeyCode();
					if (kc <= 255) {
						if (kc != KeyEvent.VK_INSERT) {
							return k2[i];
						}
					}
				}
			}
		}
		// If we've come here, we fail, and the fallback will be the default
		// tool tip... (to be consumed by the caller that requested the key stroke...)
		return null;
	}

	/**
	 * Caret that never adjusts its visibility and ignores popup-trigger and
	 * consumed mouse events.
	 */
	private static class MJEmptyCaret extends BasicTextUI.BasicCaret {
		/**
		 * Left empty, so moving the caret never scrolls the text component to keep the caret in
		 * view.
		 */
		@Override
		protected void adjustVisibility(Rectangle nloc) {}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Popup triggers, and events another listener has already consumed, are not passed on,
			// so a right click or an already handled click leaves the caret and selection
			// unchanged.
			if (!e.isPopupTrigger() && !e.isConsumed())
				super.mouseClicked(e);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (!e.isPopupTrigger() && !e.isConsumed())
				super.mousePressed(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (!e.isPopupTrigger() && !e.isConsumed())
				super.mouseReleased(e);
		}
	}

	// Returns a new caret on each call because a basic caret keeps a reference to the single
	// component it is installed on.
	public static Caret getEmptyCaret() {
		return new MJEmptyCaret();
	}

	//
	// "Produces" a KeyStroke-mask ... Wrapper with smart behaviour ...
	//
	public static boolean isMenuShortcutKeyMask(final int modifiers) {
		// On a Mac running as an applet, either Control or the toolkit's menu key counts, so
		// Control alone passes there; elsewhere only the toolkit mask is tested. Any overlapping
		// bit is enough: Shift held together with the menu key also passes.
		final int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		if (MThisPlatform.getThisPlatform().isMacOSX() && MThisPlatform.getThisPlatform().isApplet())
			return (modifiers & (KeyEvent.CTRL_MASK | menuShortcutKeyMask)) != 0;
		else
			return (modifiers & menuShortcutKeyMask) != 0;
	}

	public static boolean isMenuShortcutKeyMask(final KeyEvent e) {
		// A null event gives false instead of an exception.
		return e != null && isMenuShortcutKeyMask(e.getModifiers());
	}

	// Only the key char and the modifiers are checked, so an arrow key pressed with the menu key
	// held also gives true, because its key char is undefined.
	public static boolean isOnlyMenuShortcutKey(final KeyEvent e) {
		// Pressing only the menu shortcut key gives CHAR_UNDEFINED as key char
		if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
			return false;
		}
		return isMenuShortcutKeyMask(e);
	}

	// True when any one of the menu shortcut, Alt, AltGraph, Control or Meta is held. Shift alone
	// does not count.
	public static boolean isMetaKeyMask(final KeyEvent e) {
		if (e != null) {
			return isMenuShortcutKeyMask(e) ||
					e.isAltDown() ||
					e.isAltGraphDown() ||
					e.isControlDown() ||
					e.isMetaDown();
		}
		return false;
	}

	// Only F1 through F10 count. F11, F12 and higher keys give false, as does a null event.
	public static boolean isFunctionKey(final KeyEvent e) {
		if (e != null) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_F1:
				case KeyEvent.VK_F2:
				case KeyEvent.VK_F3:
				case KeyEvent.VK_F4:
				case KeyEvent.VK_F5:
				case KeyEvent.VK_F6:
				case KeyEvent.VK_F7:
				case KeyEvent.VK_F8:
				case KeyEvent.VK_F9:
				case KeyEvent.VK_F10:
					return true;
				default:
					return false;
			}
		}
		return false;
	}

	//
	// The method below "produces" a KeyStroke-mask that can be used as is by the
	// method "KeyStroke.getKeyStroke( final int keyCode, final int modifiers )"...
	//
	// NOTE: On Macintosh, we also make special considerations in respect to Applet versus Applications use!!!
	//
	public static int getMenuShortcutKeyMaskForApplicationOrApplet(boolean forceApplication) {
		// forceApplication skips the applet rule and gives the toolkit mask even in a Mac applet.
		if (!forceApplication && MThisPlatform.getThisPlatform().isMacOSX() && MThisPlatform.getThisPlatform().isApplet()) {
			// Assume the user is running the applet on Macintosh under "Control"
			return KeyEvent.CTRL_MASK;
		}
		else {
			return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		}
	}

	public static int getMenuShortcutKeyMaskForApplicationOrApplet() {
		return getMenuShortcutKeyMaskForApplicationOrApplet(false);
	}

	// On Mac this is the menu key plus R, using the applet-aware mask; on other platforms it is
	// plain F5.
	public static KeyStroke getRefreshKeyStroke() {
		if (MThisPlatform.getThisPlatform().isMacOSX()) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_R, MJGuiUtils.getMenuShortcutKeyMaskForApplicationOrApplet());
		}
		else {
			return KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
		}
	}

	// Uses the same key as getRefreshKeyStroke with Shift added.
	public static KeyStroke getRevertKeyStroke() {
		if (MThisPlatform.getThisPlatform().isMacOSX()) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_R, MJGuiUtils.getMenuShortcutKeyMaskForApplicationOrApplet() | KeyEvent.SHIFT_DOWN_MASK);
		}
		else {
			return KeyStroke.getKeyStroke(KeyEvent.VK_F5, KeyEvent.SHIFT_DOWN_MASK);
		}
	}

	// Created on the first request and then shared by every caller.
	private static Caret invisibleCaret = null;

	public static Caret getInvisibleCaret() {
		if (invisibleCaret == null) {
			// The caret draws nothing, keeps no listeners and ignores install, so it only stores
			// positions. Because it is one shared object, every component using it sees the same
			// dot and mark.
			invisibleCaret = new Caret() {
				private int dot = 0;
				private int mark = 0;

				@Override
				public void install(JTextComponent c) {}

				@Override
				public void deinstall(JTextComponent c) {}

				@Override
				public void paint(Graphics g) {}

				@Override
				public void addChangeListener(ChangeListener l) {}

				@Override
				public void removeChangeListener(ChangeListener l) {}

				@Override
				public boolean isVisible() {
					return false;
				}

				@Override
				public void setVisible(boolean v) {}

				@Override
				public boolean isSelectionVisible() {
					return false;
				}

				@Override
				public void setSelectionVisible(boolean v) {}

				@Override
				public void setMagicCaretPosition(Point p) {}

				@Override
				public Point getMagicCaretPosition() {
					return null;
				}

				@Override
				public void setBlinkRate(int rate) {}

				@Override
				public int getBlinkRate() {
					return 0;
				}

				@Override
				public int getDot() {
					return this.dot;
				}

				@Override
				public int getMark() {
					return this.mark;
				}

				@Override
				public void setDot(int dot) {
					// Moving the mark together with the dot collapses any selection. moveDot keeps
					// the mark, so setDot(5) followed by moveDot(9) leaves mark 5 and dot 9, a
					// selection of four characters.
					this.dot = dot;
					this.mark = dot;
				}

				@Override
				public void moveDot(int dot) {
					this.dot = dot;
				}
			};
		}
		return invisibleCaret;
	}

	// Toolkit desktop property name under which the platform publishes its font rendering hints.
	private static final String AWT_FONT_DESKTOPHINTS = "awt.font.desktophints";
	// The last non-empty hint map read from that property, or null; setAntiAliased reads it.
	private static Map<?, ?> platformDesktopProperties = null;
	private static PropertyChangeListener platformDesktopPropertyListener = null;

	static {
		// Keep the desktop font hints up to date
		final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		if (defaultToolkit != null) {
			platformDesktopPropertyListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent e) {
					updatePlatformDesktopProperties();
				}
			};
			// The current value is read right after the listener is registered, so the field is
			// correct now and the listener keeps it in step afterwards.
			defaultToolkit.addPropertyChangeListener(AWT_FONT_DESKTOPHINTS, platformDesktopPropertyListener);
			updatePlatformDesktopProperties();
		}
		else {
			platformDesktopPropertyListener = null;
		}
	}

	private static void updatePlatformDesktopProperties() {
		final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		if (defaultToolkit != null) {
			final Object desktopFontHints = defaultToolkit.getDesktopProperty(AWT_FONT_DESKTOPHINTS);
			// A value that is not a Map, including null, leaves the previous hints in place. An
			// empty map clears them, so setAntiAliased then adds nothing.
			if (desktopFontHints instanceof Map<?, ?>) {
				Map<?, ?> rh = (Map<?, ?>) desktopFontHints;
				if (rh.isEmpty()) {
					platformDesktopProperties = null;
				}
				else {
					platformDesktopProperties = rh;
				}
			}
		}
	}

	// Removes only the toolkit listener. The hints last read stay in platformDesktopProperties and
	// are still applied.
	public static void clearDesktopPropertyListners() {
		Toolkit tk = Toolkit.getDefaultToolkit();
		if (tk != null && platformDesktopPropertyListener != null) {
			tk.removePropertyChangeListener(AWT_FONT_DESKTOPHINTS, platformDesktopPropertyListener);
		}
	}

	public static void clearActionPropertyChangeListeners() {
		// Installs a throw-away action on a new button so that stale action
		// property change listeners can be released.
		JButton dummy = new JButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {}
		});
	}

	// The graphics must be a Graphics2D, or the cast throws. Desktop hints are added first. Each
	// default below is set only where the hint reports null, so any value already present wins.
	// Whether to use render quality is decided from the platform on the first call and reused
	// afterwards.
	public static void setAntiAliased(Graphics g) {
		MPlatform platform = MThisPlatform.getThisPlatform();
		if (!useRenderQualitySet) {
			useRenderQuality = (platform.isMacOSX105OrNewer() || platform.isWindows() || platform.isLinux());
			useRenderQualitySet = true;
		}

		Graphics2D g2 = (Graphics2D) g;
		if (platformDesktopProperties != null) {
			g2.addRenderingHints(platformDesktopProperties);
		}
		if (g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING) == null) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		if (g2.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS) == null) {
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}
		// Text antialiasing is added only on Windows; on other platforms it comes only from the
		// desktop hints, if at all.
		if (MThisPlatform.getThisPlatform().isWindows()) {
			if (g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING) == null) {
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
		}
		if (useRenderQuality) {
			if (g2.getRenderingHint(RenderingHints.KEY_RENDERING) == null) {
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			}
		}
	}

	// Replaced on the first call to setAntiAliased, so its initial value of true never takes
	// effect.
	private static boolean useRenderQuality = true;
	// Makes setAntiAliased run the platform test only once.
	private static boolean useRenderQualitySet = false;

	public static boolean isDeleteClearOrBackspaceKey(KeyEvent e) {
		// Any modifier, Shift included, gives false, so Shift+Delete is not matched.
		if (e.getModifiers() == 0) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_DELETE:
				case KeyEvent.VK_BACK_SPACE:
				case KeyEvent.VK_CLEAR:
					return true;
				default:
					return false;
			}
		}
		return false;
	}

	public static boolean isEscapeKey(KeyEvent e) {
		// Escape pressed with any modifier gives false.
		if (e.getModifiers() == 0) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_ESCAPE:
					return true;
				default:
					return false;
			}
		}
		return false;
	}

	// Decides whether an event stands for typed text. A KEY_TYPED 'a' with no modifiers is not an
	// action key, has key code VK_UNDEFINED and a char of at least space, so the result is true.
	// Ctrl+C typed carries char 3, which is below space, so it gives false at the char test. A
	// typed printable char with Alt held passes through the last test.
	public static boolean isInputKey(KeyEvent e) {
		if (e.isActionKey()) {
			return false;
		}
		// Backspace and Escape are rejected by key code, which covers their pressed and released
		// events.
		if (e.getKeyCode() != KeyEvent.VK_UNDEFINED) {
			switch (e.getKeyCode()) {
				case KeyEvent.VK_BACK_SPACE:
				case KeyEvent.VK_ESCAPE:
					return false;
			}
		}
		if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && e.getKeyChar() < KeyEvent.VK_SPACE) {
			return false;
		}
		// already checked for action keys above, so this is ok
		// test for modifiers comes now
		if (e.getModifiers() == 0) {
			return true;
		}
		// Shift with any key other than Shift itself counts as input, so Shift+A pressed gives
		// true. Pressing Shift alone fails here and at the KEY_TYPED test, so it gives false.
		if (e.isShiftDown() && e.getKeyCode() != KeyEvent.VK_SHIFT) {
			return true;
		}
		if (e.getID() == KeyEvent.KEY_TYPED &&
				e.getKeyCode() == KeyEvent.VK_UNDEFINED &&
				e.getKeyChar() != KeyEvent.CHAR_UNDEFINED &&
				e.getKeyChar() >= KeyEvent.VK_SPACE) {
			return true;
		}
		return false;
	}

	// Prints the container and then each child, depth first. The Component overload sends nested
	// containers back here, so the whole tree is printed in pre-order.
	public static void dumpTree(Container c) {
		Component[] components = c.getComponents();

		System.out.println(c);
		for (int i = 0; i < components.length; i++) {
			dumpTree(components[i]);
		}
	}

	public static void dumpTree(Component c) {
		if (c instanceof Container) {
			dumpTree((Container) c);
		}
		else {
			System.out.println(c);
		}
	}

	/**
	 * Recursively test if a component is inside a container
	 *
	 * @param component the component
	 * @param container container
	 * @return true if the component is inside the container
	 */
	public static boolean isComponentInContainer(Component component, Component container) {
		// Walks up the parent chain from the component. A component counts as inside itself, and a
		// null container gives false because the walk ends at null.
		if (component == null) {
			return false;
		}
		else if (component == container) {
			return true;
		}
		else {
			return isComponentInContainer(component.getParent(), container);
		}
	}

	// Returns the first showing modal dialog owned by any frame, or null.
	public static Dialog getModalDialog() {
		// Scans only windows owned directly by frames, in the order Frame.getFrames lists them. A
		// modal dialog owned by another dialog is not found.
		Frame[] frames = Frame.getFrames();
		if (frames != null && frames.length > 0) {
			for (int i = 0; i < frames.length; i++) {
				Window[] windows = frames[i].getOwnedWindows();
				if (windows != null && windows.length > 0) {
					for (int j = 0; j < windows.length; j++) {
						Window w = windows[j];

						if (w instanceof Dialog && ((Dialog) w).isShowing() && ((Dialog) w).isModal()) {
							return (Dialog) w;
						}
					}
				}
			}
		}

		return null;
	}

	// Appends the key after a space. For "Save" and a stroke with modifiers the result is "Save ",
	// then the modifier text, "+" and the key text. A stroke without modifiers gives, for example,
	// "Refresh F5". A null stroke returns the tooltip unchanged.
	public static String getToolTipText(String tooltip, KeyStroke keyStroke) {
		if (keyStroke != null) {
			String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
			String modifier = MJEventUtil.getKeyModifiersText(keyStroke.getModifiers());
			String text = keyStroke.getModifiers() != 0 ? modifier + "+" + key : key;

			tooltip = tooltip + " " + text;
		}
		return tooltip;
	}

	// Gathers the container, its children and all deeper descendants into one set by recursing
	// through the private overload. The HashSet has no defined order.
	public static Set<Component> getAllComponents(final Container c) {
		MDebugUtils.rt_assert(c != null, "'container' must be != null");
		Set<Component> compList = new HashSet<Component>();
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			compList.addAll(getAllComponents(comps[i]));
		}
		compList.add(c);
		return compList;
	}

	// A leaf adds only itself; a container recurses back into the public overload.
	private static Set<Component> getAllComponents(final Component c) {
		MDebugUtils.rt_assert(c != null, "'component' must be != null");
		Set<Component> result = null;
		if (c instanceof Container) {
			result = getAllComponents((Container) c);
		}
		else {
			result = new HashSet<Component>();
			result.add(c);
		}
		return result;
	}

	// A component that is not a Container is left untouched.
	public static void markAllComponentsAsClean(final Component c) {
		MDebugUtils.rt_assert(c != null, "'component' must be != null");
		if (c instanceof Container) {
			markAllComponentsAsClean((Container) c);
		}
	}

	// Every JComponent in the tree is marked completely clean in the repaint manager, which drops
	// its pending dirty regions. Components in the tree that are not JComponents are skipped.
	public static void markAllComponentsAsClean(final Container container) {
		MDebugUtils.rt_assert(container != null, "'container' must be != null");
		final Set<Component> componentSet = getAllComponents(container);
		final RepaintManager repaintManager = RepaintManager.currentManager(container);
		MDebugUtils.rt_assert(repaintManager != null, "internal consistency error, 'repaintManager' must be != null");
		for (final Component component : componentSet) {
			MDebugUtils.rt_assert(component != null, "internal consistency error, 'component' expected to be != null");
			if (component instanceof JComponent) {
				repaintManager.markCompletelyClean((JComponent) component);
			}
		}
	}

	// The root is checked only under the new-generation plug-in; otherwise any non-null component
	// counts as paintable. The root must be displayable, showing and visible, and an applet root
	// must also be active. A missing root gives false.
	public static boolean isPaintPossible(final Component component) {
		if (component != null) {
			if (MThisPlatform.getThisPlatform().isNewGenerationPlugin()) {
				// With the new plug-in, painting requires a displayable, showing and visible root
				final Component root = SwingUtilities.getRoot(component);
				if (root instanceof Applet) {
					final boolean result = root.isDisplayable() && root.isShowing() && ((Applet) root).isActive() && root.isVisible();
					return result;
				}
				else if (root instanceof Window) {
					final boolean result = root.isDisplayable() && root.isShowing() && root.isVisible();
					return result;
				}
				else if (root != null) {
					final boolean result = root.isDisplayable() && root.isShowing() && root.isVisible();
					return result;
				}
				else {
					return false;
				}
			}
			else {
				return true;
			}
		}
		else {
			return false;
		}
	}

	// Validates and then paints dirty regions on the calling thread. Nothing happens when
	// isPaintPossible is false.
	public static void validateAndPaintAllComponents(final Component component) {
		validateAndPaintAllComponents(component, false);
	}

	public static void validateAndPaintAllComponents(final Component component, final boolean sync) {
		if (isPaintPossible(component)) {
			// Validation runs first so that pending layout is applied before the dirty regions are
			// painted.
			RepaintManager.currentManager(component).validateInvalidComponents();
			RepaintManager.currentManager(component).paintDirtyRegions();
			if (sync) {
				// Flushes the toolkit's pending drawing only when sync is requested.
				Toolkit.getDefaultToolkit().sync();
			}
		}
	}

	public static void validateAndPaintComponent(final JComponent component) {
		validateAndPaintComponent(component, false);
	}

	public static void validateAndPaintComponent(final JComponent component, final boolean sync) {
		if (isPaintPossible(component)) {
			RepaintManager.currentManager(component).validateInvalidComponents();
			// Paints the whole component area now, not only the regions marked dirty.
			component.paintImmediately(0, 0, component.getWidth(), component.getHeight());
			if (sync) {
				Toolkit.getDefaultToolkit().sync();
			}
		}
	}

	public static void paintAllComponents(final Component component) {
		paintAllComponents(component, false);
	}

	public static void paintAllComponents(final Component component, final boolean sync) {
		if (isPaintPossible(component)) {
			// Paints without validating first, so pending layout changes are not applied before
			// painting.
			RepaintManager.currentManager(component).paintDirtyRegions();
			if (sync) {
				Toolkit.getDefaultToolkit().sync();
			}
		}
	}

	// Returns graphics for a new 1x1 ARGB image, so drawing on it has no visible effect.
	public static Graphics getDummyGraphics() {
		return (new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).getGraphics();
	}

	// The point is (0,0).
	public static Point getDummyPoint() {
		return new Point();
	}

	// Calls the supplier only when painting is possible. A null supplier, an exception, or a
	// component that cannot be painted yields the 1x1 image graphics instead. A null returned by
	// the supplier is passed back as is.
	public static Graphics getGraphics(final Component component, final Callable<Graphics> graphicsSupplier) {

		if (isPaintPossible(component)) {
			if (graphicsSupplier != null) {
				try {
					return graphicsSupplier.call();
				}
				catch (Exception e) {
					return getDummyGraphics();
				}
			}
			else {
				return getDummyGraphics();
			}
		}
		else {
			return getDummyGraphics();
		}
	}

	// Unlike getGraphics, this does not check whether painting is possible. A null supplier, a
	// null result or any exception gives (0,0).
	public static Point getLocationOnScreen(final Component component, final Callable<Point> locationSupplier) {
		if (locationSupplier != null) {
			try {
				Point point = locationSupplier.call();
				if (point != null) {
					return point;
				}
				else {
					return getDummyPoint();
				}
			}
			catch (Exception e) {
				return getDummyPoint();
			}
		}
		else {
			return getDummyPoint();
		}
	}

	public static void copyToClipBoard(String data) {
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection ss = new StringSelection(data);
		// The selection is also passed as the clipboard owner; StringSelection's lostOwnership
		// does nothing.
		cb.setContents(ss, ss);
	}

	// Requires, checked only when assertions are enabled, that the stroke is already bound in the
	// component's WHEN_IN_FOCUSED_WINDOW map. It registers a dispose action through
	// MJDisposeActionUtils that removes that binding when the action is run.
	public static void addKeyStrokeDisposeAction(final JComponent component, final KeyStroke keyStroke) {
		assert component != null : "'component' must be != null";
		assert keyStroke != null : "'keyStroke' must be != null";
		assert component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(keyStroke) != null : "'keyStroke' not bound for condition WHEN_IN_FOCUSED_WINDOW";
		MJDisposeAction.MJDisposeActionUtils.addDisposeAction(component, new MJDisposeAction() {
			@Override
			public void disposeAction() {
				// InputMap.remove affects only this map, so a binding of the same stroke in a
				// parent map stays.
				component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(keyStroke);
			}
		});
	}

	public static final String SaveKey = "save";

}
