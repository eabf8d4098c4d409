/*
 * A titled Swing panel whose children can be collapsed and expanded by clicking an icon in its
 * top-left corner, with the open state held in an MIslandModel's imploded property. The
 * constructor picks icons and a border when the Zalralix look and feel is not active, and installs
 * MJIslandLayout. When collapsing is allowed it adds the icon mouse listener, and it listens to
 * the model so setOpen follows each imploded change. setOpen refuses to close while a descendant
 * owns focus; otherwise it sets every child's visibility and revalidates. MJIslandProxy is an
 * invisible placeholder that moves another component to its own location on ancestor moves and
 * resizes and shares its visibility; the focus search follows proxies to the component they stand
 * for.
 */
package com.zalralix.util;

import com.zalralix.util.bean.IBean;
import com.zalralix.util.bean.JBean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.PanelUI;

public class MJIsland extends JPanel {
	/**
	 * isImploded always returns false and setImploded does nothing, so an island built with this
	 * model always reads as open.
	 */
	private static class MJStartIslandModel extends JBean implements MIslandModel {
		@Override
		public boolean isImploded() {
			return false;
		}

		@Override
		public void setImploded(final boolean b) {
		}
	}

	/**
	 * Usynlig pladsholder, der flytter den komponent den står for (proxyFor) til sin egen position,
	 * når en af dens forfædre flyttes eller ændrer størrelse, og viser eller skjuler den sammen med sig selv.
	 */
	public static class MJIslandProxy extends JPanel {

		private Component proxyFor;

		/**
		 * Acts only when both components sit under the same root. This placeholder's bounds are
		 * converted into the coordinate space of proxyFor's parent, and proxyFor keeps its own
		 * size, so only its location follows. Example: a placeholder at (10,20) inside a panel
		 * located at (100,0) in proxyFor's parent moves proxyFor to (110,20).
		 */
		private void updateProxyBounds() {
			if (proxyFor != null) {
				final Component root = SwingUtilities.getRoot(this);
				final Component root1 = SwingUtilities.getRoot(proxyFor);

				if (root != null && root1 != null && root == root1) {
					final Rectangle rectangle = SwingUtilities.convertRectangle(getParent(), getBounds(), proxyFor.getParent());
					final Rectangle rectangle1 = new Rectangle(rectangle.getLocation(), proxyFor.getSize());
					proxyFor.setBounds(rectangle1);
				}
			}
		}

		public MJIslandProxy(final Component proxyFor_) {
			proxyFor = proxyFor_;
			setOpaque(false);
			setBorder(null);

			// The placeholder is disabled and non-focusable, so it never takes focus or triggers
			// input verification itself.
			setEnabled(false);
			setFocusable(false);
			setFocusCycleRoot(false);
			setRequestFocusEnabled(false);
			setFocusTraversalPolicyProvider(false);
			setVerifyInputWhenFocusTarget(false);

			addHierarchyBoundsListener(new HierarchyBoundsListener() {
				@Override
				public void ancestorResized(final HierarchyEvent event) {
					updateProxyBounds();
				}

				@Override
				public void ancestorMoved(final HierarchyEvent event) {
					updateProxyBounds();
				}
			});
		}

		public Component getProxyFor() {
			return proxyFor;
		}

		// ==========================
		// ==== sub-class events ====
		// ==========================

		@Override
		public boolean inside(final int x, final int y) {
			// No point counts as inside the placeholder, so hit testing through inside passes it
			// by.
			return false;
		}

		@Override
		public void setVisible(final boolean visible) {
			// Visibility is forwarded to the proxied component first. This way, hiding a
			// placeholder inside a closed island also hides the component it stands for.
			if (proxyFor != null) {
				MJComponentUtil.setVisible(proxyFor, visible);
			}
			super.setVisible(visible);
		}

		/**
		 * Nothing is ever drawn for the placeholder.
		 */
		@Override
		public void paint(final Graphics g) {
		}

		@Override
		public void paintImmediately(final int x, final int y, final int w, final int h) {
		}
	}

