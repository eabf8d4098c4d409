/*
 * Static helpers for AWT and Swing windows: remembering which window was active most recently,
 * keeping keyboard focus manager listeners attached when the focus manager is replaced, bringing
 * windows to the front, reading and changing iconified state, listing frames and their owned
 * windows, and screen geometry. The active-window queue is only filled by the listener that
 * startRecordingLastActiveWindow registers through the managing listener. When that queue gives
 * nothing, getLastActiveWindow falls back to Frame.getFrames. The full screen size is cached on
 * the first getScreenSize call. The available bounds are recomputed from the default screen device
 * on every call.
 */
package com.zalralix.util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public final class McWindowUtil {

	/**
	 * List of weak references ordered from most to least recently activated, so a window that gets
	 * garbage collected drops out without an explicit remove.
	 */
	private static final class MJActiveWindowQueue {

		/**
		 * The head is the most recently activated window, and each window appears at most once
		 * because addWindow removes any earlier entry for it first.
		 */
		private LinkedList<WeakReference<Window>> activeWindowList = new LinkedList<WeakReference<Window>>();

		private static boolean canWindowBeActivated(final Window window, final boolean mayBeIconifiedWindow) {
			assert window != null : "'window' must be != null";
			// A focusable window qualifies when it is showing; an iconified one qualifies only
			// when the caller allows it, and isWindowIconified is false for every non-Frame, so a
			// hidden dialog never passes.
			if (window.isFocusableWindow() && (window.isShowing() || (mayBeIconifiedWindow && McWindowUtil.isWindowIconified(window)))) {
				return true;
			}
			return false;
		}

		private void removeEmptyReferences() {
			// Rebuilds the list rather than removing in place, which keeps the order of the
			// surviving entries.
			final LinkedList<WeakReference<Window>> newActiveWindowList = new LinkedList<WeakReference<Window>>();
			for (Iterator<WeakReference<Window>> iterator = activeWindowList.iterator(); iterator.hasNext();) {
				final WeakReference<Window> previouslyActiveWindow = iterator.next();
				assert previouslyActiveWindow != null :
					"Internal inconsistency error, 'previouslyActiveWindow' expected to be != null";
				if (previouslyActiveWindow.get() != null) {
					newActiveWindowList.addLast(previouslyActiveWindow);
				}
			}
			activeWindowList = newActiveWindowList;
		}

		private void removeWindow(final Window window) {
			assert window != null : "'window' may not be null";
			removeEmptyReferences();
			for (Iterator<WeakReference<Window>> iterator = activeWindowList.iterator(); iterator.hasNext();) {
				final WeakReference<Window> previouslyActiveWindowReference = iterator.next();
				assert previouslyActiveWindowReference != null :
					"Internal inconsistency error, 'previouslyActiveWindowReference' expected to be != null";
				if (previouslyActiveWindowReference.get() == window) {
					// Removing by reference and then breaking at once avoids advancing the
					// iterator over a list that was just modified.
					activeWindowList.remove(previouslyActiveWindowReference);
					break;
				}
			}
		}

		public void addWindow(final Window window) {
			assert window != null : "'window' may not be null";
			removeWindow(window);
			activeWindowList.addFirst(new WeakReference<Window>(window));
		}

		/**
		 * Walks from the most recent entry and returns the first window that may be activated;
		 * entries whose window is cleared or no longer displayable are removed on the way.
		 */
		private Window getLastActiveWindow(final boolean includeIconifiedWindows) {
			removeEmptyReferences();
			for (Iterator<WeakReference<Window>> iterator = activeWindowList.iterator(); iterator.hasNext();) {
				final WeakReference<Window> previouslyActiveWindowReference = iterator.next();
				assert previouslyActiveWindowReference != null :
					"Internal inconsistency error, 'previouslyActiveWindowReference' expected to be != null";
				final Window previouslyActiveWindow = previouslyActiveWindowReference.get();
				if (previouslyActiveWindow != null) {
					if (canWindowBeActivated(previouslyActiveWindow, includeIconifiedWindows)) {
						return previouslyActiveWindow;
					} else if (!previouslyActiveWindow.isDisplayable()) {
						activeWindowList.remove(previouslyActiveWindowReference);
						// A fresh iterator after each removal avoids concurrent modification;
						// earlier entries are checked again, but they are still displayable and
						// stay in the list.
						iterator = activeWindowList.iterator();
					}
				} else {
					// A reference can be cleared by the garbage collector even after
					// removeEmptyReferences ran at the start.
					activeWindowList.remove(previouslyActiveWindowReference);
					iterator = activeWindowList.iterator();
				}
			}
			return null;
		}

		public Window getLastActiveWindow() {
			// Two passes give showing windows priority: with queue [iconified frame A, showing
			// dialog B], B is returned even though A was active more recently.
			final Window lastNonIconfiedWindow = getLastActiveWindow(false);
			if (lastNonIconfiedWindow != null) {
				return lastNonIconfiedWindow;
			} else {
				return getLastActiveWindow(true);
			}
		}

	}

	/**
	 * Shared by all callers; it is fed only by the listener installed in
	 * startRecordingLastActiveWindow.
	 */
	private static MJActiveWindowQueue activeWindowQueue = new MJActiveWindowQueue();

	/**
	 * Singleton that keeps a registry of listeners by property name and mirrors them onto the
	 * current KeyboardFocusManager, moving all of them when the manager it watches stops managing
	 * focus.
	 */
	private static final class MJManagingKeyboardFocusManagerListener implements PropertyChangeListener {

		/**
		 * Fixed when the singleton is created and swapped in propertyChange when a new focus
		 * manager takes over.
		 */
		private KeyboardFocusManager keyboardFocusManagerListenedTo = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		private final Map<String, Set<PropertyChangeListener>> propertyChangeListeners = new HashMap<String, Set<PropertyChangeListener>>();
		/**
		 * Created lazily by the first add or remove call; its constructor attaches to the focus
		 * manager current at that moment.
		 */
		private static MJManagingKeyboardFocusManagerListener managingKeyboardFocusManagerListener;

		public static MJManagingKeyboardFocusManagerListener getManagingKeyboardFocusManagerListener() {
			if (managingKeyboardFocusManagerListener == null) {
				managingKeyboardFocusManagerListener = new MJManagingKeyboardFocusManagerListener();
			}
			return managingKeyboardFocusManagerListener;
		}

		private MJManagingKeyboardFocusManagerListener() {
			// Watching managingFocus on the manager is how this class notices that the manager has
			// been replaced.
			keyboardFocusManagerListenedTo.addPropertyChangeListener("managingFocus", this);
		}

		private void addPropertyChangeListener(final String propertyName, final PropertyChangeListener propertyChangeListener) {
			assert propertyName != null : "'propertyName' must be != null";
			assert propertyChangeListener != null : "'propertyChangeListener' must be != null";
			final Set<PropertyChangeListener> propertyChangeListenersForPropertyName = propertyChangeListeners.get(propertyName);
			// The registry is a set, so adding the same pair twice leaves one entry there, while
			// the call to the focus manager below runs on every add.
			if (propertyChangeListenersForPropertyName != null) {
				propertyChangeListenersForPropertyName.add(propertyChangeListener);
			} else {
				final Set<PropertyChangeListener> newPropertyChangeListenersForPropertyName = new HashSet<PropertyChangeListener>();
				newPropertyChangeListenersForPropertyName.add(propertyChangeListener);
				propertyChangeListeners.put(propertyName, newPropertyChangeListenersForPropertyName);
			}
			keyboardFocusManagerListenedTo.addPropertyChangeListener(propertyName, propertyChangeListener);
		}

		private void removePropertyChangeListener(final String propertyName, final PropertyChangeListener propertyChangeListener) {
			assert propertyName != null : "'propertyName' must be != null";
			assert propertyChangeListener != null : "'propertyChangeListener' must be != null";
			final Set<PropertyChangeListener> propertyChangeListenersForPropertyName = propertyChangeListeners.get(propertyName);
			if (propertyChangeListenersForPropertyName != null) {
				propertyChangeListenersForPropertyName.remove(propertyChangeListener);
				// Dropping an empty set keeps propertyChange from iterating names that have no
				// listeners left.
				if (propertyChangeListenersForPropertyName.isEmpty()) {
					propertyChangeListeners.remove(propertyName);
				}
			}
			// Runs even when the pair was never in the registry.
			keyboardFocusManagerListenedTo.removePropertyChangeListener(propertyName, propertyChangeListener);
		}

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			final Object newValue = evt.getNewValue();
			// Only an explicit false starts the migration; true or any non-Boolean value is
			// ignored.
			if ((newValue instanceof Boolean) && !(Boolean)newValue) {
				if (keyboardFocusManagerListenedTo != null) {
					// Listeners are first detached from the old manager, then the field is
					// switched, then they are attached again, so each listener ends up on one
					// manager only.
					for (String propertyName : propertyChangeListeners.keySet()) {
						for (PropertyChangeListener propertyChangeListener : propertyChangeListeners.get(propertyName)) {
							keyboardFocusManagerListenedTo.removePropertyChangeListener(propertyName, propertyChangeListener);
						}
					}
					keyboardFocusManagerListenedTo.removePropertyChangeListener("managingFocus", this);
					keyboardFocusManagerListenedTo = KeyboardFocusManager.getCurrentKeyboardFocusManager();
					for (String propertyName : propertyChangeListeners.keySet()) {
						for (PropertyChangeListener propertyChangeListener : propertyChangeListeners.get(propertyName)) {
							keyboardFocusManagerListenedTo.addPropertyChangeListener(propertyName, propertyChangeListener);
						}
					}
					// Re-registering itself on the new manager lets it catch the next replacement
					// too.
					keyboardFocusManagerListenedTo.addPropertyChangeListener("managingFocus", this);
				}
			}
		}

	}

	public static void addKeyboardFocusManagerPropertyChangeListener(final String propertyName, final PropertyChangeListener propertyChangeListener) {
		assert propertyName != null : "'propertyName' must be != null";
		assert propertyChangeListener != null : "'propertyChangeListener' must be != null";
		// Goes through the singleton so the listener follows any later focus manager replacement.
		MJManagingKeyboardFocusManagerListener.getManagingKeyboardFocusManagerListener().addPropertyChangeListener(propertyName, propertyChangeListener);
	}

	public static void removeKeyboardFocusManagerPropertyChangeListener(final String propertyName, final PropertyChangeListener propertyChangeListener) {
		assert propertyName != null : "'propertyName' must be != null";
		assert propertyChangeListener != null : "'propertyChangeListener' must be != null";
		MJManagingKeyboardFocusManagerListener.getManagingKeyboardFocusManagerListener().removePropertyChangeListener(propertyName, propertyChangeListener);
	}

	/**
	 * Filled once by getScreenSize and never refreshed, so later changes in resolution are not
	 * seen.
	 */
	private static Dimension screenSize = null;

	public static void moveWindowToFront(final Window window) {
		// Frames take the path that also de-iconifies them; other windows only get focus and
		// toFront.
		if (window instanceof Frame) {
			moveFrameToFront((Frame)window);
		} else {
			// The work is deferred to the event dispatch thread, so the window has not moved yet
			// when this method returns.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					final Component mostRecentFocusOwner = window.getMostRecentFocusOwner();
					// Focus is requested only from a component that is showing and focusable, and
					// before toFront.
					if ((mostRecentFocusOwner != null) && mostRecentFocusOwner.isShowing() && mostRecentFocusOwner.isFocusable()) {
						mostRecentFocusOwner.requestFocus();
					}
					window.toFront();
				}
			});

		}
	}

	public static void moveFrameToFront(final Frame frame) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Restores the frame before requesting focus and calling toFront.
				McWindowUtil.deIconifyFrame(frame);
				final Component mostRecentFocusOwner = frame.getMostRecentFocusOwner();
				if ((mostRecentFocusOwner != null) && mostRecentFocusOwner.isShowing() && mostRecentFocusOwner.isFocusable()) {
					mostRecentFocusOwner.requestFocus();
				}
				frame.toFront();
			}
		});
	}

	@SuppressWarnings("UnusedDeclaration")
	public static void iconifyFrame(final Frame frame) {
		int state = frame.getExtendedState();
		if ((state & Frame.ICONIFIED) == 0) {
			// Setting the bit with OR keeps the other state bits: MAXIMIZED_BOTH (6) becomes 7.
			state |= Frame.ICONIFIED;
			frame.setExtendedState(state);
		}
	}

	public static void deIconifyFrame(final Frame frame) {
		int state = frame.getExtendedState();
		if ((state & Frame.ICONIFIED) > 0) {
			// XOR clears the bit only because the check above proves it is set, so 7 becomes 6 and
			// the maximized state survives.
			state ^= Frame.ICONIFIED;
			frame.setExtendedState(state);
		}
	}

	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static boolean isWindowIconified(final Window window) {
		assert window != null : "'window' must be != null";
		// A non-Frame window is always reported as not iconified.
		return ((window instanceof Frame) && ((((Frame)window).getExtendedState() & Frame.ICONIFIED) != 0));
	}

	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static boolean isFrameKnown(final Object frame) {
		if (frame != null) {
			final Frame[] frames = Frame.getFrames();
			if (frames != null) {
				for (Frame knownFrame : frames) {
					if (knownFrame == frame) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns the first showing modal dialog directly owned by a frame, in getFrames order;
	 * dialogs owned by other dialogs are not examined.
	 */
	public static Dialog getModalDialog() {
		final Frame[] frames = Frame.getFrames();
		if ((frames != null) && (frames.length > 0)) {
			for (Frame frame : frames) {
				assert frame != null : "'frame' expected to be != null";
				final Window[] ownedWindows = frame.getOwnedWindows();
				if ((ownedWindows != null) && (ownedWindows.length > 0)) {
					for (Window ownedWindow : ownedWindows) {
						if ((ownedWindow instanceof Dialog) && ownedWindow.isShowing() && ((Dialog)ownedWindow).isModal()) {
							return (Dialog)ownedWindow;
						}
					}
				}
			}
			return null;
		} else {
			return null;
		}

	}

	/**
	 * Recurses through the ownership tree, so grandchildren are included; the set removes
	 * duplicates.
	 */
	private static Set<Window> getOwnedWindows(final Window windowOwner) {
		assert windowOwner != null : "'windowOwner' must be != null";
		final Window[] ownedWindows = windowOwner.getOwnedWindows();
		final HashSet<Window> windows = new HashSet<Window>();
		for (final Window window : ownedWindows) {
			windows.add(window);
			windows.addAll(getOwnedWindows(window));
		}
		return windows;
	}

	/**
	 * @return Returns a set containing all windows known to the application.
	 */
	public static Set<Window> getWindows() {
		// Only frames are used as roots, so ownerless windows that are not frames are left out.
		final Frame[] frames = Frame.getFrames();
		final HashSet<Window> windows = new HashSet<Window>();
		for (final Frame frame : frames) {
			windows.add(frame);
			windows.addAll(getOwnedWindows(frame));
		}
		return windows;
	}

	/**
	 * Returns the first frame in getFrames order, whether or not it is showing.
	 */
	private static Frame getFirstWindow() {
		final Frame[] frames = Frame.getFrames();
		if ((frames != null) && (frames.length > 0)) {
			final Frame frame = frames[0];
			assert frame != null : "'frame' expected to be != null";
			return frame;
		} else {
			return null;
		}
	}

	/**
	 * Only frames are checked, so an active dialog is never returned here.
	 */
	public static Frame getFirstActiveWindow() {
		final Frame[] frames = Frame.getFrames();
		if ((frames != null) && (frames.length > 0)) {
			for (Frame frame : frames) {
				assert frame != null : "'frame' expected to be != null";
				if (frame.isActive()) {
					return frame;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * The argument is only asserted; the listener is attached through the managing listener to
	 * whatever manager is current, and each call adds another listener.
	 */
	public static void startRecordingLastActiveWindow(@SuppressWarnings("UnusedParameters") final KeyboardFocusManager keyboardFocusManager) {
		assert keyboardFocusManager != null : "'keyboardFocusManager' must be != null";
		addKeyboardFocusManagerPropertyChangeListener("activeWindow", new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				final Window newValue = (Window)evt.getNewValue();
				// A null new value, as when no window of the application is active, is ignored, so
				// the queue keeps its last entries.
				if (newValue != null) {
					activeWindowQueue.addWindow(newValue);
				}
			}
		});
	}

	/**
	 * @return Returns the last window which had focus. If there is no such a window, the first active window &mdash; if any &mdash; is returned.
	 * If there are no active windows, the first window is returned &mdash; if any &mdash; otherwise {@code null} is returned.
	 */
	public static Window getLastActiveWindow() {

		// The queue stays empty unless startRecordingLastActiveWindow was called, in which case
		// this falls back to the frame list.
		final Window lastActiveWindow = activeWindowQueue.getLastActiveWindow();
		if (lastActiveWindow != null) {
			return lastActiveWindow;
		} else {
			final Frame firstActiveWindow = getFirstActiveWindow();
			if (firstActiveWindow != null) {
				return firstActiveWindow;
			} else {
				return getFirstWindow();
			}
		}
	}

	public static Dimension getScreenSize() {
		if (screenSize == null) {
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		}
		return screenSize;
	}

	@SuppressWarnings("WeakerAccess")
	public static Rectangle getAvailableScreenBounds() {
		final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice graphicsDevice = graphicsEnvironment.getDefaultScreenDevice();
		final GraphicsConfiguration graphicsConfiguration = graphicsDevice.getDefaultConfiguration();
		final Rectangle screenBounds = graphicsConfiguration.getBounds();
		final Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);
		return new Rectangle(screenBounds.x + screenInsets.left,
				screenBounds.y + screenInsets.top,
				screenBounds.width - screenInsets.left - screenInsets.right,
				screenBounds.height - screenInsets.top - screenInsets.bottom);
	}

	public static Dimension getAvailableScreenSize() {
		return getAvailableScreenBounds().getSize();
	}

	public static void placeFrameInsideAvailableScreenBounds(final Component frame) {
		final Rectangle availableScreenBounds = getAvailableScreenBounds();
		final Rectangle frameBounds = frame.getBounds();
		// Delta is one eighth of width plus height: with bounds (0, 0, 1920, 1040), delta = 370,
		// and at least that many pixels of the frame stay reachable.
		final int delta = (availableScreenBounds.width + availableScreenBounds.height) / 8;
		// Example: x = -1000 and width = 400 put the right edge at -600, below 370, so x becomes
		// 370 - 400 = -30.
		if ((frameBounds.x + frameBounds.width) < (availableScreenBounds.x + delta)) {
			frame.setLocation(availableScreenBounds.x + delta - frameBounds.width, frameBounds.y);
		}
		// A left edge beyond 1920 - 370 = 1550 is pulled back to 1550.
		if (frameBounds.x > (availableScreenBounds.x + availableScreenBounds.width - delta)) {
			frame.setLocation(availableScreenBounds.x + availableScreenBounds.width - delta, frameBounds.y);
		}
		// Reads frame.getX() so a horizontal move made above is kept, while the checks still use
		// the original snapshot in frameBounds.
		if (frameBounds.y < availableScreenBounds.y) {
			frame.setLocation(frame.getX(), availableScreenBounds.y);
		}
		// The top edge can sit no lower than 1040 - 370 = 670.
		if (frameBounds.y > (availableScreenBounds.y + availableScreenBounds.height - delta)) {
			frame.setLocation(frame.getX(), availableScreenBounds.y + availableScreenBounds.height - delta);
		}
	}

	/**
	 * Centers within the available bounds: an 800x600 window in (0, 0, 1920, 1040) goes to (560,
	 * 220), and a window larger than the area gets a negative offset.
	 */
	public static void centerWindow(final Window window) {
		final Rectangle availableScreenBounds = getAvailableScreenBounds();
		final int w = window.getBounds().width;
		final int h = window.getBounds().height;
		window.setBounds(availableScreenBounds.x + (availableScreenBounds.width - w) / 2,
				availableScreenBounds.y + (availableScreenBounds.height - h) / 2, w, h);
	}

	/**
	 * Centers the specified window horizontally, but the vertical position is left unchanged.
	 */
	public static void centerWindowHorizontally(final Window window) {
		// Uses the cached full screen size with origin 0, not the available bounds that
		// centerWindow uses.
		final Dimension screensize = getScreenSize();
		final int w = window.getBounds().width;
		final Rectangle r = window.getBounds();
		window.setBounds((screensize.width - w) / 2, r.y, w, r.height);
	}

	public static Dimension getPreferredFrameSize() {
		final Dimension availableScreenSize = getAvailableScreenSize();
		// 60 pixels smaller than the available area in each dimension, clamped at zero.
		return new Dimension(Math.max(0, availableScreenSize.width - 60), Math.max(0, availableScreenSize.height - 60));
	}

	/**
	 * Set window-bounds as a fraction of the screen-size.
	 */
	public static void setBoundsRelativeWindow(final Window win, final double x, final double y, final double width, final double height) {
		// Fractions apply to the cached full screen size: 0.25, 0.1, 0.5, 0.8 on 1920x1080 give
		// (480, 108, 960, 864).
		final Dimension screensize = getScreenSize();
		final double screen_width = screensize.width;
		final double screen_height = screensize.height;
		win.setBounds(
				(int)Math.round(screen_width * x), (int)Math.round(screen_height * y),
				(int)Math.round(screen_width * width), (int)Math.round(screen_height * height)
		);
	}

}
