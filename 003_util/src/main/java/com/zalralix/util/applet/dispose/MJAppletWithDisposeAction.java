/*
 * Adds teardown to the lifecycle-locked applet: the root pane's dispose actions are fired, the
 * content pane is emptied and the menu bar is dropped. One of two exclusive paths does this,
 * chosen by useDestroyOnEDT: a one-shot hierarchy listener or destroyImplementation. It also wraps
 * the root layout to fit an optional title strip above the root pane's children. Off the event
 * thread, calls that come from a gray-box painter frame skip validation, child changes and
 * painting.
 */
package com.zalralix.util.applet.dispose;

import com.zalralix.util.MJDisposeActionWindowListener;
import com.zalralix.util.MJEventUtil;
import com.zalralix.util.MJGuiUtils;
import com.zalralix.util.MPlatform;
import com.zalralix.util.MThisPlatform;
import com.zalralix.util.WorkAround16512;
import com.zalralix.util.applet.lifecycle.MJAppletWithLifeCycleLock;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JRootPane;

public class MJAppletWithDisposeAction extends MJAppletWithLifeCycleLock {
	/**
	 * Direct child of the root pane; while it is null, JRootLayout acts like the wrapped layout.
	 */
	private JComponent menuBarTitle = null;

	public MJAppletWithDisposeAction() {
		super();
		// When true, this listener does the teardown and destroyImplementation skips its own.
		if(useDestroyOnEDT())
			addHierarchyListener(new HierarchyListener() {
				@Override
				public void hierarchyChanged(final HierarchyEvent evt) {
					final long changeFlags = evt.getChangeFlags();
					if((changeFlags & HierarchyEvent.SHOWING_CHANGED)!=0 && !isShowing()) {
						destroyOnEDT();
						// Removing itself limits this path to one teardown, even if the applet is
						// shown and hidden again.
						removeHierarchyListener(this);
					}
				}
			});
		WorkAround16512.useHeavyWeightPopup(getRootPane());
	}

	/**
	 * True only for an applet in Safari on Mac OS X 10.6 or newer.
	 */
	protected boolean useDestroyOnEDT() {
		final MPlatform thisPlatform = MThisPlatform.getThisPlatform();
		return thisPlatform.isApplet() && thisPlatform.isSafari() && thisPlatform.isMacOSX106OrNewer();
	}

	/**
	 * Dispose actions fire while the content pane and menu bar are still attached;
	 * destroyImplementation repeats these three steps.
	 */
	protected void destroyOnEDT() {
		MJDisposeActionWindowListener.fireDisposeActions(getRootPane());
		getContentPane().removeAll();
		setJMenuBar(null);
	}

	@Override
	protected JRootPane createRootPane() {
		return new JRootPane() {
			@Override
			protected LayoutManager createRootLayout() {
				return new JRootLayout(super.createRootLayout());
			}

			// Delegates to the wrapped layout and adds the title height. Unqualified
			// getComponents, getContentPane and getWidth calls resolve to the enclosing root pane,
			// not the applet.
			final class JRootLayout implements LayoutManager2, Serializable {
				final LayoutManager originalRootLayout;

				public JRootLayout(final LayoutManager rootLayout) {
					originalRootLayout = rootLayout;
				}

				@Override
				public Dimension preferredLayoutSize(final Container parent) {
					// Example: a 400 by 300 preferred size with a 20-pixel title gives 400 by 320.
					// Minimum and LayoutManager2 maximum sizes follow the same pattern.
					if(menuBarTitle!=null) {
						final Dimension dimension = originalRootLayout.preferredLayoutSize(parent);
						dimension.height += menuBarTitle.getPreferredSize().height;
						return dimension;
					}
					return originalRootLayout.preferredLayoutSize(parent);
				}

				@Override
				public Dimension minimumLayoutSize(final Container parent) {
					if(menuBarTitle!=null) {
						final Dimension dimension = originalRootLayout.minimumLayoutSize(parent);
						dimension.height += menuBarTitle.getMinimumSize().height;
						return dimension;
					}
					return originalRootLayout.minimumLayoutSize(parent);
				}

				@Override
				public Dimension maximumLayoutSize(final Container target) {
					// Without a LayoutManager2 the size is unbounded in both directions and the
					// title is not added.
					if(originalRootLayout instanceof LayoutManager2) {
						final LayoutManager2 layoutManager2 = (LayoutManager2)originalRootLayout;
						if(menuBarTitle!=null) {
							final Dimension dimension = layoutManager2.maximumLayoutSize(target);
							dimension.height += menuBarTitle.getMaximumSize().height;
							return dimension;
						}
						return layoutManager2.maximumLayoutSize(target);
					}
					return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
				}

				@Override
				public void layoutContainer(final Container parent) {
					// After the wrapped layout runs, each other direct child is shifted down and
					// shortened. With a 20-pixel title, a child at y 0 with height 300 ends at y
					// 20 with height 280.
					originalRootLayout.layoutContainer(parent);
					if(menuBarTitle!=null) {
						final int height = menuBarTitle.getPreferredSize().height;
						for(final Component component : getComponents())
							if(component!=menuBarTitle)
								component.setBounds(component.getX(), component.getY() + height, component.getWidth(), component.getHeight() - height);
						// The content pane lives inside the layered pane, not among the direct
						// children, so the loop misses it and it is shortened separately.
						final Container contentPane = getContentPane();
						contentPane.setSize(contentPane.getWidth(), contentPane.getHeight() - height);
						menuBarTitle.setLocation(0, 0);
						menuBarTitle.setSize(getWidth(), height);
					}
				}

				/**
				 * Children are not tracked, because each pass reads the root pane's current
				 * children, so these registration hooks are empty.
				 */
				@Override
				public void addLayoutComponent(final String name, final Component comp) {
				}

				@Override
				public void removeLayoutComponent(final Component comp) {
				}

				@Override
				public void addLayoutComponent(final Component comp, final Object constraints) {
				}

				@Override
				public float getLayoutAlignmentX(final Container target) {
					return 0;
				}

				@Override
				public float getLayoutAlignmentY(final Container target) {
					return 0;
				}

				@Override
				public void invalidateLayout(final Container target) {
				}
			}
		};
	}