	private boolean titleVisible = true;
	/**
	 * Fixed at construction as implodable && titleVisible. When false, getCurrentIcon returns null
	 * and no mouse listener is ever added.
	 */
	private final boolean canImplodeExplode;
	private Icon closeIcon;
	private Icon openIcon;
	private Icon downIcon;
	private Icon currentIcon;
	private boolean mouseListenerAdded;

	final MDynamicUtil dynamicUtil;
	private String title;
	private Font titleFont;
	private Color titleColor;
	private final Dimension maximumMDLSize;

	private MIslandModel islandModel;
	private static final String uiClassID = "IslandUI";

	public static interface MIslandModel extends IBean {
		void setImploded(boolean b);

		boolean isImploded();
	}

	private MJIsland(final String title, final Font titleFont, final Color titleColor, final boolean implodable, final MIslandModel islandModel, final MDynamicUtil dynamicUtil, final Dimension maximumMDLSize, final boolean titleVisible) {
		super();

		// updateUI runs before any field is assigned, so the UI delegate is installed while title,
		// icons and model are still unset.
		updateUI();

		this.maximumMDLSize = maximumMDLSize;
		this.dynamicUtil = dynamicUtil;
		this.title = title;
		this.canImplodeExplode = implodable && titleVisible;
		this.islandModel = islandModel;
		this.titleVisible = titleVisible;

		if (titleFont != null) {
			this.titleFont = titleFont;
		}
		if (titleColor != null) {
			this.titleColor = titleColor;
		}

		// Under the Zalralix look and feel no icons are set here; they must come through
		// setOpenIcon, setCloseIcon and setDownIcon, and the soft assertions below flag their
		// absence. The open and down icons both use the tree's expanded icon.
		if (!MJLookAndFeelUtil.isZalralixLookAndFeel()) {
			// Hvis vi ikke bruger Zalralix LookHAndFeel skal vi selv definere hvordan der tegnes
			setBorder(new MJNonPlafIslandBorder());
			// og vi skal også definere hvordan vores expandeIcons og collapseIcons ser ud:
			UIDefaults defaults = MJLookAndFeelUtil.getSystemLookAndFeel().getDefaults();
			this.openIcon = new IconUIResource((Icon) defaults.get("Tree.expandedIcon"));
			this.closeIcon = new IconUIResource((Icon) defaults.get("Tree.collapsedIcon"));
			this.downIcon = new IconUIResource((Icon) defaults.get("Tree.expandedIcon"));

		}
		dynamicUtil.rt_assert_soft(openIcon != null);
		dynamicUtil.rt_assert_soft(closeIcon != null);
		dynamicUtil.rt_assert_soft(downIcon != null);

		// initer det aktuelle icon ud fra om øen er åben
		setCurrentIcon(isOpen() ? openIcon : closeIcon);

		// hide the children of a closed island once it has been added
		if (titleVisible) {
			// The listener removes itself after its first ancestorAdded. Children of a closed
			// island are hidden once, on first addition, and this listener never touches them
			// again.
			addAncestorListener(new AncestorListener() {

				@Override
				public void ancestorAdded(final AncestorEvent event) {
					if (!isOpen()) {
						Component[] components;
						components = getComponents();
						for (int i = 0; i < components.length; i++) {
							MJComponentUtil.setVisible(components[i], isOpen());
						}
					}
					removeAncestorListener(this);
				}

				@Override
				public void ancestorRemoved(final AncestorEvent event) {
				}

				@Override
				public void ancestorMoved(final AncestorEvent event) {
				}
			});
		}

		setLayout(new MJIslandLayout());

		// hvis vi kan lukke den her Island, skal vi bruge en mouselistener - der er kun brug for den hvis title er synlig
		addMouseListenerIfPossible();

		// Prevent Island from accepting tab
		enableTraversalKeys();

		setOpaque(false);
		setFocusable(false);
		setVerifyInputWhenFocusTarget(false);

		// lyt til model

		if (islandModel != null) {
			// updateIsland maps imploded to open and passes false for storeInRegistry, so syncing
			// from the model never writes back to it.
			class MJIslandModelListener implements PropertyChangeListener {
				public void updateIsland() {
					setOpen(!islandModel.isImploded(), false);
				}

				@Override
				public void propertyChange(final PropertyChangeEvent e) {
					updateIsland();
				}
			}

			final MJIslandModelListener islandModelListener = new MJIslandModelListener();

			islandModel.addPropertyChangeListener("imploded", islandModelListener);

			// Applies the model's state at construction, before any property change arrives.
			islandModelListener.updateIsland();
		}

	}

