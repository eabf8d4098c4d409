/*
 * Makes a Swing popup menu (a JMenu's popup or a standalone JPopupMenu) scroll when its items do
 * not fit the available screen area. MJScrollablePopupMenu installs a custom layout manager and an
 * arrow-drawing border on the popup. While the popup is visible, it also listens to menu selection
 * changes and to global mouse motion and wheel events. Selection changes tell the layout manager
 * which item to bring into view; the layout then shifts the item column, moves hidden items
 * outside the popup and switches the border's top and bottom arrows on or off. Hovering over an
 * arrow starts an auto-scroller whose timer keeps moving the selection, and each selection change
 * feeds back into the layout.
 */
package com.zalralix.util.menu;

import com.zalralix.util.MJGuiUtils;
import com.zalralix.util.MJWindowUtil;
import com.zalralix.util.MThisPlatform;
import com.zalralix.util.bean.JBean;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Area;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * Holder for the nested classes with no state of its own; only the auto-scroller and the popup
 * wrapper are public.
 */
public class MJScrollableMenuUtils {

	/**
	 * Height in pixels of each arrow strip: both the inset the border reserves and the height of
	 * the hover zone that starts auto-scrolling.
	 */
	private static final int overflowBorderWidth = 21;
	/**
	 * Shared insets chosen by getBorderInsets; the add...Extra methods build a new Insets when an
	 * extra is non-zero instead of changing these, so they keep their values across calls.
	 */
	private static final Insets doShowOverflowBorderInsetsTopBottom = new Insets(overflowBorderWidth, 0, overflowBorderWidth, 0);
	private static final Insets doShowOverflowBorderInsetsTop = new Insets(overflowBorderWidth, 0, 0, 0);
	private static final Insets doShowOverflowBorderInsetsBottom = new Insets(0, 0, overflowBorderWidth, 0);
	private static final Insets dontShowOverflowBorderInsets = new Insets(0, 0, 0, 0);

	/**
	 * The auto-scroll timer first fires after the start delay, then repeats at an interval that
	 * the animator eases from the slow value to the fast value over the acceleration delay.
	 */
	private static final int autoScrollStartDelay = 250; // milli second delay
	private static final int autoScrollAccellerationDelay = 1000; // milli second delay to accelerate from slow to fast
	private static final int autoScrollSlowRepeatInterval = 150; // milli second interval to repeat
	private static final int autoScrollFastRepeatInterval = 15; // milli second interval to repeat

	/**
	 * Border that reserves and paints an arrow strip at the top, the bottom or both. The layout
	 * manager switches the arrows on and off and sets the extras, which are extra pixels a strip
	 * grows by so it also covers the gap left where a partly visible item was moved out of view.
	 * Its insets follow these flags, which is how the layout manager shrinks or restores the area
	 * left for the items.
	 */
	private static class MJScrollablePopupMenuOverflowBorder extends JBean implements Border {

		/**
		 * Worked numbers: on macOS the whitespace is 5, so the base is 21 - 10 = 11 and the length
		 * round(11 * cos 45°) = round(7.78) = 8; elsewhere the whitespace is 7, the base 7 and the
		 * length round(4.95) = 5.
		 */
		private final int arrowWhiteSpace = MThisPlatform.getThisPlatform().isMacOSX() ? 5 : 7;
		private final int arrowBaseWidth = overflowBorderWidth - 2 * arrowWhiteSpace;
		private final int arrowLength = Math.round(arrowBaseWidth * (float)Math.cos(Math.PI / 4));

		/**
		 * Both flags start off, so a freshly installed border adds no insets until a layout finds
		 * an overflow.
		 */
		private boolean topArrowShown = false;
		private int topArrowExtra = 0;
		private boolean bottomArrowShown = false;
		private int bottomArrowExtra = 0;

		/**
		 * Colour painted over the strip before the arrow is drawn; read once when the border is
		 * built.
		 */
		private final Color menuItemBackground;

		/**
		 * Paints an upward-pointing triangle with its apex arrowWhiteSpace below the strip top at
		 * the horizontal centre and its base arrowLength lower. For example, x = 0 and width = 200
		 * on macOS give apex (100, 5) and a base from (95, 13) to (106, 13).
		 */
		private void paintTopArrow(Component c, Graphics g, int x, int y, int width, int height, int topArrowExtra, Color menuItemBackground) {
			if (c != null && g != null) {

				// Calc Triangle Points

				int tX0 = (x + (x + width)) / 2;
				int tY0 = y + arrowWhiteSpace;
				int tX1 = tX0 - arrowBaseWidth / 2;
				int tY1 = tY0 + arrowLength;
				int tX2 = tX1 + arrowBaseWidth;
				int tY2 = tY1;

				Polygon triangle = new Polygon();
				triangle.addPoint(tX0, tY0);
				triangle.addPoint(tX1, tY1);
				triangle.addPoint(tX2, tY2);

				Graphics2D g2 = (Graphics2D)g;
				MJGuiUtils.setAntiAliased(g2);
				g2.setColor(menuItemBackground);
				// The background fill spans the strip plus topArrowExtra, so the gap above the
				// first fully visible item is painted over too.
				g2.fillRect(x, y, width, overflowBorderWidth + topArrowExtra);
				g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setColor(Color.darkGray);
				Area triangleArea = new Area(triangle);
				g2.fill(triangleArea);
			}
		}

		/**
		 * Mirror of paintTopArrow: a downward-pointing triangle with its apex arrowWhiteSpace
		 * above the bottom edge and its base arrowLength above the apex.
		 */
		private void paintBottomArrow(Component c, Graphics g, int x, int y, int width, int height, int bottomArrowExtra, Color menuItemBackground) {
			if (c != null && g != null) {

				// Calc Triangle Points

				int tX0 = (x + (x + width)) / 2;
				int tY0 = y + height - arrowWhiteSpace;
				int tX1 = tX0 - arrowBaseWidth / 2;
				int tY1 = tY0 - arrowLength;
				int tX2 = tX1 + arrowBaseWidth;
				int tY2 = tY1;

				Polygon triangle = new Polygon();
				triangle.addPoint(tX0, tY0);
				triangle.addPoint(tX1, tY1);
				triangle.addPoint(tX2, tY2);

				Graphics2D g2 = (Graphics2D)g;
				MJGuiUtils.setAntiAliased(g2);
				g2.setColor(menuItemBackground);
				// The fill starts overflowBorderWidth + bottomArrowExtra above the bottom edge, so
				// the gap below the last fully visible item is covered.
				g2.fillRect(x, y + height - (overflowBorderWidth + bottomArrowExtra), width, overflowBorderWidth + bottomArrowExtra);
				g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setColor(Color.darkGray);
				Area triangleArea = new Area(triangle);
				g2.fill(triangleArea);
			}
		}

