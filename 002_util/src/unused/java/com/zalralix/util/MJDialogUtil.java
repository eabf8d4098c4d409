/*
 * Wraps AWT components, applets, windows, frames and dialogs in non-null reference objects and
 * acts on them according to the kind of their root container, falling back to a global root frame
 * from MJOptionPane when no suitable component is given. doToRoot finds a component's root with
 * SwingUtilities.getRoot, sorts it by type in doToComponent, wraps it in a new reference and
 * passes it to an MJDoToRoot callback; MJDoToRootAdapter reduces those callbacks to one default
 * case. The class also shows and closes dialogs so that MJDialog can tell requested closes from
 * forced ones, and it installs a one-time WINDOW_OPENED workaround on dialogs.
 */
package com.zalralix.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("unused")
public class MJDialogUtil {

	/**
	 * A callback with one method per root kind; doToComponent calls exactly one of them.
	 */
	private static interface MJDoToComponent<T>  {
		T doToApplet(@Nonnull final Applet applet);
		T doToWindow(@Nonnull final Window window);
		T doToFrame(@Nonnull final Frame frame);
		T doToDialog(@Nonnull final Dialog dialog);
		T doToEverythingElse(@Nonnull final Component component);
	}

	@SuppressWarnings("unchecked")
	private static <T> T doToComponent(@Nonnull final MJDoToComponent<T> doTo, final Component rootComponent) {
		if (doTo != null) {
			if (rootComponent instanceof Applet) {
				return doTo.doToApplet((Applet)rootComponent);
			} else if (rootComponent instanceof Frame) {
				return doTo.doToFrame((Frame)rootComponent);
			} else if (rootComponent instanceof Dialog) {
				return doTo.doToDialog((Dialog)rootComponent);
			} else if (rootComponent instanceof Window) {
				return doTo.doToWindow((Window)rootComponent);
			} else {
				return doTo.doToEverythingElse(rootComponent);
			}
		} else {
			return null;
		}
	}

	/**
	 * Each typed callback is routed to doToEverythingElse with the wrapped component and a fresh
	 * global root frame reference. The default result is null, so a subclass overrides only the
	 * kinds it cares about, and every other root kind gets either its doToEverythingElse override
	 * or null.
	 */
	public static class MJDoToRootAdapter<T> implements MINonNullComponentReference.MJDoToRoot<T> {
		@Override
		public T doToApplet(@Nonnull final MINonNullAppletReference appletReference) {
			return doToEverythingElse(appletReference);
		}
		@Override
		public T doToWindow(@Nonnull final MINonNullWindowReference windowReference) {
			return doToEverythingElse(windowReference);
		}
		@Override
		public T doToFrame(@Nonnull final MINonNullFrameReference frameReference) {
			return doToEverythingElse(frameReference);
		}
		@Override
		public T doToDialog(@Nonnull final MINonNullDialogReference dialogReference) {
			return doToEverythingElse(dialogReference);
		}
		private T doToEverythingElse(final MINonNullComponentReference<?> nonNullComponentReference) {
			return doToEverythingElse(nonNullComponentReference.get(), getGlobalRootFrame());
		}
		@Override
		public T doToEverythingElse(final Component component, @Nonnull final MINonNullFrameReference frameReference) {
			return null;
		}
	}

	/**
	 * Base class for all references: it holds the wrapped component and compares references by the
	 * identity of that component, not by the wrapper object.
	 */
	private abstract static class MJAbstractNonNullComponentReference<T extends Component> implements MINonNullComponentReference<T> {

		@Nonnull
		private final T nonNullComponentReference;
		private MJAbstractNonNullComponentReference(@Nonnull final T nonNullComponentReference) {
			super();
			// A null component is rejected here, so get() never returns null on any reference
			// built by this class.
			if (nonNullComponentReference == null) {
				throw new MInternalError("'nonNullComponentReference' must be != null");
			} else {
				this.nonNullComponentReference = nonNullComponentReference;
			}
		}

		// From the master interface
		@Nonnull
		@Override
		public T get() {
			return nonNullComponentReference;
		}