	/**
	 * Copies the focus manager's default forward and backward keys as they stand at construction;
	 * later changes to those defaults don't reach this panel.
	 */
	private void enableTraversalKeys() {
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				KeyboardFocusManager.getCurrentKeyboardFocusManager().
						getDefaultFocusTraversalKeys(
								KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));

		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				KeyboardFocusManager.getCurrentKeyboardFocusManager().
						getDefaultFocusTraversalKeys(
								KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
	}

	// implodable by default
	public MJIsland(final String title, final Font titleFont, final Color titleColor, final MIslandModel islandModel, final MDynamicUtil dynamicUtil, final Dimension maximumMDLSize, final boolean titleVisible) {
		this(title, titleFont, titleColor, true, islandModel, dynamicUtil, maximumMDLSize, titleVisible);
	}

	/**
	 * Built with implodable false and a model that always reads open, so this island can never be
	 * collapsed.
	 */
	public MJIsland(final String title, final MDynamicUtil dynamicUtil, final Dimension maximumMDLSize, final boolean titleVisible) {
		this(title, null, null, false, new MJStartIslandModel(), dynamicUtil, maximumMDLSize, titleVisible);
	}

	public MJIsland(final String title, final MDynamicUtil dynamicUtil, final Dimension maximumMDLSize) {
		this(title, dynamicUtil, maximumMDLSize, true);
	}

	@Override
	public void updateUI() {
		setUI(UIManager.getUI(this));
	}

	@Override
	public PanelUI getUI() {
		return (PanelUI) ui;
	}

	@Override
	public void setUI(final ComponentUI ui_) {
		super.setUI(ui_);
	}

	@Override
	public String getUIClassID() {
		// "IslandUI" is used only when the active look and feel's class name matches exactly.
		// Otherwise JPanel's own ID applies and UIManager.getUI yields a plain panel delegate.
		final String className = UIManager.getLookAndFeel().getClass().getName();
		if (className.equals("com.zalralix.plaf.ZalralixLookAndFeel")) {
			return "IslandUI";
		}

		return super.getUIClassID();
	}

	//
	// events
	//

	// undersøg for MouseListener og åben and luk
	private void addMouseListenerIfPossible() {
		// The listener is added at most once, and only when collapsible. A missing current icon is
		// chosen from the open state. If it is still null because no icons were supplied, the
		// method returns, and a later icon setter retries.
		if (canImplodeExplode && !mouseListenerAdded) {
			if (getCurrentIcon() == null) {
				setCurrentIcon(isOpen() ? openIcon : closeIcon);
			}

			dynamicUtil.rt_assert_soft(getCurrentIcon() != null);
			if (getCurrentIcon() == null) { // safeguard
				return;
			}

			final IconMouseListener ml = new IconMouseListener();
			addMouseListener(ml);
			addMouseMotionListener(ml);
			mouseListenerAdded = true;
			repaint();
		}
	}

	// ===============================
	// === single value properties ===
	// ===============================

	public Icon getCurrentIcon() {
		// Null for islands that cannot collapse, so getIconBounds callers see such islands as
		// iconless through currentIcon only.
		if (canImplodeExplode) {
			return currentIcon;
		}
		return null;
	}

	/**
	 * Repaints only the rectangle computed from the new icon.
	 */
	public void setCurrentIcon(final Icon icon) {
		dynamicUtil.rt_assert_soft(icon != null);
		this.currentIcon = icon;
		repaintIcon();
	}

	public void setOpenIcon(final Icon openIcon_) {
		this.openIcon = openIcon_;
		addMouseListenerIfPossible();
	}

	public void setCloseIcon(final Icon closeIcon_) {
		this.closeIcon = closeIcon_;
		addMouseListenerIfPossible();
	}

	public void setDownIcon(final Icon downIcon_) {
		this.downIcon = downIcon_;
		addMouseListenerIfPossible();
	}