		public MJScrollablePopupMenuOverflowBorder(Color menuItemBackground) {
			super();
			this.menuItemBackground = menuItemBackground;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// Each arrow is painted on its own; with neither flag set nothing is drawn and
			// getBorderInsets returns zero insets.
			if (topArrowShown) {
				paintTopArrow(c, g, x, y, width, height, topArrowExtra, menuItemBackground);
			}
			if (bottomArrowShown) {
				paintBottomArrow(c, g, x, y, width, height, bottomArrowExtra, menuItemBackground);
			}
		}

		@Override
		public Insets getBorderInsets(Component c) {
			// Picks the inset constant that matches the arrow flags, then adds the extras.
			// Example: both arrows shown with topArrowExtra 4 and bottomArrowExtra 0 give top 25
			// and bottom 21.
			if (topArrowShown) {
				if (bottomArrowShown) {
					return addTopBottomArrowExtras(doShowOverflowBorderInsetsTopBottom);
				} else {
					return addTopBottomArrowExtras(doShowOverflowBorderInsetsTop);
				}
			} else if (bottomArrowShown) {
				return addTopBottomArrowExtras(doShowOverflowBorderInsetsBottom);
			} else {
				return dontShowOverflowBorderInsets;
			}
		}

		/**
		 * Non-opaque because only the arrow strips are filled; the rest of the border area is left
		 * to the component.
		 */
		@Override
		public boolean isBorderOpaque() {
			return false;
		}

		public boolean isTopArrowShown() {
			return topArrowShown;
		}

		/**
		 * Stores the value and fires a property change only on a real change, so the layout
		 * manager can toggle the flag often without redundant notifications.
		 */
		public void setTopArrowShown(boolean topArrowShown) {
			boolean oldTopArrowShown = this.topArrowShown;
			if (oldTopArrowShown != topArrowShown) {
				this.topArrowShown = topArrowShown;
				firePropertyChange("topArrowShown", oldTopArrowShown, topArrowShown);
			}
		}

		public int getTopArrowExtra() {
			return topArrowExtra;
		}

		public void setTopArrowExtra(int topArrowExtra) {
			int oldTopArrowExtra = this.topArrowExtra;
			if (topArrowExtra != oldTopArrowExtra) {
				this.topArrowExtra = topArrowExtra;
				firePropertyChange("topArrowExtra", oldTopArrowExtra, topArrowExtra);
			}
		}

		/**
		 * Returns the same instance when there is nothing to add, and null for null input. An
		 * extra is applied only while the top arrow is shown, so hiding the arrow also drops its
		 * extra from the insets.
		 */
		public Insets addTopArrowExtra(Insets insets) {
			if (insets != null) {
				if (topArrowShown) {
					if (topArrowExtra != 0) {
						return new Insets(insets.top + topArrowExtra, insets.left, insets.bottom, insets.right);
					} else {
						return insets;
					}
				} else {
					return insets;
				}
			} else {
				return null;
			}
		}

		public boolean isBottomArrowShown() {
			return bottomArrowShown;
		}

		public void setBottomArrowShown(boolean bottomArrowShown) {
			boolean oldBottomArrowShown = this.bottomArrowShown;
			if (oldBottomArrowShown != bottomArrowShown) {
				this.bottomArrowShown = bottomArrowShown;
				firePropertyChange("bottomArrowShown", oldBottomArrowShown, bottomArrowShown);
			}
		}

		public int getBottomArrowExtra() {
			return bottomArrowExtra;
		}

		public void setBottomArrowExtra(int bottomArrowExtra) {
			int oldBottomArrowExtra = this.bottomArrowExtra;
			if (oldBottomArrowExtra != bottomArrowExtra) {
				this.bottomArrowExtra = bottomArrowExtra;
				firePropertyChange("bottomArrowExtra", oldBottomArrowExtra, bottomArrowExtra);
			}
		}

		public Insets addBottomArrowExtra(Insets insets) {
			if (insets != null) {
				if (bottomArrowShown) {
					if (bottomArrowExtra != 0) {
						return new Insets(insets.top, insets.left, insets.bottom + bottomArrowExtra, insets.right);
					} else {
						return insets;
					}
				} else {
					return insets;
				}
			} else {
				return null;
			}
		}

		/**
		 * The two additions touch different sides, so applying bottom before top gives the same
		 * result as the reverse order.
		 */
		public Insets addTopBottomArrowExtras(Insets insets) {
			return addTopArrowExtra(addBottomArrowExtra(insets));
		}

	}

	/**
	 * Moves the menu selection up or down repeatedly while the pointer rests on an arrow strip. A
	 * Swing timer does the stepping, and a timing-framework animator shortens the timer interval
	 * as hovering goes on, so scrolling starts slow and speeds up.
	 */
	public static class MJScrollablePopupMenuAutoScroller {

		private final MJScrollablePopupMenu scrollablePopupMenu;
		private final MenuElement menuElementContainer;
		/**
		 * Step passed to updateSelectedMenuElement: -1 moves up, +1 moves down and 0 means idle.
		 */
		private int menuElementDelta;