		// From the master interface
		@Override
		public <T2> T2 doToRoot(@Nonnull final MINonNullComponentReference.MJDoToRoot<T2> doToRoot) {
			if (doToRoot != null) {
				// SwingUtilities.getRoot returns the nearest enclosing Window, else the outermost
				// Applet, else null. A component in neither a window nor an applet therefore
				// reaches doToEverythingElse with a null component and the global root frame.
				final Component rootComponent = SwingUtilities.getRoot(nonNullComponentReference);
				// Each branch wraps the raw root in a new reference of its own kind before passing
				// it on, so callbacks receive references rather than raw AWT objects.
				return doToComponent(new MJDoToComponent<T2>() {
					@Override
					public T2 doToApplet(@Nonnull final Applet applet) {
						return doToRoot.doToApplet(MJDialogUtil.createAppletReference(applet));
					}
					@Override
					public T2 doToWindow(@Nonnull final Window window) {
						return doToRoot.doToWindow(MJDialogUtil.createWindowReference(window));
					}
					@Override
					public T2 doToFrame(@Nonnull final Frame frame) {
						return doToRoot.doToFrame(MJDialogUtil.createFrameReference(frame));
					}
					@Override
					public T2 doToDialog(@Nonnull final Dialog dialog) {
						return doToRoot.doToDialog(MJDialogUtil.createDialogReference(dialog));
					}
					@Override
					public T2 doToEverythingElse(final Component component) {
						return doToRoot.doToEverythingElse(component, getGlobalRootFrame());
					}
				}, rootComponent);
			} else {
				return null;
			}
		}

		// From the master interface
		@Override
		public Applet getApplet() {
			// Yields the applet only when the root is an Applet; any other root falls to the
			// adapter's default and gives null.
			return doToRoot(new MJDoToRootAdapter<Applet>() {
				@Override
				public Applet doToApplet(@Nonnull final MINonNullAppletReference appletReference) {
					return appletReference.get();
				}
			});
		}
		
		@Override
		public JRootPane getRootPane() {
			return SwingUtilities.getRootPane(nonNullComponentReference);
		}

