package com.zalralix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JComponent;

/**
 * A layout which works on {@link java.awt.Rectangle} constraints for each
 * component.
 * <p>
 * When the MJIslandLayout is in use and the layout is invalidated it will only
 * perform the layout when {@link #layoutContainer(Container)} is called. The
 * MJIslandLayout is optimized to handle components that are {@link MJIsland} and
 * position these accordingly (e.g. in openclose mode).
 */
public final class MJIslandLayout implements LayoutManager2 {

	/**
	 * If you use this client property will makes sure that a layout is only done
	 * once on a component. The key has to have a Boolean constant associated where
	 * Boolean.TRUE means that it should perform only a single layout, and is
	 * restricted in calculating sizes. If not set to TRUE or the property is not
	 * supported the component will be layed out normally.
	 */
	public static final String ONLY_ONCE_LAYOUT = "MJIslandLayout.ONLY_ONCE_LAYOUT";

	/**
	 * This constant is set internally by the MJIslandLayout on components that
	 * have the ONLY_ONCE_LAYOUT constant set.
	 */
	public static final String ONLY_ONCE_LAYOUT_DONE = "MJIslandLayout.ONLY_ONCE_LAYOUT_DONE";

	private static final int MARGIN = 0;

	private final Dimension maximumSize = new Dimension();

	private Dimension preferredSize;

	private boolean needRelayoutOfContainer = false;

	private boolean layoutOfContainerDone = false;

	private boolean openCloseLayoutOfContainerDone = false;

	/**
	 * Entries sort by model y, then model x. A TreeSet treats a compareTo of 0 as the same entry,
	 * so a second component whose constraint has the same x and y as one already added is not
	 * stored.
	 */
	private static final class ComponentRectangle implements Comparable<ComponentRectangle> {

		/**
		 * The component that is being layed out.
		 */
		public final Component comp;

		/**
		 * The model rectangle of the component.
		 */
		public final Rectangle mdlRect;

		/**
		 * The bounds of the component after the open/close layout.
		 */
		public Rectangle openCloseRect;

		/**
		 * Calculated in init and used in the calculation of openCloseRect.
		 */
		public int minimumDistance = 0;

		public ComponentRectangle(final Component comp, final Rectangle mdlRect) {
			this.comp = comp;
			this.mdlRect = mdlRect;
			// openCloseRect starts out as the model rectangle, so calculateNewYPos in init
			// measures the gaps of the model layout.
			this.openCloseRect = mdlRect;
		}

		@Override
		public int compareTo(final ComponentRectangle that) {
			final Rectangle r2 = that.mdlRect;
			if (this.mdlRect.y < r2.y) {
				return -1;
			} else if (this.mdlRect.y == r2.y) {
				return (this.mdlRect.x < r2.x ? -1 : (this.mdlRect.x == r2.x ? 0 : 1));
			} else {
				return 1;
			}
		}

		/**
		 * This overloads rather than overrides equals(Object). The set finds entries by compareTo
		 * alone.
		 */
		public boolean equals(final Component comp) {
			return this.comp.equals(comp);
		}
	}

	private final SortedSet<ComponentRectangle> components = new TreeSet<ComponentRectangle>();

	/**
	 * Returns the y that puts compRect minimumDistance below the nearest component sorted before
	 * it that overlaps it horizontally. If no such component exists, its current y is kept.
	 * Example: current y 100, minimumDistance 30, predecessor at y 20 with height 50 gives a gap
	 * of 30 and y 100. If that predecessor closes to height 20, the gap is 60 and the new y is 100
	 * - 60 + 30 = 70.
	 */
	private static final int calculateNewYPos(final ComponentRectangle compRect, final SortedSet<ComponentRectangle> componentsRectangles) {
		// subSet excludes compRect, so only components ordered before it are examined. For the
		// first entry the set is empty.
		final SortedSet<ComponentRectangle> head = componentsRectangles.subSet(componentsRectangles.first(), compRect);
		final Iterator i = head.iterator();

		final Rectangle currentRectangle = compRect.openCloseRect;

		int minY = Integer.MAX_VALUE;
		int newY = currentRectangle.y;
		while (i.hasNext()) {
			final ComponentRectangle currentCompRect = (ComponentRectangle) i.next();
			final Rectangle currentRect = currentCompRect.openCloseRect;

			// Two rectangles count as overlapping when they come within CPArraySpaceIsland.width
			// of each other horizontally.
			if (currentRect.x + currentRect.width + MLayoutMetrics.CPArraySpaceIsland.width > currentRectangle.x && currentRect.x < currentRectangle.x + currentRectangle.width + MLayoutMetrics.CPArraySpaceIsland.width) {
				final int dY = currentRectangle.y - (currentRect.y + currentRect.height);
				// The smallest gap wins, which is the closest or most overlapping predecessor.
				if (dY < minY) {
					minY = dY;
					newY = currentRectangle.y - minY + compRect.minimumDistance;
				}
			}
		}
		return newY;
	}