		/**
		 * Fires on the Swing event thread, so autoScroll can change the menu selection directly.
		 */
		private final Timer autoScrollerTimer = new Timer(autoScrollSlowRepeatInterval,
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Ignores a tick that was already queued when the timer was stopped.
						if (autoScrollerTimer.isRunning()) {
							autoScroll();
						}
					}
				});

		/**
		 * One 1000 ms cycle that interpolates the timer delay; every TimingTarget callback changes
		 * the delay only while the timer runs.
		 */
		private final Animator autoScrollerTimerAccelerator = new Animator(autoScrollAccellerationDelay, 1.0,
				Animator.RepeatBehavior.LOOP,
				new TimingTarget() {
					@Override
					public void timingEvent(float fraction) {
						if (autoScrollerTimer.isRunning()) {
							// Linear blend from 150 ms at fraction 0 to 15 ms at fraction 1; for
							// fraction 0.5 the delay is round(75 + 7.5) = 83 ms.
							autoScrollerTimer.setDelay(Math.round((1f - fraction) * autoScrollSlowRepeatInterval + fraction * autoScrollFastRepeatInterval));
						}
					}

					@Override
					public void repeat() {
						// not implemented
					}

					@Override
					public void begin() {
						if (autoScrollerTimer.isRunning()) {
							autoScrollerTimer.setDelay(autoScrollSlowRepeatInterval);
						}
					}

					// After the cycle ends, the delay stays at the fast interval until scrolling
					// stops.
					@Override
					public void end() {
						if (autoScrollerTimer.isRunning()) {
							autoScrollerTimer.setDelay(autoScrollFastRepeatInterval);
						}
					}
				});

		/**
		 * Either reference may be null; the public methods then do nothing.
		 */
		public MJScrollablePopupMenuAutoScroller(MJScrollablePopupMenu scrollablePopupMenu, MenuElement menuElementContainer) {
			super();
			this.scrollablePopupMenu = scrollablePopupMenu;
			this.menuElementContainer = menuElementContainer;
			menuElementDelta = 0;
			// timer
			autoScrollerTimer.setInitialDelay(autoScrollStartDelay);
			// With repeats and coalescing on, a busy event thread gets one pending tick instead of
			// a burst of queued ones.
			autoScrollerTimer.setRepeats(true);
			autoScrollerTimer.setCoalesce(true);
			// animator
			autoScrollerTimerAccelerator.setAcceleration(0.7f);
		}

		/**
		 * A non-zero delta starts the timer and the animator only if they are idle, so repeated
		 * mouse moves over the same arrow do not reset the acceleration. The delta itself is
		 * updated on every call, so moving from one arrow to the other reverses direction without
		 * restarting.
		 */
		public void startAutoScrolling(int calculatedMenuElementDelta) {
			if (scrollablePopupMenu != null && menuElementContainer != null) {
				if (calculatedMenuElementDelta != 0) {
					menuElementDelta = calculatedMenuElementDelta;
					if (!autoScrollerTimer.isRunning()) {
						autoScrollerTimer.start();
					}
					if (!autoScrollerTimerAccelerator.isRunning()) {
						autoScrollerTimerAccelerator.start();
					}
				} else {
					// A zero delta stops both and leaves autoScroll inert.
					menuElementDelta = calculatedMenuElementDelta;
					autoScrollerTimer.stop();
					autoScrollerTimerAccelerator.stop();
				}
			}
		}

		/**
		 * Passes scrollToVisible true, so each tick either steps to the neighbour or jumps to the
		 * next hidden item. It passes wheel value 0, so scrollComponents changes nothing.
		 */
		private void autoScroll() {
			if (scrollablePopupMenu != null && menuElementContainer != null && menuElementDelta != 0) {
				scrollablePopupMenu.updateSelectedMenuElement(menuElementContainer, menuElementDelta, 0, true);
			}
		}

		/**
		 * Does nothing while the delta is 0, which is also the state in which nothing is running.
		 */
		public void stopAutoScrolling() {
			if (scrollablePopupMenu != null && menuElementContainer != null && menuElementDelta != 0) {
				autoScrollerTimer.stop();
				autoScrollerTimerAccelerator.stop();
			}
		}

	}

	/**
	 * Lays out the popup's visible children as one full-width column of preferred heights, shifted
	 * by a scroll offset. Items that fall above or below the area inside the border insets are
	 * moved outside the popup and the matching arrow is switched on. That shrinks the area and
	 * triggers another pass.
	 */
	private static class MJScrollablePopupMenuLayoutManager implements LayoutManager {

		private final MJScrollablePopupMenuOverflowBorder scrollablePopupMenuOverflowBorder;

		/**
		 * Last index passed to setSelectedComponent; -1 until the first selection.
		 */
		private int selectedComponentIndex = -1;
		/**
		 * Vertical shift applied to the whole column; recomputed from topScrollY or bottomScrollY
		 * on each layout.
		 */
		private int scrollOffset = 0;

		/**
		 * Scroll targets in unscrolled column coordinates measured from 0. A non-zero topScrollY
		 * puts that y at the top of the visible area, and a non-zero bottomScrollY puts that y at
		 * its bottom. At most one is non-zero, because showComponent sets one and clears the
		 * other.
		 */
		private int topScrollY = 0;
		private int bottomScrollY = 0;

		/**
		 * Component index of the hidden item nearest the top edge, and of the first hidden item
		 * below. Each is -1 when nothing is hidden on that side; both are rewritten by each layout
		 * pass.
		 */
		private int topInvisibleComponentIndex = -1;
		private int bottomInvisibleComponentIndex = -1;

		/**
		 * Returns where the component at componentIndex lies. With useScrollOffset, it repeats the
		 * two layout passes up to that index under the current offset and insets, which gives its
		 * bounds after the last layout. Without it, it returns the component's place in the plain
		 * column starting at (0, 0). Invisible or out-of-range components give an empty rectangle.
		 */
		private Rectangle getComponentBounds(Container parent, int componentIndex, boolean useScrollOffset) {
			if (parent != null) {
				int componentCount = parent.getComponentCount();
				if (componentIndex >= 0 && componentIndex < componentCount) {
					// The arrow flags are saved here and restored in the finally block, so the
					// temporary hiding below never leaks into the border's real state.
					boolean oldTopArrowShown = scrollablePopupMenuOverflowBorder.isTopArrowShown();
					boolean oldBottomArrowShown = scrollablePopupMenuOverflowBorder.isBottomArrowShown();
					try {
						if (!useScrollOffset) {
							scrollablePopupMenuOverflowBorder.setTopArrowShown(false);
							scrollablePopupMenuOverflowBorder.setBottomArrowShown(false);
						}
						Insets insets = parent.getInsets();
						Dimension contentDimension = parent.getSize();
						if (insets != null && contentDimension != null) {
							Rectangle visibleIndetedBounds = null;
							// The scrolled case measures against the area inside the current
							// insets; the unscrolled case measures against the whole component.
							if (useScrollOffset) {
								visibleIndetedBounds = new Rectangle(
										insets.left,
										insets.top,
										contentDimension.width - (insets.left + insets.right),
										contentDimension.height - (insets.top + insets.bottom));
							} else {
								visibleIndetedBounds = new Rectangle(0, 0, contentDimension.width, contentDimension.height);
							}
							int x = visibleIndetedBounds.x;
							int y = useScrollOffset ? visibleIndetedBounds.y + scrollOffset : visibleIndetedBounds.y;
							int width = visibleIndetedBounds.width;
							int topOverflow = 0;
							int bottomOverflow = 0;
							// The first pass only sums the overflow distances, stopping at the
							// first item that crosses the bottom, exactly as layoutContainer does.
							if (useScrollOffset) {
								for (int i = 0; i <= componentIndex; i++) {
									Component component = parent.getComponent(i);
									if (component != null && component.isVisible()) {
										Dimension dimension = component.getPreferredSize();
										if (dimension != null) {
											Rectangle componentBounds = new Rectangle(x, y, width, dimension.height);
											if (componentBounds.y < visibleIndetedBounds.y) {
												if (topOverflow != 0) {
													topOverflow -= componentBounds.height;
												} else {
													topOverflow = -visibleIndetedBounds.y - componentBounds.height;
												}
											} else if (componentBounds.y + componentBounds.height > visibleIndetedBounds.y + visibleIndetedBounds.height) {
												bottomOverflow = contentDimension.height - componentBounds.y;
												break;
											}
											y += componentBounds.height;
										}
									}
								}
							}
							// The second pass restarts at the column origin and applies the
							// overflow shifts, so hidden items get the same off-popup positions
							// that layoutContainer gave them.
							y = useScrollOffset ? visibleIndetedBounds.y + scrollOffset : visibleIndetedBounds.y;
							for (int i = 0; i <= componentIndex; i++) {
								Component component = parent.getComponent(i);
								if (component != null && component.isVisible()) {
									Dimension dimension = component.getPreferredSize();
									if (dimension != null) {
										Rectangle componentBounds = new Rectangle(x, y, width, dimension.height);
										if (useScrollOffset) {
											if (componentBounds.y < visibleIndetedBounds.y) {
												componentBounds.y += topOverflow;
											} else if (componentBounds.y + componentBounds.height > visibleIndetedBounds.y
													+ visibleIndetedBounds.height) {
												componentBounds.y += bottomOverflow;
											}
										}
										if (i == componentIndex) {
											return componentBounds;
										}
										y += componentBounds.height;
									}
								}
							}
							// Reached when the requested component is invisible or has no
							// preferred size, since such components are skipped.
							return new Rectangle();
						} else {
							return new Rectangle();
						}
					} finally {
						// Only the unscrolled case changed the flags, so only it restores them.
						if (!useScrollOffset) {
							scrollablePopupMenuOverflowBorder.setTopArrowShown(oldTopArrowShown);
							scrollablePopupMenuOverflowBorder.setBottomArrowShown(oldBottomArrowShown);
						}
					}
				} else {
					return new Rectangle();
				}
			} else {
				return new Rectangle();
			}
		}

		public MJScrollablePopupMenuLayoutManager(MJScrollablePopupMenuOverflowBorder scrollablePopupMenuOverflowBorder) {
			super();
			this.scrollablePopupMenuOverflowBorder = scrollablePopupMenuOverflowBorder;
		}

		/**
		 * Clears the scroll targets so the next layout starts with the first item at the top; that
		 * layout rebuilds the invisible indices.
		 */
		public void resetScrollOffset() {
			scrollOffset = 0;
			topScrollY = 0;
			bottomScrollY = 0;
		}

		public boolean isScrollWheelTopEnabled() {
			return topInvisibleComponentIndex != -1;
		}

		public int getTopInvisibleComponentIndex() {
			return topInvisibleComponentIndex;
		}

		public boolean isScrollWheelBottomEnabled() {
			return bottomInvisibleComponentIndex != -1;
		}

		public int getBottomInvisibleComponentIndex() {
			return bottomInvisibleComponentIndex;
		}

		/**
		 * An index counts as visible when it lies strictly between the two hidden indices; a
		 * missing bound (-1) is treated as open. Example: top 4 and bottom 13 make indices 5 to 12
		 * visible.
		 */
		public boolean isComponentIndexVisible(int componentIndex) {
			if (topInvisibleComponentIndex != -1) {
				if (bottomInvisibleComponentIndex != -1) {
					return componentIndex > topInvisibleComponentIndex && componentIndex < bottomInvisibleComponentIndex;
				} else {
					return componentIndex > topInvisibleComponentIndex;
				}
			} else {
				if (bottomInvisibleComponentIndex != -1) {
					return componentIndex < bottomInvisibleComponentIndex;
				} else {
					return true;
				}
			}
		}

		/**
		 * Positive rotation brings the top hidden item into view and negative rotation the bottom
		 * one; 0 changes nothing. updateSelectedMenuElement passes -1 for a downward wheel step,
		 * so the bottom hidden item is revealed.
		 */
		public void scrollComponents(Container parent, int wheelRotation) {
			if (parent != null) {
				if (wheelRotation > 0) {
					if (topInvisibleComponentIndex != -1) {
						showComponent(parent, topInvisibleComponentIndex);
					}
				} else if (wheelRotation < 0) {
					if (bottomInvisibleComponentIndex != -1) {
						showComponent(parent, bottomInvisibleComponentIndex);
					}
				}
			}
		}

		/**
		 * Measures the item under the current scroll. If the item is cut off at the top, its
		 * unscrolled top becomes topScrollY; if cut off at the bottom, its unscrolled bottom
		 * becomes bottomScrollY. A fully visible item leaves the targets alone. Only the targets
		 * change here; the new offset takes effect at the next layout.
		 */
		public void showComponent(Container parent, int componentIndex) {
			if (parent != null && componentIndex >= 0 && componentIndex < parent.getComponentCount()) {
				Rectangle componentBounds = getComponentBounds(parent, componentIndex, true);
				if (componentBounds != null) {
					Insets insets = parent.getInsets();
					Dimension contentDimension = parent.getSize();
					if (insets != null && contentDimension != null) {
						Rectangle visibleIndetedBounds = new Rectangle(
								insets.left,
								insets.top,
								contentDimension.width - (insets.left + insets.right),
								contentDimension.height - (insets.top + insets.bottom));
						// For the first item the unscrolled top is 0, which layoutContainer reads
						// as no target. That scrolls fully to the top, which is the same result.
						if (componentBounds.y < visibleIndetedBounds.y) {
							Rectangle bounds = getComponentBounds(parent, componentIndex, false);
							if (bounds != null) {
								topScrollY = bounds.y;
								bottomScrollY = 0;
							}
						} else if (componentBounds.y + componentBounds.height > visibleIndetedBounds.y + visibleIndetedBounds.height) {
							Rectangle bounds = getComponentBounds(parent, componentIndex, false);
							if (bounds != null) {
								topScrollY = 0;
								bottomScrollY = bounds.y + bounds.height;
							}
						}
					}
				}
			}
		}

		/**
		 * showComponent runs again only when the index changes, so reselecting the same item keeps
		 * the current scroll.
		 */
		public void setSelectedComponent(Container parent, int componentIndex, int scrollWheelValue) {
			if (parent != null && componentIndex >= 0 && componentIndex < parent.getComponentCount()) {
				if (selectedComponentIndex != componentIndex) {
					this.selectedComponentIndex = componentIndex;
					showComponent(parent, this.selectedComponentIndex);
				}
			}
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
			// not needed
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			// not needed
		}

		/**
		 * The extras are reset first because they feed into the insets; old extras would shrink
		 * the visible area before it is measured again. The private overload then starts with both
		 * arrows hidden.
		 */
		@Override
		public void layoutContainer(Container parent) {
			if (parent != null) {
				scrollablePopupMenuOverflowBorder.setTopArrowExtra(0);
				scrollablePopupMenuOverflowBorder.setBottomArrowExtra(0);
				layoutContainer(parent, false, false);
			}
		}

		/**
		 * Lays out with the arrows set to the given flags. If a pass finds an overflow on a side
		 * whose arrow was off, it calls itself with that arrow on. Flags only ever go from off to
		 * on, so there are at most two nested calls. The innermost call ends by sizing the extras.
		 */
		private void layoutContainer(Container parent, boolean topArrowWantsToHaveExtra, boolean bottomArrowWantsToHaveExtra) {
			if (parent != null) {
				// Turning an arrow on changes the border insets, so getInsets below already
				// excludes the arrow strips.
				scrollablePopupMenuOverflowBorder.setTopArrowShown(topArrowWantsToHaveExtra);
				scrollablePopupMenuOverflowBorder.setBottomArrowShown(bottomArrowWantsToHaveExtra);
				Insets insets = parent.getInsets();
				Dimension contentDimension = parent.getSize();
				if (insets != null && contentDimension != null) {
					Rectangle visibleIndetedBounds = new Rectangle(
							insets.left,
							insets.top,
							contentDimension.width - (insets.left + insets.right),
							contentDimension.height - (insets.top + insets.bottom));
					// Example for bottomScrollY: a visible area at y 21 with height 300 and a
					// target whose unscrolled bottom is 420 give an offset of 300 - 420 = -120.
					// The column then starts at -99, and the target's bottom lands at 321, the
					// visible bottom.
					if (topScrollY != 0) {
						scrollOffset = -topScrollY;
					} else if (bottomScrollY != 0) {
						scrollOffset = visibleIndetedBounds.y + visibleIndetedBounds.height - bottomScrollY - visibleIndetedBounds.y;
					} else {
						scrollOffset = 0;
					}
					// Rebuilt from scratch on every pass.
					topInvisibleComponentIndex = -1;
					bottomInvisibleComponentIndex = -1;
					int x = visibleIndetedBounds.x;
					int y = visibleIndetedBounds.y + scrollOffset;
					int componentCount = parent.getComponentCount();
					int width = visibleIndetedBounds.width;
					int topOverflow = 0;
					int bottomOverflow = 0;
					Component firstVisibleComponent = null;
					Component lastVisibleComponent = null;
					// First pass: items are stacked from the scrolled origin. Items partly or
					// fully above the visible area are counted into topOverflow, items inside it
					// are placed now, and the first item crossing the bottom ends the scan.
					for (int i = 0; i < componentCount; i++) {
						Component component = parent.getComponent(i);
						if (component != null && component.isVisible()) {
							Dimension dimension = component.getPreferredSize();
							if (dimension != null) {
								Rectangle componentBounds = new Rectangle(x, y, width, dimension.height);
								if (componentBounds.y < visibleIndetedBounds.y) {
									if (topOverflow != 0) {
										topOverflow -= componentBounds.height;
									} else {
										// topOverflow is negative and grows by each hidden height.
										// Example: visible y 21 and two hidden items of height 20
										// give -21 - 20 - 20 = -61.
										topOverflow = -visibleIndetedBounds.y - componentBounds.height;
									}
									topInvisibleComponentIndex = i;
								} else if (componentBounds.y + componentBounds.height > visibleIndetedBounds.y + visibleIndetedBounds.height) {
									// Distance from this item's stacked top to the popup's bottom
									// edge; adding it puts this item exactly at that edge.
									bottomOverflow = contentDimension.height - componentBounds.y;
									bottomInvisibleComponentIndex = i;
									break;
								} else {
									if (firstVisibleComponent != null) {
										lastVisibleComponent = component;
									} else {
										firstVisibleComponent = component;
										lastVisibleComponent = component;
									}
									component.setBounds(componentBounds);
								}
								y += componentBounds.height;
							}
						}
					}
					// The second pass moves every hidden item. Items above are shifted by
					// topOverflow, which puts them entirely above the popup. Every item from the
					// first bottom overflow on is shifted below the popup, so none can show
					// through the arrow strips.
					y = visibleIndetedBounds.y + scrollOffset;
					for (int i = 0; i < componentCount; i++) {
						Component component = parent.getComponent(i);
						if (component != null && component.isVisible()) {
							Dimension dimension = component.getPreferredSize();
							if (dimension != null) {
								Rectangle componentBounds = new Rectangle(x, y, width, dimension.height);
								if (componentBounds.y < visibleIndetedBounds.y) {
									componentBounds.y += topOverflow;
									component.setBounds(componentBounds);
								} else if (componentBounds.y + componentBounds.height > visibleIndetedBounds.y + visibleIndetedBounds.height) {
									componentBounds.y += bottomOverflow;
									component.setBounds(componentBounds);
								}
								y += componentBounds.height;
							}
						}
					}
					// An arrow is needed if it was requested or if this pass found an overflow on
					// its side. A mismatch means the insets were wrong for this pass, so the pass
					// is redone with that arrow on.
					boolean topArrowHasExtra = topArrowWantsToHaveExtra || topOverflow != 0;
					boolean bottomArrowHasExtra = bottomArrowWantsToHaveExtra || bottomOverflow != 0;
					if (topArrowWantsToHaveExtra != topArrowHasExtra || bottomArrowWantsToHaveExtra != bottomArrowHasExtra) {
						layoutContainer(parent, topArrowHasExtra, bottomArrowHasExtra);
					} else {
						// topArrowExtra is the gap between the visible top and the first fully
						// visible item, left where the partly visible item was moved out. For
						// example, visible y 21 and a first item at 33 give 12. It is 0 when
						// nothing overflows at the top.
						if (firstVisibleComponent != null && topOverflow != 0) {
							scrollablePopupMenuOverflowBorder.setTopArrowExtra(firstVisibleComponent.getY() - visibleIndetedBounds.y);
						} else {
							scrollablePopupMenuOverflowBorder.setTopArrowExtra(0);
						}
						if (lastVisibleComponent != null && bottomOverflow != 0) {
							// Likewise, the gap between the last fully visible item and the
							// visible bottom.
							scrollablePopupMenuOverflowBorder.setBottomArrowExtra(visibleIndetedBounds.y + visibleIndetedBounds.height
									- (lastVisibleComponent.getY() + lastVisibleComponent.getHeight()));
						} else {
							scrollablePopupMenuOverflowBorder.setBottomArrowExtra(0);
						}
					}
				}
			}
		}

		/**
		 * Minimum equals preferred, so the popup never asks to be smaller than its content or the
		 * screen cap.
		 */
		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		/**
		 * Natural size of the column: the widest preferred width by the summed preferred heights,
		 * plus the insets with the arrows hidden. The result is capped at the available screen
		 * bounds reported by MJWindowUtil, and that cap is what makes layoutContainer see an
		 * overflow.
		 */
		@Override
		public Dimension preferredLayoutSize(Container parent) {
			if (parent != null) {
				boolean oldTopArrowShown = scrollablePopupMenuOverflowBorder.isTopArrowShown();
				boolean oldBottomArrowShown = scrollablePopupMenuOverflowBorder.isBottomArrowShown();
				try {
					// Hiding the arrows also drops their extras, so the measurement does not
					// depend on the current scroll state; the finally block restores both flags.
					scrollablePopupMenuOverflowBorder.setTopArrowShown(false);
					scrollablePopupMenuOverflowBorder.setBottomArrowShown(false);
					Rectangle preferredBounds = null;
					Insets insets = parent.getInsets();
					Dimension contentDimension = parent.getSize();
					if (insets != null && contentDimension != null) {
						int x = insets.left;
						int y = insets.top;
						int componentCount = parent.getComponentCount();
						// Each rectangle starts at the same x, so the union's width is the largest
						// preferred width and its height the sum of the heights.
						for (int i = 0; i < componentCount; i++) {
							Component component = parent.getComponent(i);
							if (component != null && component.isVisible()) {
								Dimension dimension = component.getPreferredSize();
								if (dimension != null) {
									Rectangle componentBounds = new Rectangle(x, y, dimension.width, dimension.height);
									if (preferredBounds != null) {
										preferredBounds = preferredBounds.union(componentBounds);
									} else {
										preferredBounds = componentBounds;
									}
									y += componentBounds.height;
								}
							}
						}
					}
					if (preferredBounds != null) {
						Rectangle screenBoundsForComponent = MJWindowUtil.getAvailableScreenBoundsForComponent(parent);
						return new Dimension(
								Math.min(preferredBounds.width + insets.left + insets.right, screenBoundsForComponent.width),
								Math.min(preferredBounds.height + insets.top + insets.bottom, screenBoundsForComponent.height));
					} else {
						return new Dimension(
								insets.left + insets.right,
								insets.top + insets.bottom);
					}
				} finally {
					scrollablePopupMenuOverflowBorder.setTopArrowShown(oldTopArrowShown);
					scrollablePopupMenuOverflowBorder.setBottomArrowShown(oldBottomArrowShown);
				}
			} else {
				return new Dimension();
			}
		}

	}

	/**
	 * Attaches the scrolling behaviour to one popup: the popup of the given JMenu, or the given
	 * JPopupMenu. installMenu swaps in the layout and border, and uninstallMenu restores the
	 * originals. The listeners that watch selection and the mouse are registered only while the
	 * popup is visible.
	 */
	public static class MJScrollablePopupMenu {

		/**
		 * Declared before the border so that it is already set when the border is constructed.
		 */
		private Color menuItemBackground = UIManager.getColor("MenuItem.background");
		private final MJScrollablePopupMenuOverflowBorder popupMenuOverflowBorder = new MJScrollablePopupMenuOverflowBorder(menuItemBackground);
		private final MJScrollablePopupMenuLayoutManager popupMenuLayout = new MJScrollablePopupMenuLayoutManager(popupMenuOverflowBorder);
		/**
		 * Created when the pointer first enters an arrow strip, and dropped when it leaves or the
		 * popup hides.
		 */
		private MJScrollablePopupMenuAutoScroller popupMenuAutoScroller = null;

		/**
		 * Having any wheel listener makes AWT deliver wheel events to the popup itself instead of
		 * passing them to an ancestor; consuming them marks them as handled.
		 */
		private final MouseWheelListener mouseWheelListener = new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				e.consume();
			}
		};

		/**
		 * Keeps this popup's selected item in view. It finds the popup in the selection path,
		 * takes the element after it, and hands that element's component index to the layout
		 * manager before forcing a relayout.
		 */
		private final ChangeListener changeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				MenuElement[] selectedPath = MenuSelectionManager.defaultManager().getSelectedPath();
				for (int i = 0; i < selectedPath.length; i++) {
					if (selectedPath[i] == popupMenu && i + 1 < selectedPath.length) {
						MenuElement menuElement = selectedPath[i + 1];
						// Remembered because once the path ends at the popup itself there is no
						// child to read; the mouse handling and updateSelectedMenuElement then use
						// this element.
						lastSelectedMenuElement = menuElement;
						if (menuElement instanceof Component) {
							int componentIndex = popupMenu.getComponentIndex((Component)menuElement);
							if (componentIndex != -1) {
								// invalidate followed by validate re-runs the layout right away,
								// so the new scroll target takes effect at once.
								popupMenuLayout.setSelectedComponent(popupMenu, componentIndex, 0);
								popupMenu.invalidate();
								popupMenu.validate();
								// found
								return;
							}
						}
					}
				}
			}
		};

		/**
		 * Each showing starts with the column unscrolled.
		 */
		private final PopupMenuListener popupMenuListener = new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				popupMenuLayout.resetScrollOffset();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// not used
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				// not used
			}
		};

		/**
		 * Tied to the popup's visible property. Showing registers the selection, global mouse and
		 * wheel listeners; hiding removes them and stops any auto-scroll. So the global AWT
		 * listener is registered only while this popup is shown.
		 */
		private final PropertyChangeListener popupMenuPropertyChangeListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (popupMenu.isVisible()) {
					MenuSelectionManager.defaultManager().addChangeListener(changeListener);
					Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener,
							AWTEvent.MOUSE_MOTION_EVENT_MASK
									| AWTEvent.MOUSE_WHEEL_EVENT_MASK);
					popupMenu.addMouseWheelListener(mouseWheelListener);
				} else {
					popupMenu.removeMouseWheelListener(mouseWheelListener);
					Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
					MenuSelectionManager.defaultManager().removeChangeListener(changeListener);
					if (popupMenuAutoScroller != null) {
						popupMenuAutoScroller.stopAutoScrolling();
						popupMenuAutoScroller = null;
					}
				}
				// The arrow flags show whether the capped size forced scrolling; only then is the
				// popup repositioned, and its screen x is kept.
				if (popupMenu.isVisible()) {
					Rectangle screenBoundsForComponent = MJWindowUtil.getAvailableScreenBoundsForComponent(popupMenu);
					if (popupMenuOverflowBorder.isTopArrowShown() || popupMenuOverflowBorder.isBottomArrowShown()) {
						// ensure top of popup is at the top of the available screen area
						popupMenu.setLocation(popupMenu.getLocationOnScreen().x, screenBoundsForComponent.y);
					}
				}
			}
		};

		/**
		 * Global listener for mouse motion and wheel events from any component. It resolves the
		 * current parent menu and selected child, converts the pointer to screen coordinates and
		 * compares it with the popup's screen bounds. Motion over an arrow strip drives the
		 * auto-scroller, and a wheel step inside the popup moves the selection by one item.
		 */
		private final AWTEventListener awtEventListener = new AWTEventListener() {
			// Screen point of the last wheel step; null when there has been none, or when the
			// pointer has since moved more than 10 pixels away.
			private Point lastMouseWheelLocation = null;

			@Override
			public void eventDispatched(AWTEvent event) {
				// The listener sees events from every component, so it acts only while this popup
				// is actually on screen.
				if (popupMenu != null && popupMenu.isVisible() && popupMenu.isShowing()) {
					if (event instanceof MouseEvent) {
						MouseEvent mouseEvent = (MouseEvent)event;
						Component sourceComponent = mouseEvent.getComponent();
						if (sourceComponent != null) {
							switch (event.getID()) {
							case MouseEvent.MOUSE_MOVED: // auto-scrolling while hovering over an arrow
							case MouseEvent.MOUSE_DRAGGED: // auto-scrolling while hovering over an arrow
							case MouseEvent.MOUSE_WHEEL: // scrolling the menu items with the wheel
								MenuElement[] selectedElements = MenuSelectionManager.defaultManager().getSelectedPath();
								if (selectedElements != null && selectedElements.length > 1) {
									// If the path ends at this popup, no item in it is selected
									// yet, so the popup is taken as the parent and the remembered
									// element as the child. Otherwise the last two path entries
									// are used.
									boolean popupIsLast = selectedElements[selectedElements.length - 1] == popupMenu;
									MenuElement selectedParent = popupIsLast ? popupMenu : selectedElements[selectedElements.length - 2];
									MenuElement selectedChild = popupIsLast ? lastSelectedMenuElement : selectedElements[selectedElements.length - 1];
									if (selectedParent != null && selectedChild != null) {
										Point messageLocation = mouseEvent.getPoint();
										if (messageLocation != null) {
											Point screenLoctaion = new Point(messageLocation);
											SwingUtilities.convertPointToScreen(screenLoctaion, sourceComponent);
											Component invoker = selectedChild.getComponent();
											if (invoker != null) {
												Point popupLoctaionOnScreen = new Point();
												// Converting the origin (0, 0) gives the popup's
												// top-left corner on screen.
												SwingUtilities.convertPointToScreen(popupLoctaionOnScreen, popupMenu);
												final Rectangle popupMenuBounds = new Rectangle(popupLoctaionOnScreen, popupMenu.getSize());
												switch (mouseEvent.getID()) {
												case MouseEvent.MOUSE_MOVED:
												case MouseEvent.MOUSE_DRAGGED:
													// after a wheel scroll, small mouse movements are ignored
													if (lastMouseWheelLocation == null
															|| lastMouseWheelLocation.distance(screenLoctaion) > 10) {
														lastMouseWheelLocation = null;
														boolean scrollStarted = false;
														// The top hot zone runs from the popup top down by
														// the strip height plus its extra, matching the
														// painted strip; the pointer must also be inside the
														// popup.
														if (popupMenuOverflowBorder.isTopArrowShown()
																&& screenLoctaion.y < popupMenuBounds.y +
																		overflowBorderWidth + popupMenuOverflowBorder.getTopArrowExtra()
																&& popupMenuBounds.contains(screenLoctaion)) {
															if (popupMenuAutoScroller == null) {
																popupMenuAutoScroller = new MJScrollablePopupMenuAutoScroller(MJScrollablePopupMenu.this,
																		popupMenu);
															}
															popupMenuAutoScroller.startAutoScrolling(-1);
															scrollStarted = true;
														}
														// Bottom hot zone, mirrored from the popup's bottom
														// edge.
														if (popupMenuOverflowBorder.isBottomArrowShown()
																&& screenLoctaion.y > popupMenuBounds.y + popupMenuBounds.height -
																		overflowBorderWidth - popupMenuOverflowBorder.getBottomArrowExtra()
																&& popupMenuBounds.contains(screenLoctaion)) {
															if (popupMenuAutoScroller == null) {
																popupMenuAutoScroller = new MJScrollablePopupMenuAutoScroller(MJScrollablePopupMenu.this,
																		popupMenu);
															}
															popupMenuAutoScroller.startAutoScrolling(1);
															scrollStarted = true;
														}
														// Leaving both zones stops and discards the
														// scroller, so the next entry starts again at the
														// slow interval.
														if (!scrollStarted) {
															if (popupMenuAutoScroller != null) {
																popupMenuAutoScroller.stopAutoScrolling();
																popupMenuAutoScroller = null;
															}
														}
													}
													break;
												case MouseEvent.MOUSE_WHEEL:
													MouseWheelEvent mouseWheelEvent = (MouseWheelEvent)mouseEvent;
													lastMouseWheelLocation = screenLoctaion;
													switch (mouseWheelEvent.getScrollType()) {
													case MouseWheelEvent.WHEEL_UNIT_SCROLL:
														// Only unit scrolls inside the popup move the
														// selection, and only towards a side that still has
														// hidden items. The selection moves by one item, and
														// the wheel value passed on makes scrollComponents
														// reveal the hidden item on that side.
														if (popupMenuBounds.contains(screenLoctaion)) {
															if (mouseWheelEvent.getWheelRotation() > 0) {
																if (popupMenuLayout.isScrollWheelBottomEnabled()) {
																	// select the next item, scrolling hidden items into view
																	updateSelectedMenuElement(selectedParent, +1, -1, false);
																}
															} else {
																if (popupMenuLayout.isScrollWheelTopEnabled()) {
																	// select the previous item, scrolling hidden items into view
																	updateSelectedMenuElement(selectedParent, -1, +1, false);
																}
															}
														}
														break;
													case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
														// not used
														break;
													default:
														break;
													}
													// keep the wheel event from reaching other components
													mouseEvent.consume();
													if (popupMenuAutoScroller != null) {
														popupMenuAutoScroller.stopAutoScrolling();
														popupMenuAutoScroller = null;
													}
													break;
												default:
												}
											}
										}
									}
								}
								break;
							default:
								// ignore all other events
								break;
							}
						}
					}
				}
			}
		};

		/**
		 * Exactly one of these is non-null, depending on the constructor used.
		 */
		private final JMenu ownerMenu;
		private final JPopupMenu ownerPopupMenu;
		/**
		 * The popup currently installed into, or null when not installed; popupMenuLayoutManager
		 * and popupMenuBorder hold its original layout and border for uninstallMenu.
		 */
		private JPopupMenu popupMenu = null;
		private LayoutManager popupMenuLayoutManager = null;
		private Border popupMenuBorder = null;
		/**
		 * Last item seen after this popup in the selection path; reset on install and on
		 * uninstall.
		 */
		private MenuElement lastSelectedMenuElement = null;

		public MJScrollablePopupMenu(JMenu menu) {
			super();
			this.ownerMenu = menu;
			this.ownerPopupMenu = null;
		}

		public MJScrollablePopupMenu(JPopupMenu popupMenu) {
			super();
			this.ownerMenu = null;
			this.ownerPopupMenu = popupMenu;
		}

		/**
		 * Moves the selection within menuElementContainer by counterAmount sub-elements and writes
		 * the new path to MenuSelectionManager. The current child is the element after the
		 * container in the path, or lastSelectedMenuElement when the path ends at this popup.
		 * Sub-element and component positions can differ, for example when separators sit between
		 * items, so visibility checks convert through getComponentIndex. Any lookup that fails
		 * leaves the selection unchanged.
		 */
		private void updateSelectedMenuElement(MenuElement menuElementContainer, int counterAmount, int scrollWheelValue, boolean scrollToVisible) {
			if (menuElementContainer != null && counterAmount != 0) {
				MenuElement[] selectedElements = MenuSelectionManager.defaultManager().getSelectedPath();
				if (selectedElements != null && selectedElements.length > 1) {
					List<?> selectedElementsList = Arrays.asList(selectedElements);
					if (selectedElementsList != null && selectedElementsList.size() == selectedElements.length) {
						// When this popup ends the path, the container must be the last element so
						// that the new item can be appended; otherwise there must be a child after
						// it.
						boolean popupIsLast = selectedElements[selectedElements.length - 1] == popupMenu;
						int selectedElementIndex = selectedElementsList.indexOf(menuElementContainer);
						if (selectedElementIndex >= 0 && selectedElementIndex + (popupIsLast ? 0 : 1) < selectedElementsList.size()) {
							int childIndex = selectedElementIndex + 1;
							if (popupIsLast || (childIndex > 0 && childIndex < selectedElementsList.size())) {
								MenuElement menuElementSelected = popupIsLast ? lastSelectedMenuElement : (MenuElement)selectedElementsList.get(childIndex);
								if (menuElementSelected != null) {
									List<?> menuElementList = Arrays.asList(menuElementContainer.getSubElements());
									int componentIndex = menuElementList.indexOf(menuElementSelected);
									if (componentIndex != -1) {
										int componentIndexNew = 0;
										// Auto-scroll mode: if the neighbour is already visible,
										// the selection jumps straight to the first hidden item in
										// that direction, so every tick brings a new item into
										// view. Example: with items 5 to 12 visible and 7
										// selected, a +1 step selects 13, whose selection scrolls
										// it into view. The next tick reaches 14, which is hidden,
										// by a plain step.
										if (scrollToVisible) {
											int neighborIndex = componentIndex + counterAmount;
											int neighborComponentIndex = neighborIndex >= 0 && neighborIndex < menuElementList.size()
													? popupMenu.getComponentIndex(((MenuElement)menuElementList.get(neighborIndex)).getComponent()) : -1;
											// A neighbour past either end has component index -1,
											// which isComponentIndexVisible treats as visible only
											// when nothing is hidden at the top.
											if (popupMenuLayout.isComponentIndexVisible(neighborComponentIndex)) {
												if (counterAmount > 0) {
													// jump to the bottom invisible component
													componentIndexNew = getSubElementIndex(menuElementList, popupMenuLayout.getBottomInvisibleComponentIndex(), 1);
												} else if (counterAmount < 0) {
													// jump to the top invisible component
													componentIndexNew = getSubElementIndex(menuElementList, popupMenuLayout.getTopInvisibleComponentIndex(), -1);
												} else {
													// same selection
													componentIndexNew = componentIndex;
												}
											} else {
												// The neighbour is already hidden, so this is a
												// plain step, and the selection change scrolls it
												// into view.
												componentIndexNew = componentIndex + counterAmount;
											}
										} else {
											componentIndexNew = componentIndex + counterAmount;
										}
										if (componentIndexNew >= 0
												&& componentIndexNew < menuElementList.size()) {
											MenuElement selectingMenuElement = (MenuElement)menuElementList.get(componentIndexNew);
											if (selectingMenuElement != null) {
												// The new path copies the elements up to and
												// including the container and ends with the new
												// item. When the path ended at this popup, the whole
												// path is kept and the item appended; otherwise
												// anything after the container's child is dropped.
												MenuElement[] newSelectedElements = new MenuElement[popupIsLast ? selectedElementIndex + 2 : childIndex + 1];
												if ((popupIsLast ? selectedElements.length + 1 == newSelectedElements.length
														: selectedElements.length >= newSelectedElements.length)) {
													System.arraycopy(selectedElements, 0, newSelectedElements, 0,
															popupIsLast ? selectedElements.length : newSelectedElements.length);
													newSelectedElements[newSelectedElements.length - 1] = selectingMenuElement;
												} else {
													newSelectedElements = null;
												}
												if (newSelectedElements != null) {
													// The change listener reacts to the new path.
													// scrollComponents then records a reveal of the
													// hidden item on the side given by scrollWheelValue,
													// which is 0 for auto-scroll.
													MenuSelectionManager.defaultManager().setSelectedPath(newSelectedElements);
													popupMenuLayout.scrollComponents(popupMenu, scrollWheelValue);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Maps a component index back to a sub-element position. For direction > 0 it scans
		 * forward and returns the first sub-element whose component index is at least
		 * componentIndex; otherwise it scans backward and returns the last one at most
		 * componentIndex. It returns -1 when componentIndex is -1 or nothing matches, and the
		 * caller's range check rejects that.
		 */
		private int getSubElementIndex(List<?> menuElementList, int componentIndex, int direction) {
			if (componentIndex != -1) {
				for (int i = direction > 0 ? 0 : menuElementList.size() - 1; i >= 0 && i < menuElementList.size(); i += direction > 0 ? 1 : -1) {
					int index = popupMenu.getComponentIndex(((MenuElement)menuElementList.get(i)).getComponent());
					if (index != -1 && (direction > 0 ? index >= componentIndex : index <= componentIndex)) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * Installing again first uninstalls, so the saved originals are never overwritten with
		 * this class's own layout and border.
		 */
		public void installMenu() {
			if (ownerMenu != null || ownerPopupMenu != null) {
				if (popupMenu != null) {
					uninstallMenu();
				}
				if (popupMenu == null) {
					if (ownerMenu != null) {
						popupMenu = ownerMenu.getPopupMenu();
					} else if (ownerPopupMenu != null) {
						popupMenu = ownerPopupMenu;
					} else {
						popupMenu = null;
					}
					if (popupMenu != null) {
						// The originals are saved before they are replaced, so uninstallMenu can
						// put them back.
						popupMenuLayoutManager = popupMenu.getLayout();
						popupMenu.setLayout(popupMenuLayout);
						popupMenuBorder = popupMenu.getBorder();
						// The existing border stays outside and the arrow border goes inside it,
						// so the arrows are drawn within the original frame.
						if (popupMenuBorder != null) {
							popupMenu.setBorder(new CompoundBorder(popupMenuBorder, popupMenuOverflowBorder));
						} else {
							popupMenu.setBorder(popupMenuOverflowBorder);
						}
						// Only these two listeners stay for the whole installation; the others are
						// added when the popup becomes visible.
						popupMenu.addPopupMenuListener(popupMenuListener);
						popupMenu.addPropertyChangeListener("visible", popupMenuPropertyChangeListener);
						lastSelectedMenuElement = null;
					}
				}
			}
		}

		/**
		 * Does nothing when not installed. Removes every listener this class may have added,
		 * whether or not the popup is showing, then restores the saved border and layout.
		 */
		public void uninstallMenu() {
			if (ownerMenu != null || ownerPopupMenu != null) {
				if (popupMenu != null) {
					if (popupMenuAutoScroller != null) {
						popupMenuAutoScroller.stopAutoScrolling();
						popupMenuAutoScroller = null;
					}
					lastSelectedMenuElement = null;
					popupMenu.removeMouseWheelListener(mouseWheelListener);
					Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
					MenuSelectionManager.defaultManager().removeChangeListener(changeListener);
					popupMenu.removePropertyChangeListener("visible", popupMenuPropertyChangeListener);
					popupMenu.removePopupMenuListener(popupMenuListener);
					popupMenu.setBorder(popupMenuBorder);
					popupMenu.setLayout(popupMenuLayoutManager);
					popupMenuBorder = null;
					popupMenuLayoutManager = null;
					popupMenu = null;
				}
			}
		}

	}

}