		@Override
		public boolean equals(final Object object) {
			if (object != null) {
				if (object == this) {
					return true;
				} else if (object instanceof MINonNullComponentReference<?>) {
					// Two distinct wrappers of the same component are equal; the comparison uses
					// ==, not the component's equals.
					return nonNullComponentReference == ((MJAbstractNonNullComponentReference<?>)object).nonNullComponentReference;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Uses the identity hash to match the identity comparison in equals, so equal
			// references always hash alike.
			return System.identityHashCode(nonNullComponentReference);
		}
	}

	/**
	 * Shared base for the window, frame and dialog references; it only narrows the wrapped type to
	 * Window.
	 */
	private abstract static class MJAbstractNonNullWindowReference<T extends Window> extends MJAbstractNonNullComponentReference<T> implements MIAbstractNonNullWindowReference<T> {
		private MJAbstractNonNullWindowReference(@Nonnull final T nonNullComponentReference) {
			super(nonNullComponentReference);
		}
	}

	private static final class MJNonNullComponentReference extends MJAbstractNonNullComponentReference<Component> {
		private MJNonNullComponentReference(@Nonnull final Component nonNullComponentReference) {
			super(nonNullComponentReference);
		}
	}

	private static final class MJNonNullAppletReference extends MJAbstractNonNullComponentReference<Applet> implements MINonNullAppletReference {

		private MJNonNullAppletReference(@Nonnull final Applet nonNullComponentReference) {
			super(nonNullComponentReference);
		}

		/**
		 * A frame root is returned as a new reference to that frame. Every other root, including a
		 * dialog or a plain window, goes through the adapter to the global root frame. Example: a
		 * button inside a JDialog yields the global frame, not the dialog's owner.
		 */
		@Nonnull
		public MINonNullFrameReference getRootFrame() {
			// Intentionally returns a 'created' frame reference
			return doToRoot(new MJDoToRootAdapter<MINonNullFrameReference>() {
				@Override
				@Nonnull
				public MINonNullFrameReference doToFrame(@Nonnull final MINonNullFrameReference frameReference) {
					return frameReference;
				}
				@Override
				@Nonnull
				public MINonNullFrameReference doToEverythingElse(final Component component, @Nonnull final MINonNullFrameReference frameReference) {
					// Any other root falls back to the global root frame
					return frameReference;
				}
			});
		}
	}

	private static final class MJNonNullWindowReference extends MJAbstractNonNullWindowReference<Window> implements MINonNullWindowReference<Window> {

		private MJNonNullWindowReference(@Nonnull final Window nonNullComponentReference) {
			super(nonNullComponentReference);
		}

		/**
		 * Resolves exactly as the applet version: a frame root gives that frame, and any other
		 * root gives the global root frame.
		 */
		@Nonnull
		public MINonNullFrameReference getRootFrame() {
			// Intentionally returns a 'created' frame reference
			return doToRoot(new MJDoToRootAdapter<MINonNullFrameReference>() {
				@Override
				@Nonnull
				public MINonNullFrameReference doToFrame(@Nonnull final MINonNullFrameReference frameReference) {
					return frameReference;
				}
				@Override
				@Nonnull
				public MINonNullFrameReference doToEverythingElse(final Component component, @Nonnull final MINonNullFrameReference frameReference) {
					// Any other root falls back to the global root frame
					return frameReference;
				}
			});
		}
	}

	private static final class MJNonNullFrameReference extends MJAbstractNonNullWindowReference<Frame> implements MINonNullFrameReference {
		private MJNonNullFrameReference(@Nonnull final Frame nonNullComponentReference) {
			super(nonNullComponentReference);
		}
	}

	private static final class MJNonNullDialogReference extends MJAbstractNonNullWindowReference<Dialog> implements MINonNullDialogReference {
		private MJNonNullDialogReference(@Nonnull final Dialog nonNullComponentReference) {
			super(nonNullComponentReference);
		}
	}

	/**
	 * Each factory builds a new wrapper on every call, and a null argument makes the constructor
	 * throw MInternalError.
	 */
	@Nonnull 
	public static MINonNullComponentReference<Component> createComponentReference(@Nonnull final Component component) {
		return new MJNonNullComponentReference(component);
	}

	@Nonnull 
	public static MINonNullAppletReference createAppletReference(@Nonnull final Applet component) {
		return new MJNonNullAppletReference(component);
	}

	@Nonnull 
	public static MINonNullWindowReference<Window> createWindowReference(@Nonnull final Window window) {
		return new MJNonNullWindowReference(window);
	}

	@Nonnull 
	public static MINonNullFrameReference createFrameReference(@Nonnull final Frame window) {
		return new MJNonNullFrameReference(window);
	}

	@Nonnull 
	public static MINonNullDialogReference createDialogReference(@Nonnull final Dialog window) {
		return new MJNonNullDialogReference(window);
	}

	/**
	 * Overloads are picked by the argument's static type: a variable declared as Frame selects the
	 * Frame overload and gets a frame reference back. In every overload a null argument gives the
	 * global root frame, so the result is never null.
	 */
	@Nonnull 
	public static MINonNullComponentReference<?> createComponentReferenceIf(final Component component) {
		if (component != null) {
			return createComponentReference(component);
		} else {
			// Without a component we use the global root frame
			return getGlobalRootFrame();
		}
	}

	@Nonnull 
	public static MIAbstractNonNullWindowReference<?> createComponentReferenceIf(final Window window) {
		if (window != null) {
			return createWindowReference(window);
		} else {
			// Without a window we use the global root frame
			return getGlobalRootFrame();
		}
	}

	@Nonnull 
	public static MINonNullFrameReference createComponentReferenceIf(final Frame frame) {
		if (frame != null) {
			return createFrameReference(frame);
		} else {
			// Without a frame we use the global root frame
			return getGlobalRootFrame();
		}
	}

	/*****************************************************************************************
	 * Kept private
	*****************************************************************************************/

	@Nonnull
	private static MINonNullFrameReference getGlobalRootFrame() {
		// Builds a new wrapper on each call. The wrappers still compare equal as long as
		// MJOptionPane returns the same frame, and a null frame makes the constructor throw.
		return createFrameReference(MJOptionPane.getRootFrame());
	}

	/**
	 * The purpose-named getters below all return the global root frame; callers choose by purpose,
	 * so changing one getter affects only its own callers.
	 */
	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForAlerts() {
		return getGlobalRootFrame();
	}

	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForProgressBars() {
		return getGlobalRootFrame();
	}

	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForWebService() {
		return getGlobalRootFrame();
	}

	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForTest() {
		return getGlobalRootFrame();
	}

	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForUncaughtExceptions() {
		return getGlobalRootFrame();
	}

	@Nonnull 
	public static MINonNullFrameReference getGlobalRootFrameForCaughtExceptions() {
		return getGlobalRootFrame();
	}

	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForPreferenceDialog() {
		return getGlobalRootFrame();
	}
	
	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForDebugDialog() {
		return getGlobalRootFrame();
	}
	
	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForOrganizeMyReportsDialog() {
		return getGlobalRootFrame();
	}
	
	/**
	 * In an applet the search order is the focused window, then the active window, then the global
	 * frame. Elsewhere the last active window is used, and a null result falls back to the global
	 * frame through createComponentReferenceIf.
	 */
	@Nonnull
	public static MIAbstractNonNullWindowReference<?> getGlobalRootWindowForWaitForDialog() {
		if (MThisPlatform.getThisPlatform().isApplet()) {
			final KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			if (keyboardFocusManager != null) {
				// Use the current focused window
				final Window currentFocusedWindow = keyboardFocusManager.getFocusedWindow();
				if (currentFocusedWindow != null) {
					return createComponentReferenceIf(currentFocusedWindow);
				}
				// If that fails, use the currently active window
				final Window currentActiveWindow = keyboardFocusManager.getActiveWindow();
				if (currentActiveWindow != null) {
					return createComponentReferenceIf(currentActiveWindow);
				}
				// If that fails, use the global frame
				return getGlobalRootFrame();
			} else {
				return getGlobalRootFrame();
			}
		} else {
			// Outside an applet use the last active window
			return createComponentReferenceIf(MJWindowUtil.getLastActiveWindow());
		}
	}
	
	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForExitApplication() {
		// For the moment return same root frame.
		return getGlobalRootFrame();
	}

	/**
	 * Creates the component on the first get() and returns the same instance afterwards. If
	 * create() returns null, the next get() calls it again.
	 */
	public static abstract class MJLazyComponentCreator<T extends Component> {
		@Nonnull
		private T componentCreated;
		@Nonnull
		public T get() {
			if (componentCreated == null) {
				componentCreated = create();
			}
			return componentCreated;
		}
		@Nonnull
		protected abstract T create();
	}

	/**
	 * Plain visibility change for a dialog that has no MJDialog tracking.
	 */
	private static void setVisible(@Nonnull final Dialog dialog, final boolean b) {
		dialog.setVisible(b);
	}

	/**
	 * An MJDialog uses its own forced-close tracking. For any other dialog, a window listener is
	 * attached only for the duration of the show and removed once setVisible returns. A null
	 * dialog does nothing.
	 */
	public static void setVisibleShowing(@Nonnull final JDialog dialog) throws MJDialog.MJDialogForciblyClosed {
		if (dialog != null) {
			if (dialog instanceof MJDialog) {
				((MJDialog)dialog).setVisibleShowing();
			} else {
				final AtomicBoolean forciblyClosed = new AtomicBoolean(false);
				final WindowAdapter windowListener =
					new WindowAdapter() {
						// The listener detaches itself on the first closing or closed event, so it
						// handles at most one such event.
						private void setForciblyClosedOneShot() {
							dialog.removeWindowListener(this);
						}
						@Override
						public void windowClosing(final WindowEvent e) {
							setForciblyClosedOneShot();
						}
						@Override
						public void windowClosed(final WindowEvent e) {
							setForciblyClosedOneShot();
						}
					};
				dialog.addWindowListener(windowListener);
				// Show the dialog
				addOpenModalDialogWorkaround(dialog);
				dialog.setVisible(true);
				dialog.removeWindowListener(windowListener);
				if (forciblyClosed.get()) {
					throw new MJDialog.MJDialogForciblyClosed();
				}
			}
		}
	}

	/**
	 * For an MJDialog the hide counts as a requested close, so it is not reported as forced; other
	 * dialogs are hidden plainly. A null dialog is ignored.
	 */
	public static void setVisibleClosing(@Nonnull final Dialog dialog) {
		if (dialog != null) {
			if (dialog instanceof MJDialog) {
				((MJDialog)dialog).setVisibleClosing();
			} else {
				setVisible(dialog, false);
			}
		}
	}

	/**
	 * Marks the dispose as requested on an MJDialog. There is no null check here, so a null dialog
	 * reaches dialog.dispose() and throws NullPointerException.
	 */
	public static void disposeClosing(@Nonnull final Dialog dialog) {
		if (dialog instanceof MJDialog) {
			((MJDialog)dialog).disposeClosing();
		} else {
			dialog.dispose();
		}
	}

	/**
	 * A private object used as the client property key, so no string key used elsewhere can clash
	 * with it.
	 */
	private final static Object OID = new Object(); // Unique object identifying the client property

	/**
	 * Applies only to an applet running on macOS with Java 1.7 or newer. The marker on the root
	 * pane ensures the listener is added once per dialog, even though this method runs before
	 * every show.
	 */
	public static void addOpenModalDialogWorkaround(final JDialog dialog) {
		if (dialog != null) {
			final MPlatform thisPlatform = MThisPlatform.getThisPlatform();
			if (thisPlatform.isApplet() && thisPlatform.isMacOSX() && thisPlatform.isJava170OrNewer()) {
				// We will do that once for each JDialog
				final JRootPane rootPane = dialog.getRootPane();
				if (rootPane != null) {
					if (rootPane.getClientProperty(OID) == null) {
						rootPane.putClientProperty(OID, Boolean.TRUE);
						dialog.addComponentListener(
							new ComponentAdapter() {
								@Override
								public void componentShown(final ComponentEvent e) {
									final EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
									// Post a WINDOW_OPENED event for the dialog unless one is already queued
									if (eventQueue.peekEvent(WindowEvent.WINDOW_OPENED) == null) {
										eventQueue.postEvent(new WindowEvent(dialog, WindowEvent.WINDOW_OPENED));
									}
								}
							}
						);
					}
				}
			}
		}
	}

}