	/**
	 * Initialize the layout by calculating the minimum distances of the
	 * components and the insets of the parent.
	 *
	 * @param parent
	 *          the component needing the layout.
	 */
	public void init(final Container parent) {

		final Insets insets = parent.getInsets();
		final Iterator i = this.components.iterator();
		if (i.hasNext()) {

			// Each edge starts at MAX_VALUE and shrinks to the smallest distance of any component
			// from that parent edge. Bottom and right go negative if a component extends past the
			// parent's current size.
			final Insets maxMargin = new Insets(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

			while (i.hasNext()) {
				final ComponentRectangle currentCompRect = (ComponentRectangle) i.next();
				final Rectangle currentRect = currentCompRect.mdlRect;
				// This must run while every openCloseRect still equals its mdlRect. It yields newY
				// at the nearest predecessor's bottom, so minimumDistance becomes the model gap,
				// or 0 without a predecessor.
				final int newY = MJIslandLayout.calculateNewYPos(currentCompRect, this.components);

				currentCompRect.minimumDistance = currentRect.y - newY;
				if (currentRect.y < maxMargin.top) {
					maxMargin.top = currentRect.y;
				}
				if (currentRect.x < maxMargin.left) {
					maxMargin.left = currentRect.x;
				}

				final int bottom = parent.getHeight() - (currentRect.y + currentRect.height);
				if (bottom < maxMargin.bottom) {
					maxMargin.bottom = bottom;
				}

				final int right = parent.getWidth() - (currentRect.x + currentRect.width);
				if (right < maxMargin.right) {
					maxMargin.right = right;
				}
			}

			insets.top = maxMargin.top;
			insets.left = maxMargin.left;
			insets.bottom = maxMargin.bottom;
			insets.right = maxMargin.right;
		} else {
			insets.top = 0;
			insets.left = 0;
			insets.bottom = 0;
			insets.right = 0;
		}
	}

	/**
	 * This method is optimized so that the creation of Dimension objects is
	 * reduced.
	 *
	 * @param parent
	 *          the component needing the layout.
	 */
	@Override
	public void layoutContainer(final Container parent) {
		// An empty layout counts as laid out.
		if (this.layoutOfContainerDone == false && this.components.isEmpty()) {
			this.layoutOfContainerDone = true;
		}

		// Children of a closed island are not repositioned.
		if (this.layoutOfContainerDone == false && parent instanceof MJIsland) {
			final MJIsland closable = (MJIsland) parent;
			if (!closable.isOpen()) {
				this.layoutOfContainerDone = true;
			}
		}

		// ONLY_ONCE_LAYOUT components get their bounds once and are then marked done. Later
		// layouts skip them, even after invalidateLayout.
		if (this.layoutOfContainerDone == false) {
			openCloseLayoutContainer(parent);
			final Iterator componentsIterator = this.components.iterator();
			while (componentsIterator.hasNext()) {
				final ComponentRectangle currentComponentRectangle = (ComponentRectangle) componentsIterator.next();
				if (currentComponentRectangle.comp instanceof JComponent) {
					final JComponent jComp = (JComponent) currentComponentRectangle.comp;
					if (Boolean.TRUE.equals(jComp.getClientProperty(ONLY_ONCE_LAYOUT))) {
						if (!Boolean.TRUE.equals(jComp.getClientProperty(ONLY_ONCE_LAYOUT_DONE))) {
							currentComponentRectangle.comp.setBounds(currentComponentRectangle.openCloseRect);
							jComp.putClientProperty(ONLY_ONCE_LAYOUT_DONE, Boolean.TRUE);
						}
					} else {
						currentComponentRectangle.comp.setBounds(currentComponentRectangle.openCloseRect);
					}
				} else {
					currentComponentRectangle.comp.setBounds(currentComponentRectangle.openCloseRect);
				}
			}
			// This stays true until invalidateLayout resets it, which happens only after an
			// MJIsland child was added or when the parent is an MJIsland.
			this.layoutOfContainerDone = true;
		}
	}

	/**
	 * This method is optimized so that the creation of Dimension objects is
	 * reduced.
	 *
	 * @param parent
	 *          the component needing the layout.
	 */
	private void openCloseLayoutContainer(final Container parent) {
		// Components are visited in y, x order, so each predecessor's openCloseRect is already
		// updated. That lets a closed island pull up everything below it in turn.
		if (!this.openCloseLayoutOfContainerDone) {
			final Iterator componentsIterator = this.components.iterator();
			while (componentsIterator.hasNext()) {
				final ComponentRectangle currentComponentRectangle = (ComponentRectangle) componentsIterator.next();
				final Rectangle currentRect = currentComponentRectangle.mdlRect;
				if (currentComponentRectangle.comp instanceof MJIsland && !((MJIsland) currentComponentRectangle.comp).isOpen()) {
					currentComponentRectangle.openCloseRect = new Rectangle(currentRect.x, MJIslandLayout.calculateNewYPos(currentComponentRectangle, this.components), currentRect.width, ((MJIsland) currentComponentRectangle.comp).getCloseHeight());
				} else {
					currentComponentRectangle.openCloseRect = new Rectangle(currentRect.x, MJIslandLayout.calculateNewYPos(currentComponentRectangle, this.components), currentRect.width, currentRect.height);
				}
			}
			this.openCloseLayoutOfContainerDone = true;
		}
	}

	@Override
	public Dimension minimumLayoutSize(final Container parent) {
		return preferredLayoutSize(parent);
	}

	/**
	 * This method is optimized so that the creation of Dimension objects is
	 * reduced.
	 */
	@Override
	public Dimension preferredLayoutSize(final Container parent) {
		// The result is cached until invalidateLayout clears it.
		if (this.preferredSize == null && this.components.isEmpty()) { // simple layout of MJIsland
			if (parent instanceof MJIsland) { // for faster layout this is optimized
				final MJIsland island = (MJIsland) parent;
				final Dimension mdlSize = island.getMaximumMDLSize();
				if (mdlSize != null) {
					this.preferredSize = new Dimension(mdlSize.width + MJIslandLayout.MARGIN, (island.isOpen() ? mdlSize.height : island.getCloseHeight()) + MJIslandLayout.MARGIN);
				} else {
					// Here preferredSize is the maximumSize object itself, so later growth from
					// addLayoutComponent shows through.
					this.preferredSize = this.maximumSize;
				}
			} else { // normal layout
				this.preferredSize = this.maximumSize;
			}
		}
		// A closed island parent keeps the full width but takes only its closed height.
		if (this.preferredSize == null && parent instanceof MJIsland && !((MJIsland) parent).isOpen()) { // faster layout of MJIsland
			this.preferredSize = new Dimension(this.maximumSize.width, ((MJIsland) parent).getCloseHeight() + MJIslandLayout.MARGIN);
		}
		// The height is the lowest bottom edge after the open/close shifts.
		if (this.preferredSize == null) {
			openCloseLayoutContainer(parent);
			int maxY = 0;
			final Iterator i = this.components.iterator();
			while (i.hasNext()) {
				final ComponentRectangle currentCompRect = (ComponentRectangle) i.next();
				maxY = Math.max(maxY, currentCompRect.openCloseRect.y + currentCompRect.openCloseRect.height);
			}
			this.preferredSize = new Dimension(this.maximumSize.width, maxY + MJIslandLayout.MARGIN);
		}
		return this.preferredSize;
	}

	/**
	 * This method is optimized so that the creation of Dimension objects is
	 * reduced.
	 */
	@Override
	public Dimension maximumLayoutSize(final Container parent) {
		// Unlike the preferred size, this value is not cached.
		if (this.components.isEmpty() && parent instanceof MJIsland) {
			final Dimension mdlSize = ((MJIsland) parent).getMaximumMDLSize();
			if (mdlSize != null) {
				return new Dimension(mdlSize.width + MJIslandLayout.MARGIN, mdlSize.height + MJIslandLayout.MARGIN);
			}
		}
		return this.maximumSize;
	}

	/**
	 * The layout component will be discarded.
	 */
	@Override
	public void removeLayoutComponent(final Component comp) {
		// Comparison is by identity. maximumSize is not reduced when components are removed.
		final Iterator i = this.components.iterator();
		while (i.hasNext()) {
			final ComponentRectangle componentRectangle = (ComponentRectangle) i.next();
			if (componentRectangle.comp == comp) {
				i.remove();
			}
		}
	}

	/**
	 * This method is optimized so that the creation of Dimension objects is
	 * reduced.
	 */
	@Override
	public void addLayoutComponent(final Component comp, final Object constraints) {
		// Constraints that are not a Rectangle are ignored, and such components are never
		// positioned by this layout.
		if (constraints instanceof Rectangle) {
			// An MJIsland child or an MJIsland parent makes invalidateLayout clear the cached
			// state. Without either, the first layout is kept for good.
			if (!this.needRelayoutOfContainer && comp instanceof MJIsland) {
				this.needRelayoutOfContainer = true;
			}
			final Rectangle compRect = (Rectangle) constraints;
			comp.setBounds(compRect);

			// The Rectangle is stored as given, not copied. Mutating it later does not re-sort the
			// set.
			this.components.add(new ComponentRectangle(comp, compRect));
			this.maximumSize.width = Math.max(this.maximumSize.width, compRect.x + compRect.width + MJIslandLayout.MARGIN);
			this.maximumSize.height = Math.max(this.maximumSize.height, compRect.y + compRect.height + MJIslandLayout.MARGIN);
		}
	}

	@Override
	public void addLayoutComponent(final String name, final Component comp) {
		throw new MNotImplemented();
	}

	@Override
	public float getLayoutAlignmentX(final Container parent) {
		throw new MNotImplemented();
	}

	@Override
	public float getLayoutAlignmentY(final Container parent) {
		throw new MNotImplemented();
	}

	@Override
	public void invalidateLayout(final Container parent) {
		if (this.needRelayoutOfContainer || parent instanceof MJIsland) {
			this.preferredSize = null;
			this.layoutOfContainerDone = false;
			this.openCloseLayoutOfContainerDone = false;
		}
	}
}