	/**
	 * Passing the same reference does nothing. Otherwise the old strip is swapped for the new one,
	 * or for none on null, and the root pane is revalidated.
	 */
	public void setMenuBarTitle(final JComponent menuBarTitle) {
		if(this.menuBarTitle!=menuBarTitle) {
			if(this.menuBarTitle!=null)
				getRootPane().remove(this.menuBarTitle);
			this.menuBarTitle = menuBarTitle;
			if(this.menuBarTitle!=null)
				getRootPane().add(this.menuBarTitle);
			getRootPane().revalidate();
		}
	}

	@Override
	protected void destroyImplementation() {
		// Skipped once the workaround has completed a destroy, or when the hierarchy listener owns
		// teardown; the superclass call always runs.
		if(!isDestroyWorkaroundCalled()) {
			if(!useDestroyOnEDT())
				MJEventUtil.invokeOnEDT(new Runnable() {
					@Override
					public void run() {
						MJDisposeActionWindowListener.fireDisposeActions(getRootPane());
						getContentPane().removeAll();
						setJMenuBar(null);
					}
				});
		}
		super.destroyImplementation();
	}

	/**
	 * On the event thread it returns false without walking the stack. Elsewhere, any frame whose
	 * class name contains the painter name makes it true.
	 */
	private boolean isGrayBoxPainterCall() {
		if(EventQueue.isDispatchThread())
			return false;
		for(final StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace())
			if(stackTraceElement.getClassName().indexOf("sun.plugin.util.GrayBoxPainter")>=0)
				return true;
		return false;
	}

	/**
	 * Only NullPointerException is swallowed; any other exception propagates.
	 */
	private void paintSafe(final Runnable runnable) {
		try {
			runnable.run();
		} catch(final NullPointerException ce) {
			// ignore this NullPointerException
		}
	}

	@Override
	public void validate() {
		// Validation, add and remove are dropped for gray-box painter calls, which leaves the
		// component tree unchanged.
		if(!isGrayBoxPainterCall())
			super.validate();
	}

	@Override
	public void update(final Graphics g) {
		if(!isGrayBoxPainterCall() && MJGuiUtils.isPaintPossible(this))
			paintSafe(new Runnable() {
				@Override
				public void run() {
					MJAppletWithDisposeAction.super.update(g);
				}
			});
	}

	@Override
	public void paint(final Graphics g) {
		if(!isGrayBoxPainterCall() && MJGuiUtils.isPaintPossible(this))
			paintSafe(new Runnable() {
				@Override
				public void run() {
					MJAppletWithDisposeAction.super.paint(g);
				}
			});
	}

	@Override
	public void paintAll(final Graphics g) {
		if(!isGrayBoxPainterCall() && MJGuiUtils.isPaintPossible(this))
			paintSafe(new Runnable() {
				@Override
				public void run() {
					MJAppletWithDisposeAction.super.paintAll(g);
				}
			});
	}

	@Override
	public void paintComponents(final Graphics g) {
		if(!isGrayBoxPainterCall() && MJGuiUtils.isPaintPossible(this))
			paintSafe(new Runnable() {
				@Override
				public void run() {
					MJAppletWithDisposeAction.super.paintComponents(g);
				}
			});
	}

	@Override
	protected void addImpl(final Component comp, final Object constraints, final int index) {
		if(!isGrayBoxPainterCall())
			super.addImpl(comp, constraints, index);
	}

	@Override
	public void remove(final Component comp) {
		if(!isGrayBoxPainterCall())
			super.remove(comp);
	}

	@Override
	public void remove(final int index) {
		if(!isGrayBoxPainterCall())
			super.remove(index);
	}

	@Override
	public void removeAll() {
		if(!isGrayBoxPainterCall())
			super.removeAll();
	}

	/**
	 * One shared Callable reaches the superclass getGraphics that the override below hides.
	 */
	private final Callable<Graphics> getGraphicsCallable = new Callable<Graphics>() {
		@Override
		public Graphics call() {
			return MJAppletWithDisposeAction.super.getGraphics();
		}
	};

	@Override
	public Graphics getGraphics() {
		return MJGuiUtils.getGraphics(this, getGraphicsCallable);
	}

	private final Callable<Point> getLocationOnScreenCallable = new Callable<Point>() {
		@Override
		public Point call() {
			return MJAppletWithDisposeAction.super.getLocationOnScreen();
		}
	};

	@Override
	public Point getLocationOnScreen() {
		return MJGuiUtils.getLocationOnScreen(this, getLocationOnScreenCallable);
	}

	/**
	 * Calling guards entry to the workaround; called is set only after the guarded destroy
	 * returns.
	 */
	private final AtomicBoolean destroyWorkaroundCalling = new AtomicBoolean(false);
	private final AtomicBoolean destroyWorkaroundCalled = new AtomicBoolean(false);

	protected boolean isDestroyWorkaroundCalled() {
		return destroyWorkaroundCalled.get();
	}

	protected void callDestroyWorkAround() {
		// Only the first caller passes compareAndSet, so destroy runs at most once here. Later
		// callers return at once, possibly before the first call finishes.
		if(destroyWorkaroundCalling.compareAndSet(false, true)) {
			destroy();
			destroyWorkaroundCalled.compareAndSet(false, true);
		}
	}

}