	/** skal læses sammen med isOpen */
	public int getCloseHeight() {
		// A closed island's height is its top plus bottom insets; for example, insets of 20 and 5
		// give 25.
		return getInsets().top + getInsets().bottom;
	}

	/** Går op gennem alle forældre til komponenten og åbner hver MJIsland. */
	static public void openIsland(Component c) {
		// Walks every ancestor up to the root, opening each MJIsland with storeInRegistry true so
		// each model records the open state.
		Component parent = null;
		while ((parent = c.getParent()) != null) {
			if (parent != null && parent instanceof MJIsland) {
				((MJIsland) parent).setOpen(true, true);
			}
			c = parent;
		}
	}

	/** åbner eller lukker øen */
	public void setOpen(final boolean open, boolean storeInRegistry) {
		// Islands without a visible title ignore open and close requests entirely.
		if (!titleVisible) {
			return;
		}
		// Also runs when the state already matches but the icon is stale. Example: the model is
		// set imploded elsewhere, and the listener calls setOpen(false, false). isOpen is already
		// false but currentIcon is still openIcon, so the else branch refreshes the icon and the
		// children's visibility.
		if (open != isOpen() || currentIcon != (isOpen() ? openIcon : closeIcon)) {
			// Closing is refused while a descendant has focus. When storing, or when the model
			// already reports imploded, the model is set back to not imploded and the open icon stays.
			if (!open && subComponentHasFocus()) {
				// Do not allow closing the Island if some child component
				// has focus
				if (islandModel != null && (storeInRegistry || islandModel.isImploded())) {
					islandModel.setImploded(false);
				}

				currentIcon = openIcon;
				dynamicUtil.rt_assert_soft(currentIcon != null);
				addMouseListenerIfPossible();
				repaint();

			}
			else {
				if (storeInRegistry && islandModel != null) {
					// The model is written first so that isOpen below reads the new state. On the
					// listener path isOpen already reflects the model.
					islandModel.setImploded(!open);
				}

				currentIcon = isOpen() ? openIcon : closeIcon;
				dynamicUtil.rt_assert_soft(currentIcon != null);
				addMouseListenerIfPossible();
				Component[] components;
				components = getComponents();
				// Each direct child's visibility follows isOpen, then revalidate re-lays out the
				// panel; paintChildren also skips children while closed.
				for (int i = 0; i < components.length; i++) {
					MJComponentUtil.setVisible(components[i], isOpen());
				}
				revalidate();
			}
		}
	}

	private boolean subComponentHasFocus() {
		return subComponentHasFocus(this);
	}

	/**
	 * A proxy is followed to the component it stands for, because that component lives elsewhere
	 * in the hierarchy.
	 */
	private static boolean subComponentHasFocus(Component c) {
		MDebugUtils.rt_assert(c != null);
		if (c instanceof MJIsland.MJIslandProxy) {
			return subComponentHasFocus(((MJIslandProxy) c).getProxyFor());
		}
		if (c.hasFocus()) {
			return true;
		}
		if (c instanceof Container) {
			return subComponentHasFocus((Container) c);
		}
		return false;
	}

	private static boolean subComponentHasFocus(Container cont) {
		MDebugUtils.rt_assert(cont != null);
		// Callers test hasFocus before descending, so a focused container never reaches here. For
		// a combo box only the editor component is searched.
		MDebugUtils.rt_assert(!cont.hasFocus());
		if (cont instanceof JComboBox) {
			return subComponentHasFocus(((JComboBox) cont).getEditor().getEditorComponent());
		}
		else {
			Component[] comps = cont.getComponents();
			boolean isConnectedToFocusedComponent = false;
			// The loop stops at the first child whose subtree holds focus.
			for (int i = 0; !isConnectedToFocusedComponent && i < comps.length; i++) {
				isConnectedToFocusedComponent = subComponentHasFocus(comps[i]);
			}
			return isConnectedToFocusedComponent;
		}
	}

