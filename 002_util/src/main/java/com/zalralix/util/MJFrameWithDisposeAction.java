package com.zalralix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.UIManager;

/**
 * JFrame that runs registered dispose actions and empties its content and menus on dispose. It
 * also keeps the modal dialog in front.
 */
public class MJFrameWithDisposeAction extends JFrame {

	private boolean isDoLayoutAllowed = true;
	private boolean isFirstRepaint = false;
	private Rectangle originalBounds;
	private Integer originalFrameState;

	public MJFrameWithDisposeAction() {
		super();
	}

	public MJFrameWithDisposeAction(final GraphicsConfiguration gc) {
		super(gc);
	}

	public MJFrameWithDisposeAction(final String title) {
		super(title);
	}

	public MJFrameWithDisposeAction(final String title, final GraphicsConfiguration gc) {
		super(title, gc);
	}

	/*
	 * Whether all window listeners are removed once the frame has been closed.
	 */
	protected boolean disposeWhenClosing() {
		return true;
	}

	@SuppressWarnings("serial")
	@Override
	protected void frameInit() {
		super.frameInit();

		final JPanel glassPane = new JPanel() {
			private boolean isWaitCursor() {
				// The glass pane only takes mouse input while a wait or custom cursor is shown.
				switch (getCursor().getType()) {
					case Cursor.CUSTOM_CURSOR:
					case Cursor.WAIT_CURSOR: {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean contains(final Point p) {
				return isWaitCursor() && super.contains(p);
			}

			@Override
			public boolean inside(final int x, final int y) {
				return isWaitCursor() && super.inside(x, y);
			}
		};
		glassPane.setOpaque(false);
		glassPane.setName("ZalralixGlassPane");
		setGlassPane(glassPane);
		// Always visible. Mouse input is filtered through contains/inside, so the pane can stay
		// installed. Made visible once installed, as setGlassPane gives it the old pane's visibility.
		glassPane.setVisible(true);

		if (disposeWhenClosing()) {
			this.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(final WindowEvent we) {
					// Takes a snapshot array, so removing listeners, this one included, while
					// iterating is fine.
					final WindowListener[] listeners = MJFrameWithDisposeAction.this.getListeners(WindowListener.class);
					for (int i = 0; i < listeners.length; i++) {
						MJFrameWithDisposeAction.this.removeWindowListener(listeners[i]);
					}
				}
			});
		}

		/*
		 * because the modal dialogs can go in the background of the frame
		 * we need to set the focus back to the dialog in case of changing the focus on the frame
		 */
		addWindowListener(new WindowAdapter() {
			private void bringDialogToFront() {
				// Deferred rather than run inside the window event, so the dialog is raised after
				// the frame's own opening or activation finishes.
				MJEventUtil.invokeLastWhenIdle(new Runnable() {
					public void run() {
						final Dialog modalDialog = MJWindowUtil.getModalDialog();
						if (modalDialog != null &&
								// we must not bring the dialog to front if it is listed always on top
								!modalDialog.isAlwaysOnTop() &&
								// we must not bring file dialogs to front on mac
								!(MThisPlatform.getThisPlatform().isMacOSX() && modalDialog instanceof FileDialog)) {
							modalDialog.toFront();
						}
					}
				});
			}
			@Override
			public void windowOpened(final WindowEvent event) {
				bringDialogToFront();
			}
			@Override
			public void windowActivated(final WindowEvent event) {
				bringDialogToFront();
			}
		});

		// The background color is painted while layout is not allowed.
		setBackground(getResizeFrameBackgroundColor());

		WorkAround16512.useHeavyWeightPopup(getRootPane());

		final MPlatform thisPlatform = MThisPlatform.getThisPlatform();
		if (thisPlatform.isMacOSX() && thisPlatform.isJava170OrNewer()) {
			// Re-install the AWT menu bar whenever the frame gains focus
			addWindowFocusListener(new WindowAdapter() {
				@Override
				public void windowGainedFocus(final WindowEvent e) {
					final java.awt.MenuBar menu = getMenuBar();
					if (menu != null) {
						// Frame.setMenuBar returns early when given the menu bar it already has,
						// so clearing it first forces a real re-install.
						MJFrameWithDisposeAction.this.setMenuBar(null);
						MJFrameWithDisposeAction.this.setMenuBar(menu);
					}
				}
			});
		}
	}

	@Override
	public void addWindowListener(final WindowListener l) {
		// Removing first means a listener added twice is registered once and receives each event
		// once.
		super.removeWindowListener(l);
		super.addWindowListener(l);
	}

	private void emptyFrame() {
		getContentPane().removeAll();
		// The Swing menus are emptied before the menu bar is detached, while it is still
		// reachable.
		emptyMenuBar(this.getJMenuBar());
		this.setJMenuBar(null);
		this.setMenuBar(null);
	}


	private void emptyMenuBar(final JMenuBar mb) {
		if (mb != null) {
			final int count = mb.getMenuCount();
			for (int i = 0; i < count; i++) {
				emptyMenu(mb.getMenu(i));
			}
			mb.removeAll();
		}
	}

	private void emptyMenu(final JMenu menu) {
		if (menu != null) {
			final int count = menu.getMenuComponentCount();
			for (int i = 0; i < count; i++) {
				final Component c = menu.getMenuComponent(i);
				// Only JMenu submenus are recursed into. Plain items go with removeAll.
				if (c instanceof JMenu) {
					emptyMenu((JMenu) c);
				}
			}
			menu.removeAll();
		}
	}


	@Override
	public void dispose() {
		// Order matters: dispose actions fire while the root pane still holds its content, then
		// the frame is emptied, then disposed.
		MJDisposeActionWindowListener.fireDisposeActions(this.getRootPane());
		emptyFrame();
		super.dispose();
	}

	@Override
	public void doLayout() {
		// Layout is skipped entirely while it is not allowed.
		if (isDoLayoutAllowed) {
			super.doLayout();
		}
	}


	/**
	 * Panel.background from the current look and feel, or null if it defines none.
	 */
	private Color getResizeFrameBackgroundColor() {
		final Color color = UIManager.getColor("Panel.background");
		if (color != null) {
			return color;
		}
		return null;
	}


	@Override
	@SuppressWarnings("deprecation")
	public void update(final Graphics g) {
		if (isDoLayoutAllowed) {
			super.update(g);
			isFirstRepaint = false;
		} else if (!isFirstRepaint) {
			if (getResizeFrameBackgroundColor() != null) {
				super.update(g);
			}
		}
	}



	@Override
	@SuppressWarnings("deprecation")
	public void paint(final Graphics g) {
		if (isDoLayoutAllowed) {
			super.paint(g);
			isFirstRepaint = false;
		} else if (!isFirstRepaint) {
			// Instead of painting children, the whole frame is filled with the panel background.
			// Nothing is painted if there is no colour.
			final Color color = getResizeFrameBackgroundColor();
			if (color != null) {
				g.setColor(color);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}
	}

	/*
	 * Marks every Swing component in this frame, except menu bars, as completely clean
	 * in the RepaintManager.
	 */
	public void validateDirtyComponents() {
		validateDirtyComponents(this);
	}

	/**
	 * Depth-first over the component tree. A null container is ignored.
	 */
	private void validateDirtyComponents(final Container anyContainer) {
		if (anyContainer != null) {
			validateDirtyComponent(anyContainer);
			final Component[] comps = anyContainer.getComponents();
			for (final Component comp : comps) {
				validateDirtyComponent(comp);
				if (comp instanceof Container) {
					validateDirtyComponents((Container) comp);
				}
			}
		}
	}


	private void validateDirtyComponent(final Component comp) {
		if (comp instanceof JComponent) {
			final JComponent c = (JComponent) comp;
			// Menu bars are left dirty so they still repaint.
			if (!(c instanceof JMenuBar)) {
				RepaintManager.currentManager(this).markCompletelyClean(c);
			}
		}
	}

	/**
	 * Either value may be null. The saved state then falls back to the current extended state.
	 */
	public void setOriginalFrameBoundsAndState(final Rectangle originalBounds, final Integer originalFrameState) {
		this.originalBounds = originalBounds;
		this.originalFrameState = originalFrameState;
	}

	/**
	 * Returns getExtendedState(), except on Mac OS X when the bounds equal those recorded by
	 * setOriginalFrameBoundsAndState.
	 */
	public int getExtendedFrameStateToSave() {
		// On Mac OS X, keep the original lowest state bit if the frame bounds are unchanged
		if (MThisPlatform.getThisPlatform().isMacOSX()) {
			if (originalBounds != null && originalFrameState != null) {
				if (originalBounds.equals(getBounds())) {
					// Not resized during this invocation
					final int extendedStateWithoutMaximize = ~1 & getExtendedState();
					final int maximizedFlag = 1 & originalFrameState;
					return extendedStateWithoutMaximize | maximizedFlag;
				} else {
					return getExtendedState();
				}
			}
			return getExtendedState();
		} else {
			return getExtendedState();
		}
	}

}
