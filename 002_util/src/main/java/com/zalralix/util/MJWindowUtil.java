/*
 * Static helpers for Swing and AWT windows: raising and iconifying windows, finding visible or
 * modal windows, computing usable screen areas, and positioning windows or rectangles within them.
 * Once startRecordingLastActiveWindow is called, a listener on the focus manager's "activeWindow"
 * property fills a queue of weak references. getLastActiveWindow then returns the most recently
 * activated window that can still take focus, or falls back to an active or first frame.
 * Focus-manager listeners added here are routed through one managing listener, which moves them to
 * a new KeyboardFocusManager when the current one is replaced. The screen helpers subtract the
 * toolkit's insets from each device's bounds and pick the screen a component overlaps most; the
 * shared queue and the cached screen size are static and held without locking.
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
import java.awt.MenuBar;
import java.awt.MenuContainer;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import net.roydesign.mac.MRJAdapter;

public final class MJWindowUtil {

	/**
	 * Keeps windows in most-recently-activated-first order as weak references, so recording a
	 * window does not keep it from being garbage collected; entries whose referent is gone are
	 * dropped lazily on each removal or lookup.
	 */
	private static final class MJActiveWindowQueue {

		/**
		 * The head is the most recently activated window; addWindow removes any existing entry
		 * first, so each window appears at most once.
		 */
		@SuppressWarnings("unchecked") private LinkedList<WeakReference<Window>> activeWindowList = new LinkedList<WeakReference<Window>>();

		/**
		 * Rebuilds the list rather than removing in place, keeping only references whose window is
		 * still reachable, in their original order.
		 */
		@SuppressWarnings("unchecked")
		private void removeEmptyReferences() {
			LinkedList<WeakReference<Window>> newActiveWindowList = new LinkedList<WeakReference<Window>>();
			for (WeakReference<Window> previouslyActiveWindowReference: activeWindowList) {
				assert previouslyActiveWindowReference != null : "Internal inconsistency error, 'previouslyActiveWindow' expected to be != null";
				Window previouslyActiveWindow = previouslyActiveWindowReference.get();
				if (previouslyActiveWindow != null) {
					newActiveWindowList.addLast(previouslyActiveWindowReference);
				}
			}
			activeWindowList = newActiveWindowList;
		}

		/**
		 * A window qualifies when it can take focus and is on screen; when the safe flag is true,
		 * an iconified frame also qualifies even though it is not showing, which gives the public
		 * lookup its second, more lenient pass.
		 */
		private static boolean canWindowBeActivated(Window window, boolean safe) {
			assert window != null : "'window' must be != null";
			return window.isFocusableWindow() && (window.isShowing() || (safe && MJWindowUtil.isWindowIconified(window)));
		}

		/**
		 * Drops the entry that refers to this window by identity; the loop stops right after the
		 * removal, because advancing a LinkedList iterator after a structural change would throw
		 * ConcurrentModificationException.
		 */
		@SuppressWarnings("unchecked")
		private void removeWindow(Window window) {
			assert window != null : "'window' may not be null";
			removeEmptyReferences();
			for (WeakReference<Window> windowReference : activeWindowList) {
				assert windowReference != null : "Internal inconsistency error, 'previouslyActiveWindowReference' expected to be != null";
				Window reference = windowReference.get();
				if (reference == window) {
					activeWindowList.remove(windowReference);
					break;
				}
			}
		}

		/**
		 * Moves the window to the head, e.g. list [B, A] becomes [A, B] when A is activated again.
		 */
		public void addWindow(Window window) {
			assert window != null : "'window' may not be null";
			removeWindow(window);
			activeWindowList.addFirst(new WeakReference<Window>(window));
		}

		/**
		 * Walks from most to least recent and returns the first window that passes
		 * canWindowBeActivated, or null. Entries whose reference was cleared, or whose window is
		 * no longer displayable, are removed; because that invalidates the iterator, a fresh one
		 * restarts from the head, which only re-checks entries already rejected.
		 */
		private Window getLastActiveWindow(boolean safe) {
			removeEmptyReferences();
			Iterator<WeakReference<Window>> iterator = activeWindowList.iterator();
			while (iterator.hasNext()) {
				WeakReference<Window> previouslyActiveWindowReference = iterator.next();
				assert previouslyActiveWindowReference != null : "Internal inconsistency error, 'previouslyActiveWindowReference' expected to be != null";
				Window previouslyActiveWindow = previouslyActiveWindowReference.get();
				if (previouslyActiveWindow != null) {
					// Window has not been garbage collected yet, but might not be active at the moment
					if (canWindowBeActivated(previouslyActiveWindow, safe)) {
						return previouslyActiveWindow;
					} else {
						// Remove window from queue since it is no longer displayable and will never again be active
						if (!previouslyActiveWindow.isDisplayable()) {
							activeWindowList.remove(previouslyActiveWindowReference);
							iterator = activeWindowList.iterator();
						}
					}
				} else {
					// Remove window from queue since it has been garbage collected and will likely never be active
					activeWindowList.remove(previouslyActiveWindowReference);
					iterator = activeWindowList.iterator();
				}
			}
			return null;
		}

		/**
		 * A showing window is preferred; only when none exists does a second pass accept iconified
		 * frames, so an older visible window wins over a more recent minimized one.
		 */
		public Window getLastActiveWindow() {
			Window result = getLastActiveWindow(false);
			if (result != null) {
				return result;
			}
			// Fall back to windows that are iconified
			return getLastActiveWindow(true);
		}
	}

	// Recording of active windows

	private static MJActiveWindowQueue activeWindowQueue = new MJActiveWindowQueue();

	/**
	 * Singleton that registers listeners on the current KeyboardFocusManager while remembering
	 * them by property name, and that watches the manager's "managingFocus" property; when this
	 * turns false the manager has been replaced, and every remembered listener is moved to the new
	 * current manager.
	 */
	private static class MJManagingKeyboardFocusManagerListener implements PropertyChangeListener {

		private static MJManagingKeyboardFocusManagerListener managingKeyboardFocusManagerListener;

		/**
		 * Creates the singleton on first call, which also hooks it into the focus manager that is
		 * current at that moment.
		 */
		public static MJManagingKeyboardFocusManagerListener getManagingKeyboardFocusManagerListener() {
			if (managingKeyboardFocusManagerListener == null) {
				managingKeyboardFocusManagerListener = new MJManagingKeyboardFocusManagerListener();
			}
			return managingKeyboardFocusManagerListener;
		}

		/**
		 * The manager that every remembered listener is currently registered with; propertyChange
		 * replaces it.
		 */
		private KeyboardFocusManager keyboardFocusManagerListenedTo;
		/**
		 * Property name mapped to the listeners registered for it; a listener added twice for one
		 * name appears here once.
		 */
		private final Map<String, Set<PropertyChangeListener>> propertyChangeListeners = new HashMap<String, Set<PropertyChangeListener>>();

		private MJManagingKeyboardFocusManagerListener() {
			// Hook this listener into the current KeyboardFocusManager
			keyboardFocusManagerListenedTo = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			keyboardFocusManagerListenedTo.addPropertyChangeListener("managingFocus", this);
		}

		/**
		 * Records the pair before passing it to the current manager, so that it can be
		 * re-registered if the manager changes.
		 */
		private void addPropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
			assert propertyName != null : "'propertyName' must be != null";
			assert propertyChangeListener != null : "'propertyChangeListener' must be != null";
			// Remember property name and listener that needs registration
			Set<PropertyChangeListener> listeners = propertyChangeListeners.get(propertyName);
			if (listeners != null) {
				listeners.add(propertyChangeListener);
			} else {
				listeners = new HashSet<PropertyChangeListener>();
				listeners.add(propertyChangeListener);
				propertyChangeListeners.put(propertyName, listeners);
			}
			keyboardFocusManagerListenedTo.addPropertyChangeListener(propertyName, propertyChangeListener);
		}

		/**
		 * Forgets the pair and drops the property name once no listener remains for it; the
		 * listener is unregistered from the current manager even if it was never recorded.
		 */
		private void removePropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
			assert propertyName != null : "'propertyName' must be != null";
			assert propertyChangeListener != null : "'propertyChangeListener' must be != null";
			// Remove property name and listener from set
			Set<PropertyChangeListener> listeners = propertyChangeListeners.get(propertyName);
			if (listeners != null) {
				listeners.remove(propertyChangeListener);
				if (listeners.isEmpty()) {
					propertyChangeListeners.remove(propertyName);
				}
			}
			keyboardFocusManagerListenedTo.removePropertyChangeListener(propertyName, propertyChangeListener);
		}

		/**
		 * Acts only on a Boolean false for "managingFocus", when the watched manager stops
		 * managing focus. Listeners are removed from the old manager, the current manager is
		 * fetched again, and every listener plus this one is registered there, so callers keep
		 * receiving events without registering again.
		 */
		@Override public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			Object newValue = propertyChangeEvent.getNewValue();
			if ((newValue instanceof Boolean) && !((Boolean) newValue).booleanValue() && keyboardFocusManagerListenedTo != null) {
				// Remove all listeners from old KeyboardFocusManager
				for (String propertyName : propertyChangeListeners.keySet()) {
					for (PropertyChangeListener propertyChangeListener : propertyChangeListeners.get(propertyName)) {
						keyboardFocusManagerListenedTo.removePropertyChangeListener(propertyName, propertyChangeListener);
					}
				}
				// Remove this listener
				keyboardFocusManagerListenedTo.removePropertyChangeListener("managingFocus", this);
				// Hook listeners into new KeyboardFocusManager
				keyboardFocusManagerListenedTo = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				for (String propertyName : propertyChangeListeners.keySet()) {
					for (PropertyChangeListener propertyChangeListener : propertyChangeListeners.get(propertyName)) {
						keyboardFocusManagerListenedTo.addPropertyChangeListener(propertyName, propertyChangeListener);
					}
				}
				// Add this listener
				keyboardFocusManagerListenedTo.addPropertyChangeListener("managingFocus", this);
			}
		}
	}

	/**
	 * Listeners added here survive a replacement of the KeyboardFocusManager; the first call
	 * creates the managing listener.
	 */
	public static void addKeyboardFocusManagerPropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
		assert propertyName != null : "'propertyName' must be != null";
		assert propertyChangeListener != null : "'propertyChangeListener' must be != null";
		MJManagingKeyboardFocusManagerListener.getManagingKeyboardFocusManagerListener().addPropertyChangeListener(propertyName, propertyChangeListener);
	}

	/**
	 * Must use the same property name the listener was added with, since listeners are kept per
	 * name.
	 */
	public static void removeKeyboardFocusManagerPropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
		assert propertyName != null : "'propertyName' must be != null";
		assert propertyChangeListener != null : "'propertyChangeListener' must be != null";
		MJManagingKeyboardFocusManagerListener.getManagingKeyboardFocusManagerListener().removePropertyChangeListener(propertyName, propertyChangeListener);
	}

	/**
	 * Filled by getScreenSize on first use and not reset anywhere in this class, so it keeps the
	 * size read at that moment.
	 */
	private static Dimension screenSize = null;

	/**
	 * Frames go through moveFrameToFront, which also restores them from iconified state. Other
	 * windows are handled later on the event dispatch thread: focus returns to the most recent
	 * focus owner if it is still showing and focusable, and then the window is raised.
	 */
	public static void moveWindowToFront(final Window window) {
		if (window instanceof Frame) {
			moveFrameToFront((Frame) window);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override public void run() {
					Component focusOwner = window.getMostRecentFocusOwner();
					if ((focusOwner != null) && focusOwner.isShowing() && focusOwner.isFocusable()) {
						focusOwner.requestFocus();
					}
					window.toFront();
				}
			});
		}
	}

	/**
	 * Deferred with invokeLater so it runs on the event dispatch thread after pending events; the
	 * frame is de-iconified before focus is requested and it is raised.
	 */
	public static void moveFrameToFront(final Frame frame) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				deIconifyFrame(frame);
				Component focusOwner = frame.getMostRecentFocusOwner();
				if ((focusOwner != null) && focusOwner.isShowing() && focusOwner.isFocusable()) {
					focusOwner.requestFocus();
				}
				frame.toFront();
			}
		});
	}

	/**
	 * Sets only the ICONIFIED bit and keeps other state bits such as the maximized ones; an
	 * already iconified frame is left untouched.
	 */
	public static void iconifyFrame(Frame window) {
		int extendedState = window.getExtendedState();
		if ((extendedState & Frame.ICONIFIED) == 0) {
			window.setExtendedState(extendedState | Frame.ICONIFIED);
		}
	}

	/**
	 * XOR clears the bit here because the test has just confirmed it is set; e.g. state 7
	 * (ICONIFIED plus MAXIMIZED_BOTH) becomes 6.
	 */
	public static void deIconifyFrame(Frame window) {
		int extendedState = window.getExtendedState();
		if ((extendedState & Frame.ICONIFIED) > 0) {
			window.setExtendedState(extendedState ^ Frame.ICONIFIED);
		}
	}

	/**
	 * Only Frames carry an extended state, so any other window, such as a Dialog, is reported as
	 * not iconified.
	 */
	public static boolean isWindowIconified(Window window) {
		assert window != null : "'window' must be != null";
		return (window instanceof Frame) && ((((Frame) window).getExtendedState() & Frame.ICONIFIED) != 0);
	}

	/**
	 * Compares by identity against every frame the application has created; null yields false.
	 */
	public static boolean isFrameKnown(Frame frame) {
		if (frame != null) {
			Frame[] frames = Frame.getFrames();
			if (frames != null) {
				for (int i = 0; i < frames.length; i++) {
					if (frames[i] == frame) {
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
	 * Returns the first showing modal Dialog found among windows owned directly by a frame, or
	 * null; a modal dialog owned by another dialog is not examined.
	 */
	public static Dialog getModalDialog() {
		Frame[] frames = Frame.getFrames();
		if ((frames != null) && (frames.length > 0)) {
			for (int i = 0; i < frames.length; i++) {
				Frame frame = frames[i];
				assert frame != null : "'frame' expected to be != null";
				Window[] windows = frame.getOwnedWindows();
				if ((windows != null) && (windows.length > 0)) {
					for (int c = 0; c < windows.length; c++) {
						Window window = windows[c];
						if (window instanceof Dialog) {
							if (((Dialog) window).isShowing() && ((Dialog) window).isModal()) {
								return ((Dialog) window);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Recursively collects every window owned by the owner at any depth; the set removes
	 * duplicates, and recursion ends at windows that own nothing.
	 */
	private static Set<Window> getOwnedWindows(Window windowOwner) {
		assert windowOwner != null : "'windowOwner' must be != null";
		Window[] windows = windowOwner.getOwnedWindows();
		HashSet<Window> result = new HashSet<Window>();
		for (Window window : windows) {
			result.add(window);
			result.addAll(getOwnedWindows(window));
		}
		return result;
	}

	/**
	 * All frames plus everything they own, transitively; a window that no frame reaches through
	 * ownership is not included.
	 */
	public static Set<Window> getWindows() {
		Frame[] frames = Frame.getFrames();
		HashSet<Window> result = new HashSet<Window>();
		for (Frame frame : frames) {
			result.add(frame);
			result.addAll(getOwnedWindows(frame));
		}
		return result;
	}

	/**
	 * The frame that carries MRJAdapter's frameless menu bar is excluded, so that frame alone does
	 * not count as a visible window.
	 */
	public static boolean isAnyWindowVisible() {
		Frame mrjAdapterFrame = getMRJAdapterFrame();
		for (Window window : getWindows()) {
			if ((window != mrjAdapterFrame) && window.isVisible() && window.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null array or null entries count as no visible window.
	 */
	public static boolean isAnyWindowVisible(Window[] windows) {
		if (windows != null) {
			for (Window window : windows) {
				if ((window != null) && window.isVisible() && window.isShowing()) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * True when every showing frame other than the MRJAdapter frame has its ICONIFIED bit set;
	 * also true when no such frame exists, e.g. when all frames are hidden.
	 */
	public static boolean isAllFramesIconized() {
		Frame mrjAdapterFrame = getMRJAdapterFrame();
		Frame[] frames = Frame.getFrames();
		assert frames != null : "internal consistency error, 'frames' expected to be != null";
		for (Frame frame : frames) {
			if ((frame != mrjAdapterFrame) && frame.isVisible() && frame.isShowing()) {
				int extendedState = frame.getExtendedState();
				if ((extendedState & Frame.ICONIFIED) == 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Finds the frame holding the frameless menu bar, trying the Swing JMenuBar through its root
	 * first and then the AWT MenuBar through its parent; null when neither exists or the container
	 * is not a Frame.
	 */
	public static Frame getMRJAdapterFrame() {
		MenuContainer parent = null;
		JMenuBar framelessJMenuBar = MRJAdapter.getFramelessJMenuBar();
		if (framelessJMenuBar != null) {
			parent = SwingUtilities.getRoot(framelessJMenuBar);
		} else {
			MenuBar framelessMenuBar = MRJAdapter.getFramelessMenuBar();
			if (framelessMenuBar != null) {
				parent = framelessMenuBar.getParent();
			}
		}
		if (parent instanceof Frame) {
			return (Frame) parent;
		} else {
			return null;
		}
	}

	/**
	 * The first frame in Frame.getFrames order, whatever its visibility, or null when no frame has
	 * been created.
	 */
	private static Frame getFirstWindow() {
		Frame[] frames = Frame.getFrames();
		if ((frames != null) && (frames.length > 0)) {
			Frame frame = frames[0];
			assert frame != null : "'frame' expected to be != null";
			return frame;
		}
		return null;
	}

	/**
	 * The first frame reporting isActive, or null; an active window that is not a Frame, such as a
	 * Dialog, is not returned.
	 */
	public static Frame getFirstActiveWindow() {
		Frame[] frames = Frame.getFrames();
		if ((frames != null) && (frames.length > 0)) {
			for (int i = 0; i < frames.length; i++) {
				Frame frame = frames[i];
				assert frame != null : "'frame' expected to be != null";
				if (frame.isActive()) {
					return frame;
				}
			}
		}
		return null;
	}

	// Recording of active windows

	public static void startRecordingLastActiveWindow() {
		// Each change of the focus manager's "activeWindow" property pushes the new window to the
		// head of the queue. A null new value is ignored, so the last recorded window stays at the
		// head. Calling this more than once registers another listener each time.
		PropertyChangeListener activeWindowListener = new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
				Window activeWindow = (Window) propertyChangeEvent.getNewValue();
				if (activeWindow != null) {
					activeWindowQueue.addWindow(activeWindow);
				}
			}
		};
		addKeyboardFocusManagerPropertyChangeListener("activeWindow", activeWindowListener);
	}

	/**
	 * Falls back in three steps: the recorded queue (empty unless recording was started), then a
	 * currently active frame, then the first frame; the result is null only if no frame exists.
	 */
	public static Window getLastActiveWindow() {
		Window lastActiveWindow = activeWindowQueue.getLastActiveWindow();
		if (lastActiveWindow != null) {
			return lastActiveWindow;
		}
		Frame firstActiveWindow = getFirstActiveWindow();
		if (firstActiveWindow != null) {
			return firstActiveWindow;
		}
		return getFirstWindow();
	}

	// Access to available screen bounds

	public static Dimension getScreenSize() {
		// The primary screen's size in pixels, taken from the default toolkit on first call.
		if (screenSize == null) {
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		}
		return screenSize;
	}

	/**
	 * Uses the screen device under the mouse pointer, and the default screen when pointer info is
	 * null or reports no device.
	 */
	public static Rectangle getAvailableScreenBoundsForCurrentMouseEvent() {
		PointerInfo pointerInfo = MouseInfo.getPointerInfo();
		if (pointerInfo != null) {
			GraphicsDevice graphicsDevice = pointerInfo.getDevice();
			if (graphicsDevice != null) {
				return getAvailableScreenBounds(graphicsDevice);
			} else {
				return getAvailableScreenBounds();
			}
		} else {
			return getAvailableScreenBounds();
		}
	}

	/**
	 * For a showing component, returns the available bounds of the screen that overlaps the
	 * component's on-screen rectangle the most. For a text component with a visible selection,
	 * that rectangle is the caret's view rectangle one past the caret, so the choice follows the
	 * text cursor rather than the whole field. Hidden components, or ones that overlap no screen,
	 * fall back to the screen under the mouse.
	 */
	public static Rectangle getAvailableScreenBoundsForComponent(Component component) {
		if (component.isShowing()) {
			Rectangle componentBounds = null;
			if (component instanceof JTextComponent) {
				JTextComponent textComponent = (JTextComponent) component;
				Caret caret = textComponent.getCaret();
				if ((caret != null) && caret.isSelectionVisible()) {
					try {
						Document document = textComponent.getDocument();
						if (document != null) {
							// E.g. caret at 4 in a 10-character document gives 5, while caret at
							// 10 gives min(10, 11) = 10, so modelToView never receives a position
							// past the end.
							int dot = Math.min(document.getLength(), textComponent.getCaretPosition() + 1);
							Rectangle caretRectangle = textComponent.modelToView(Math.max(0, dot));
							Point location = caretRectangle.getLocation();
							SwingUtilities.convertPointToScreen(location, textComponent);
							componentBounds = new Rectangle(location, caretRectangle.getSize());
						} else {
							componentBounds = new Rectangle(textComponent.getLocationOnScreen(), textComponent.getSize());
						}
					} catch (BadLocationException e) {
						// This should never happen
						throw new MInternalError("Internal consistency error, unexpected exception", e);
					}
				} else {
					componentBounds = new Rectangle(component.getLocationOnScreen(), component.getSize());
				}
			} else {
				componentBounds = new Rectangle(component.getLocationOnScreen(), component.getSize());
			}
			Rectangle largestIntersectedScreenBounds = null;
			Rectangle bestAvailableScreenBounds = null;
			GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			assert graphicsEnvironment != null : "Internal consistency error, 'graphicsEnvironment' exptected to be != null";
			for (GraphicsDevice device : graphicsEnvironment.getScreenDevices()) {
				assert device != null : "Internal consistency error, 'graphicsDevice' expected to be != null";
				Rectangle availableScreenBounds = getAvailableScreenBounds(device);
				assert availableScreenBounds != null : "Internal consistency error, 'availableScreenBounds' expected to be != null";
				// Empty when the component lies wholly on another screen; such screens are
				// skipped.
				Rectangle screenBounds = availableScreenBounds.intersection(componentBounds);
				if (!screenBounds.isEmpty()) {
					if (largestIntersectedScreenBounds != null) {
						// Only a strictly larger overlap replaces the current choice, so on a tie
						// the earlier device wins; e.g. 300x200 (60000) on one screen beats
						// 100x200 (20000) on another.
						long currentBestArea = largestIntersectedScreenBounds.width * largestIntersectedScreenBounds.height;
						long intersectedArea = screenBounds.width * screenBounds.height;
						if (intersectedArea > currentBestArea) {
							largestIntersectedScreenBounds = screenBounds;
							bestAvailableScreenBounds = availableScreenBounds;
						}
					} else {
						largestIntersectedScreenBounds = screenBounds;
						bestAvailableScreenBounds = availableScreenBounds;
					}
				}
			}
			if (bestAvailableScreenBounds != null) {
				return bestAvailableScreenBounds;
			}
		}
		return getAvailableScreenBoundsForCurrentMouseEvent();
	}

	/**
	 * The default screen's bounds minus its insets, such as space taken by a taskbar or menu bar.
	 */
	public static Rectangle getAvailableScreenBounds() {
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice graphicsDevice = graphicsEnvironment.getDefaultScreenDevice();
		return getAvailableScreenBounds(graphicsDevice);
	}

	/**
	 * Chooses the screen whose available area overlaps the window's bounds the most, with ties
	 * going to the earlier screen; a window lying off every screen gets the default screen's area.
	 */
	public static Rectangle getClosestAvailableScreenBounds(Window window) {
		Rectangle bestScreenBounds = null;
		long bestIntersectedArea = 0;
		Rectangle windowBounds = window.getBounds();
		List<Rectangle> allAvailableScreenBounds = getAllAvailableScreenBounds();
		for (Rectangle availableScreenBounds : allAvailableScreenBounds) {
			Rectangle intersection = windowBounds.intersection(availableScreenBounds);
			if (!intersection.isEmpty()) {
				long intersectedArea = intersection.width * intersection.height;
				if (intersectedArea > bestIntersectedArea) {
					bestScreenBounds = availableScreenBounds;
					bestIntersectedArea = intersectedArea;
				}
			}
		}
		if (bestScreenBounds != null) {
			return bestScreenBounds;
		} else {
			return getAvailableScreenBounds();
		}
	}

	/**
	 * One entry per screen device, in the environment's device order; the list is empty if the
	 * environment reports no devices.
	 */
	public static List<Rectangle> getAllAvailableScreenBounds() {
		List<Rectangle> result = new ArrayList<Rectangle>();
		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		if (graphicsEnvironment != null) {
			GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();
			if ((graphicsDevices != null) && (graphicsDevices.length > 0)) {
				for (GraphicsDevice graphicsDevice : graphicsDevices) {
					result.add(getAvailableScreenBounds(graphicsDevice));
				}
			}
		}
		return result;
	}

	/**
	 * Shrinks the device's default configuration bounds by the toolkit's insets; e.g. bounds
	 * (0,0,1920,1080) with a top inset of 25 and a bottom inset of 40 give (0,25,1920,1015).
	 */
	private static Rectangle getAvailableScreenBounds(GraphicsDevice graphicsDevice) {
		GraphicsConfiguration graphicsConfiguration = graphicsDevice.getDefaultConfiguration();
		Rectangle result = graphicsConfiguration.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);
		return new Rectangle(result.x + insets.left, result.y + insets.top, result.width - insets.left - insets.right, result.height - insets.top
				- insets.bottom);
	}

	/**
	 * Size of the default screen's available area, without its origin.
	 */
	public static Dimension getAvailableScreenSize() {
		return getAvailableScreenBounds().getSize();
	}

	// Move window or frame inside screen bounds

	public static void placeFrameInsideAvailableScreenBounds(Component component) {
		// Uses the lenient mode, which only pulls a far-off component back far enough to stay
		// partly visible.
		placeFrameInsideAvailableScreenBounds(component, false);
	}

	/**
	 * Picks the screen that shares the largest area with the component, else the default screen,
	 * and changes only the location, never the size. With forceInside, the component is shifted to
	 * lie within that screen's available bounds; the left and top checks run last, so a component
	 * larger than the screen keeps its top-left corner visible.
	 */
	public static void placeFrameInsideAvailableScreenBounds(Component component, boolean forceInside) {
		List<Rectangle> screenBounds = getAllAvailableScreenBounds();
		Rectangle componentBounds = component.getBounds();
		Rectangle biggestIntersectedScreenBounds = null;
		double biggestIntersectedArea = 0;
		for (Rectangle screen : screenBounds) {
			if ((screen != null) && screen.intersects(componentBounds)) {
				Rectangle intersection = screen.intersection(componentBounds);
				double area = intersection.getWidth() * intersection.getHeight();
				if (area > biggestIntersectedArea) {
					biggestIntersectedArea = area;
					biggestIntersectedScreenBounds = screen;
				}
			}
		}
		Rectangle bounds;
		if (biggestIntersectedScreenBounds != null) {
			bounds = biggestIntersectedScreenBounds;
		} else {
			bounds = getAvailableScreenBounds();
		}
		if (forceInside) {
			if (componentBounds.x + componentBounds.width > (bounds.x + bounds.width)) {
				componentBounds.setLocation(bounds.x + bounds.width - componentBounds.width, componentBounds.y);
			}
			if (componentBounds.x < bounds.x) {
				componentBounds.setLocation(bounds.x, componentBounds.y);
			}
			if (componentBounds.y + componentBounds.height > (bounds.y + bounds.height)) {
				componentBounds.setLocation(componentBounds.x, bounds.y + bounds.height - componentBounds.height);
			}
			if (componentBounds.y < bounds.y) {
				componentBounds.setLocation(componentBounds.x, bounds.y);
			}
			component.setLocation(componentBounds.getLocation());
		} else {
			// In lenient mode the margin is one eighth of width plus height, e.g. (1600 + 900) / 8
			// = 312 pixels. A component moves only when less than that much would remain on
			// screen, or when its top is above the screen. The vertical moves read the possibly
			// updated x from the component, while the horizontal moves keep the original y.
			int margin = (bounds.width + bounds.height) / 8;
			if (componentBounds.x + componentBounds.width < bounds.x + margin) {
				component.setLocation(bounds.x + margin - componentBounds.width, componentBounds.y);
			}
			if (componentBounds.x > bounds.x + bounds.width - margin) {
				component.setLocation(bounds.x + bounds.width - margin, componentBounds.y);
			}
			if (componentBounds.y < bounds.y) {
				component.setLocation(component.getX(), bounds.y);
			}
			if (componentBounds.y > bounds.y + bounds.height - margin) {
				component.setLocation(component.getX(), bounds.y + bounds.height - margin);
			}
		}
	}

	// Move rectangles inside screen bounds

	private static void placeRectangleInsideAvailableScreenBounds(Rectangle bounds, Rectangle rectangle) {
		// Move X
		if (rectangle.x + rectangle.width > bounds.x + bounds.width) {
			// Right and bottom overflow are corrected before left and top, so a rectangle larger
			// than the bounds ends aligned to the left or top edge and is then cut to the bounds'
			// size. E.g. bounds (0,0,1000,800) and rectangle (900,100,300,200) give x 700; a
			// rectangle 1200 wide ends at x 0 with width 1000.
			rectangle.setLocation(bounds.x + bounds.width - rectangle.width, rectangle.y);
		}
		if (rectangle.x < bounds.x) {
			rectangle.setLocation(bounds.x, rectangle.y);
		}

		// Move Y
		if (rectangle.y + rectangle.height > bounds.y + bounds.height) {
			rectangle.setLocation(rectangle.x, bounds.y + bounds.height - rectangle.height);
		}
		if (rectangle.y < bounds.y) {
			rectangle.setLocation(rectangle.x, bounds.y);
		}

		// Re-size
		rectangle.width = Math.min(rectangle.width, bounds.width);
		rectangle.height = Math.min(rectangle.height, bounds.height);
	}

	/**
	 * Integer division halves the sizes, e.g. bounds x 0 and width 1001 with rectangle width 300
	 * give x 0 + 500 - 150 = 350. A rectangle larger than the bounds gets an origin before the
	 * bounds' edge, which the clamping in the caller corrects.
	 */
	private static void centerRectangleInsideAvailableScreenBounds(Rectangle bounds, Rectangle rectangle) {
		// Place rectangle in center of bounds.
		rectangle.x = bounds.x + (bounds.width / 2) - (rectangle.width / 2);
		rectangle.y = bounds.y + (bounds.height / 2) - (rectangle.height / 2);
	}

	/**
	 * Modifies the rectangle in place against the screen under the mouse.
	 */
	public static void placeRectangleInsideAvailableScreenBoundsForCurrentMouseEvent(Rectangle rectangle) {
		Rectangle bounds = getAvailableScreenBoundsForCurrentMouseEvent();
		placeRectangleInsideAvailableScreenBounds(bounds, rectangle);
	}

	/**
	 * Clamps against the screen chosen by getAvailableScreenBoundsForComponent.
	 */
	public static void placeRectangleInsideAvailableScreenBoundsForComponent(Rectangle rectangle, Component component) {
		Rectangle bounds = getAvailableScreenBoundsForComponent(component);
		placeRectangleInsideAvailableScreenBounds(bounds, rectangle);
	}

	/**
	 * Clamps first so the rectangle is no larger than the screen, then centers using that reduced
	 * size, then clamps once more.
	 */
	public static void placeAndCenterRectangleInsideAvailableScreenBoundsForComponent(Rectangle rectangle, Component component) {
		Rectangle bounds = getAvailableScreenBoundsForComponent(component);
		placeRectangleInsideAvailableScreenBounds(bounds, rectangle);
		centerRectangleInsideAvailableScreenBounds(bounds, rectangle);
		placeRectangleInsideAvailableScreenBounds(bounds, rectangle);
	}

	/**
	 * Uses the default screen, wherever the rectangle currently lies.
	 */
	public static void placeRectangleInsideAvailableScreenBounds(Rectangle rectangle) {
		Rectangle bounds = getAvailableScreenBounds();
		placeRectangleInsideAvailableScreenBounds(bounds, rectangle);
	}

	/**
	 * Centers on the cached full size of the primary screen, ignoring insets and other screens;
	 * e.g. an 800-wide window on a 1920-wide screen gets x (1920 - 800) / 2 = 560.
	 */
	public static void centerWindow(Window window) {
		Dimension screenSize = getScreenSize();
		int width = window.getBounds().width;
		int height = window.getBounds().height;
		window.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
	}

	/**
	 * Like centerWindow, but keeps the window's y and height.
	 */
	public static void centerWindowHorizontally(Window window) {
		Dimension screenSize = getScreenSize();
		int width = window.getBounds().width;
		Rectangle windowBounds = window.getBounds();
		window.setBounds((screenSize.width - width) / 2, windowBounds.y, width, windowBounds.height);
	}

	/**
	 * The default screen's available size less 60 pixels in each dimension, never negative; e.g.
	 * 1920x1015 gives 1860x955.
	 */
	public static Dimension getPreferredFrameSize() {
		final int minimumMargin = 60;
		Dimension avaliableScreenSize = getAvailableScreenSize();
		int width = Math.max(0, avaliableScreenSize.width - minimumMargin);
		int height = Math.max(0, avaliableScreenSize.height - minimumMargin);
		return new Dimension(width, height);
	}

	/**
	 * Each value is a fraction of the cached primary screen size, e.g. 0.5 of a 1920-wide screen
	 * gives 960; results are rounded to the nearest pixel, and insets are not considered.
	 */
	public static void setBoundsRelativeWindow(Window window, double xPercentage, double yPercentage, double widthPercentage, double heightPercentage) {
		Dimension screenSize = MJWindowUtil.getScreenSize();
		double screenWidth = screenSize.width;
		double screenHeight = screenSize.height;
		window.setBounds((int) Math.round(screenWidth * xPercentage), (int) Math.round(screenHeight * yPercentage), (int) Math.round(screenWidth * widthPercentage), (int) Math
				.round(screenHeight * heightPercentage));
	}

	/**
	 * Offset of window2 from window1, in the coordinates getLocation uses; null if either window
	 * is null. setLocationRelativeTo applies such an offset back.
	 */
	public static Point getLocationRelativeTo(Window window1, Window window2) {
		if ((window1 != null) && (window2 != null)) {
			Point location1 = window1.getLocation();
			Point location2 = window2.getLocation();
			if ((location1 != null) && (location2 != null)) {
				return new Point(location2.x - location1.x, location2.y - location1.y);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Places window2 at window1's location plus the offset, the inverse of getLocationRelativeTo;
	 * any null argument makes this do nothing.
	 */
	public static void setLocationRelativeTo(Window window1, Window window2, Point relativePoint) {
		if ((window1 != null) && (window2 != null) && (relativePoint != null)) {
			Point location1 = window1.getLocation();
			window2.setLocation(location1.x + relativePoint.x, location1.y + relativePoint.y);
		}
	}

	// Transactional window adapter

	public static class MJBalancedWindowClosedAdapter extends WindowAdapter {

		/**
		 * True between a reported open and its close, so the two hooks alternate: a repeated
		 * windowOpened before windowClosed, or a windowClosed with no prior open, is ignored.
		 */
		private boolean windowOpened = false;

		/**
		 * Final so that subclasses override the Implementation hooks instead and keep the pairing.
		 */
		@Override public final void windowOpened(WindowEvent windowEvent) {
			if (!windowOpened) {
				windowOpened = true;
				windowOpenedImplementation(windowEvent);
			}
		}

		/**
		 * Runs once for each accepted open; the default does nothing.
		 */
		public void windowOpenedImplementation(WindowEvent windowEvent) {
			// Do nothing
		}

		/**
		 * Only a close that follows a recorded open runs the hook, after which the next open is
		 * accepted again.
		 */
		@Override public final void windowClosed(WindowEvent windowEvent) {
			if (windowOpened) {
				windowOpened = false;
				windowClosedImplementation(windowEvent);
			}
		}

		public void windowClosedImplementation(WindowEvent windowEvent) {
			// Do nothing
		}
	}

	/**
	 * This and the next two helpers delegate directly to the matching Window method.
	 */
	public static void setVisibleShowing(@Nonnull Window window) {
		window.setVisible(true);

	}

	public static void setVisibleClosing(@Nonnull Window window) {
		window.setVisible(false);
	}

	public static void dispose(@Nonnull Window window) {
		window.dispose();
	}

	/**
	 * Same scan as getModalDialog, but reports only whether a showing modal dialog owned directly
	 * by a frame exists.
	 */
	public static boolean anyWindowsOwnedModal() {
		Frame[] frames = Frame.getFrames();
		if ((frames != null) && (frames.length > 0)) {
			for (int i = 0; i < frames.length; i++) {
				Frame frame = frames[i];
				assert frame != null : "Internal consistency error, 'frame' expected to be != null";
				Window[] ownedWindows = frame.getOwnedWindows();
				if ((ownedWindows != null) && (ownedWindows.length > 0)) {
					for (int c = 0; c < ownedWindows.length; c++) {
						Window ownedWindow = ownedWindows[c];
						assert ownedWindow != null : "Internal consistency error, 'ownedWindow' expected to be != null";
						if (ownedWindow instanceof Dialog) {
							if (((Dialog) ownedWindow).isShowing() && ((Dialog) ownedWindow).isModal()) {
								return true;
							}
						}
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}
}