	/** Returnerer true hvis den enkelte ø er åben */
	public boolean isOpen() {
		if (islandModel != null) {
			return !islandModel.isImploded();
		}
		else {
			return true;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title_) {
		this.title = title_;
		invalidate();
	}

	public Font getTitleFont() {
		return titleFont;
	}

	public void setTitleFont(final Font titleFont) {
		this.titleFont = titleFont;
		invalidate();
	}

	public Color getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(final Color titleColor_) {
		this.titleColor = titleColor_;
		repaint();
	}

	//
	// paint
	//

	@Override
	public void paintChildren(final Graphics graphics) {
		// hvis øen ikke er open, paint da ikke children
		if (isOpen()) {
			super.paintChildren(graphics);
		}
	}

	public Dimension getMaximumMDLSize() {
		return maximumMDLSize;
	}

	public void add(final JComponent p, final Object pos) {
		super.add(p, pos);
	}

	// =====================
	// === ICON MOUSE    ===
	// =====================

	/** Åbn og luk og marker hvis der trykkes på ikonet */

	private final class IconMouseListener extends MouseAdapter
			implements MouseMotionListener {
		/**
		 * Icon shown before the current press on the icon; non-null only while such a press is in
		 * progress.
		 */
		private Icon prevIcon = null;

		public IconMouseListener() {
			dynamicUtil.rt_assert_soft(closeIcon != null);
			dynamicUtil.rt_assert_soft(openIcon != null);
			dynamicUtil.rt_assert_soft(downIcon != null);
			dynamicUtil.rt_assert_soft(getCurrentIcon() != null);

		}

		@Override
		public void mousePressed(final MouseEvent event) {
			// Exact equality with BUTTON1_MASK means a press with a modifier key such as shift
			// held is ignored.
			if (event.getModifiers() == InputEvent.BUTTON1_MASK) {
				if (getIconBounds().contains(event.getPoint())) {
					prevIcon = getCurrentIcon();
					setCurrentIcon(downIcon);
				}
			}
		}

		@Override
		public void mouseReleased(final MouseEvent event) {
			if (event.getModifiers() == InputEvent.BUTTON1_MASK) {
				// A release inside the icon toggles the island and stores the result in the model;
				// a release outside restores the icon shown before the press.
				if (getIconBounds().contains(event.getPoint())) {
					setOpen(!isOpen(), true);
				}
				else {
					if (prevIcon != null) {
						setCurrentIcon(prevIcon);
					}
				}
			}
			// Clearing prevIcon ends drag tracking, so mouseDragged ignores later drags.
			prevIcon = null;
		}

		@Override
		public void mouseDragged(final MouseEvent event) {
			// During a press that began on the icon, the down icon shows while the pointer is over
			// the icon, and the previous icon shows otherwise.
			if (event.getModifiers() == InputEvent.BUTTON1_MASK && prevIcon != null) {
				if (getIconBounds().contains(event.getPoint())) {
					setCurrentIcon(downIcon);
				}
				else {
					setCurrentIcon(prevIcon);
				}
			}
		}

		@Override
		public void mouseMoved(final MouseEvent event) {
		}
	}

	/**
	 * Depth-first walk that calls init on each MJIslandLayout found, parent before children; only
	 * JComponent children are descended into.
	 */
	public static final void initializeIslands(final JComponent inner_) {
		final LayoutManager layout = inner_.getLayout();
		if (layout instanceof MJIslandLayout) {
			final MJIslandLayout islandLayout = (MJIslandLayout)layout;
			islandLayout.init(inner_);
		}

		final Component[] components = inner_.getComponents();
		for (int i = 0; i < components.length; i++) {
			final Component component = components[i];
			if (component instanceof JComponent) {
				final JComponent jc = (JComponent)component;
				initializeIslands(jc);
			}
		}
	}

	public boolean isTitleVisible() {
		return this.titleVisible;
	}

	public Rectangle getIconBounds() {
		if (currentIcon != null) {
			// Fixed 3-pixel offset, sized one pixel beyond the icon: a 9x9 icon gives (3,3,10,10).
			// Without an icon the result is a 1x1 rectangle at (3,3).
			return new Rectangle(3, 3, currentIcon.getIconWidth() + 1, currentIcon.getIconHeight() + 1);
		}
		else {
			return new Rectangle(3, 3, 1, 1);
		}
	}

	public void repaintIcon() {
		repaint(getIconBounds());
	}
}
