/*
 * Helpers for Swing dialogs and the components that own them. Components are wrapped in non-null
 * reference objects that find their root (applet, frame, dialog, window or other) and pass a
 * wrapped root to a visitor, with the frame from MJOptionPane.getRootFrame() as the fallback. Most
 * of the named global-root accessors return that same fallback frame. The show, hide and dispose
 * helpers hand MJDialog instances to its own closing-aware methods. For other dialogs they first
 * check whether the owning applet is being destroyed, then watch hierarchy and window events while
 * the dialog shows, and throw MJDialogForciblyClosed if the dialog was closed during destruction.
 */
package com.zalralix.util;

import com.zalralix.util.MJDialog.MJDialogForciblyClosed;
import com.zalralix.util.applet.lifecycle.MJAppletWithLifeCycleLock;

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
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class MJDialogUtil {

	/**
	 * Default visitor: each root kind is routed to the public doToEverythingElse with the root
	 * component and a new global root frame reference, which yields null unless a subclass
	 * overrides it, so a subclass overrides only the cases it cares about.
	 */
	public static class MJDoToRootAdapter<T> implements MINonNullComponentReference.MJDoToRoot<T> {
		@Override
		public T doToApplet(@Nonnull MINonNullAppletReference rootApplet) {
			return doToEverythingElse(rootApplet);
		}

		@Override
		public T doToWindow(@Nonnull MINonNullWindowReference rootWindow) {
			return doToEverythingElse(rootWindow);
		}

		@Override
		public T doToFrame(@Nonnull MINonNullFrameReference rootFrame) {
			return doToEverythingElse(rootFrame);
		}

		@Override
		public T doToDialog(@Nonnull MINonNullDialogReference rootDialog) {
			return doToEverythingElse(rootDialog);
		}

		/**
		 * Returns null by default. An override here becomes the answer for every root kind not
		 * overridden separately, as getRootFrame does to return the global root frame for applet,
		 * window and dialog roots.
		 */
		public T doToEverythingElse(Component rootComponent, @Nonnull MINonNullFrameReference rootFrame) {
			return null;
		}

		/**
		 * Unwraps the reference and pairs it with a freshly built global root frame reference on
		 * each call.
		 */
		private T doToEverythingElse(MINonNullComponentReference<?> componentReference) {
			return doToEverythingElse(componentReference.get(), getGlobalRootFrame());
		}

	}

	/**
	 * Applet is tested first, and Frame and Dialog before Window because both extend Window, so a
	 * JFrame reaches doToFrame and not doToWindow. A null component fails every instanceof test
	 * and reaches doToEverythingElse(null). A null visitor gives null.
	 */
	private static <T> T doToComponent(@Nonnull MJDoToComponent<T> doToComponent, Component componentReference) {
		if(doToComponent != null) {
			if(componentReference instanceof Applet) {
				return doToComponent.doToApplet((Applet) componentReference);
			}
			else if(componentReference instanceof Frame) {
				return doToComponent.doToFrame((Frame) componentReference);
			}
			else if(componentReference instanceof Dialog) {
				return doToComponent.doToDialog((Dialog) componentReference);
			}
			else if(componentReference instanceof Window) {
				return doToComponent.doToWindow((Window) componentReference);
			}
			else {
				return doToComponent.doToEverythingElse(componentReference);
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Base wrapper around one component that is never null. Equality and hash code follow the
	 * wrapped object's identity, so two wrappers made separately for the same component are equal.
	 */
	private static abstract class MJAbstractNonNullComponentReference<T extends Component> implements MINonNullComponentReference<T> {

		@Nonnull
		private final T nonNullComponentReference;

		private MJAbstractNonNullComponentReference(@Nonnull T nonNullComponentReference) {
			// @Nonnull is only an annotation, so the rule is enforced here at runtime with
			// MInternalError.
			if(nonNullComponentReference == null) {
				throw new MInternalError("'nonNullComponentReference' must be != null");
			}
			this.nonNullComponentReference = nonNullComponentReference;
		}

		@Override
		@Nonnull
		public T get() {
			return nonNullComponentReference;
		}

		/**
		 * Takes the root from SwingUtilities.getRoot (the root Applet or Window of the tree),
		 * wraps it in the matching reference type and hands it to the caller's visitor.
		 */
		@Override
		public <T2> T2 doToRoot(@Nonnull MINonNullComponentReference.MJDoToRoot<T2> doFromRootToC) {
			if(doFromRootToC != null) {
				// @formatter:off
				return doToComponent(
						new MJDoToComponent<T2>() {

							@Override
							public T2 doToApplet(@Nonnull Applet applet) {
								return doFromRootToC.doToApplet(createAppletReference(applet));
							}

							@Override
							public T2 doToWindow(@Nonnull Window window) {
								return doFromRootToC.doToWindow(createWindowReference(window));
							}

							@Override
							public T2 doToFrame(@Nonnull Frame frame) {
								return doFromRootToC.doToFrame(createFrameReference(frame));
							}

							@Override
							public T2 doToDialog(@Nonnull Dialog dialog) {
								return doFromRootToC.doToDialog(createDialogReference(dialog));
							}

							@Override
							public T2 doToEverythingElse(Component component) {
								// Any root that is none of the four kinds, including a null root
								// for a component outside any window or applet, receives the
								// global root frame as its fallback.
								return doFromRootToC.doToEverythingElse(component, getGlobalRootFrame());
							}

						},
						SwingUtilities.getRoot(nonNullComponentReference));
				// @formatter:on
			}
			else {
				return null;
			}
		}

		@Override
		public Applet getApplet() {
			// Only the applet case is overridden, so a component whose root is a frame, dialog or
			// window gets null here. For example, a button inside a JFrame yields null.
			return doToRoot(new MJDoToRootAdapter<Applet>() {
				@Override
				public Applet doToApplet(@Nonnull MINonNullAppletReference rootApplet) {
					return rootApplet.get();
				}
			});
		}

		@Override
		public JRootPane getRootPane() {
			return SwingUtilities.getRootPane(nonNullComponentReference);
		}

		@Override
		public boolean equals(Object obj) {
			if(obj != null) {
				if(obj == this) {
					return true;
				}
				else if(obj instanceof MINonNullComponentReference<?>) {
					// Compares wrapped components by reference, not with their own equals.
					return (nonNullComponentReference == ((MJAbstractNonNullComponentReference<?>) obj).nonNullComponentReference);
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Identity hash matches the identity comparison in equals.
			return System.identityHashCode(nonNullComponentReference);
		}

	}

	private static final class MJNonNullComponentReference extends MJAbstractNonNullComponentReference<Component> {
		private MJNonNullComponentReference(@Nonnull Component nonNullComponentReference) {
			super(nonNullComponentReference);
		}
	}

	/**
	 * Common base for wrappers whose component is a Window or a subclass of it.
	 */
	private static abstract class MJAbstractNonNullWindowReference<T extends Window> extends MJAbstractNonNullComponentReference<T> implements MIAbstractNonNullWindowReference<T> {
		private MJAbstractNonNullWindowReference(@Nonnull T nonNullComponentReference) {
			super(nonNullComponentReference);
		}
	}

	private static final class MJNonNullAppletReference extends MJAbstractNonNullComponentReference<Applet> implements MINonNullAppletReference {

		private MJNonNullAppletReference(@Nonnull Applet nonNullComponentReference) {
			super(nonNullComponentReference);
		}

		@Nonnull
		@Override
		public MINonNullFrameReference getRootFrame() {
			// A frame root is returned as is. For every other root, including the applet itself
			// when no frame encloses it, the adapter's fallback returns the global root frame.
			return doToRoot(new MJDoToRootAdapter<MINonNullFrameReference>() {
				@Nonnull
				@Override
				public MINonNullFrameReference doToFrame(@Nonnull MINonNullFrameReference frame) {
					return frame;
				}

				@Nonnull
				@Override
				public MINonNullFrameReference doToEverythingElse(Component cont, @Nonnull MINonNullFrameReference globalRootFrame) {
					return globalRootFrame;
				}

			});
		}

	}

	private static final class MJNonNullWindowReference extends MJAbstractNonNullWindowReference<Window> implements MINonNullWindowReference<Window> {

		private MJNonNullWindowReference(@Nonnull Window nonNullComponentReference) {
			super(nonNullComponentReference);
		}

		@Nonnull
		@Override
		public MINonNullFrameReference getRootFrame() {
			// Same rule as for applets: a frame root is returned, and any other root gives the
			// global root frame.
			return doToRoot(new MJDoToRootAdapter<MINonNullFrameReference>() {
				@Nonnull
				@Override
				public MINonNullFrameReference doToFrame(@Nonnull MINonNullFrameReference frame) {
					return frame;
				}

				@Nonnull
				@Override
				public MINonNullFrameReference doToEverythingElse(Component cont, @Nonnull MINonNullFrameReference globalRootFrame) {
					return globalRootFrame;
				}

			});
		}

	}

	private static final class MJNonNullFrameReference extends MJAbstractNonNullWindowReference<Frame> implements MINonNullFrameReference {

		private MJNonNullFrameReference(@Nonnull Frame nonNullComponentReference) {
			super(nonNullComponentReference);
		}

	}

	private static final class MJNonNullDialogReference extends MJAbstractNonNullWindowReference<Dialog> implements MINonNullDialogReference {

		private MJNonNullDialogReference(@Nonnull Dialog nonNullComponentReference) {
			super(nonNullComponentReference);
		}

	}

	/**
	 * Each factory call creates a new wrapper. Because equality is by identity of the wrapped
	 * component, repeated wrappers of one component compare equal.
	 */
	@Nonnull
	public static MINonNullComponentReference<Component> createComponentReference(@Nonnull Component nonNullComponentReference) {
		return new MJNonNullComponentReference(nonNullComponentReference);
	}

	@Nonnull
	public static MINonNullAppletReference createAppletReference(@Nonnull Applet nonNullRootApplet) {
		return new MJNonNullAppletReference(nonNullRootApplet);
	}

	@Nonnull
	public static MINonNullWindowReference<Window> createWindowReference(@Nonnull Window nonNullRootWindow) {
		return new MJNonNullWindowReference(nonNullRootWindow);
	}

	@Nonnull
	public static MINonNullFrameReference createFrameReference(@Nonnull Frame nonNullRootFrame) {
		return new MJNonNullFrameReference(nonNullRootFrame);
	}

	@Nonnull
	public static MINonNullDialogReference createDialogReference(@Nonnull Dialog nonNullRootDialog) {
		return new MJNonNullDialogReference(nonNullRootDialog);
	}

	/**
	 * Falls back to the global root frame when the component is null.
	 */
	@Nonnull
	public static MINonNullComponentReference<?> createComponentReferenceIf(Component nullableComponentReference) {
		if(nullableComponentReference != null) {
			return createComponentReference(nullableComponentReference);
		}
		else {
			return getGlobalRootFrame();
		}
	}

	/**
	 * Falls back to the global root frame when the window is null.
	 */
	@Nonnull
	public static MIAbstractNonNullWindowReference<?> createComponentReferenceIf(Window nullableWindowReference) {
		// The overload is chosen by the argument's static type, so a Frame held in a Window
		// variable comes back as a plain window reference, not a frame reference.
		if(nullableWindowReference != null) {
			return createWindowReference(nullableWindowReference);
		}
		else {
			return getGlobalRootFrame();
		}
	}

	/**
	 * Falls back to the global root frame when the frame is null.
	 */
	@Nonnull
	public static MINonNullFrameReference createComponentReferenceIf(Frame nullableFrameReference) {
		if(nullableFrameReference != null) {
			return createFrameReference(nullableFrameReference);
		}
		else {
			return getGlobalRootFrame();
		}
	}

	/**
	 * Builds a new reference on each call. If MJOptionPane.getRootFrame() returned null, the
	 * wrapper constructor would throw MInternalError.
	 */
	@Nonnull
	private static MINonNullFrameReference getGlobalRootFrame() {
		return MJDialogUtil.createFrameReference(MJOptionPane.getRootFrame());
	}

	/**
	 * This and the other ForXxx frame accessors in this class each return the same global root
	 * frame reference, differing only by name.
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

	@Nonnull
	public static MIAbstractNonNullWindowReference<?> getGlobalRootWindowForWaitForDialog() {
		// In an applet, the focused window is preferred, then the active window, then the global
		// root frame.
		if(MThisPlatform.getThisPlatform().isApplet()) {
			final KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			if(keyboardFocusManager != null) {
				final Window focusedWindow = keyboardFocusManager.getFocusedWindow();
				if(focusedWindow != null) {
					return createComponentReferenceIf(focusedWindow);
				}
				else {
					final Window activeWindow = keyboardFocusManager.getActiveWindow();
					if(activeWindow != null) {
						return createComponentReferenceIf(activeWindow);
					}
					else {
						return getGlobalRootFrame();
					}
				}
			}
			else {
				return getGlobalRootFrame();
			}
		}
		else {
			// Outside an applet, the last active window from MJWindowUtil is used; if it is null,
			// the Window overload falls back to the global root frame.
			return createComponentReferenceIf(MJWindowUtil.getLastActiveWindow());
		}
	}

	@Nonnull
	public static MINonNullFrameReference getGlobalRootFrameForExitApplication() {
		return getGlobalRootFrame();
	}

	/**
	 * Creates the component on the first get and caches it. If create returns null, nothing is
	 * cached, and the next get calls create again.
	 */
	public static abstract class MJLazyComponentCreator<T extends Component> {

		@Nonnull
		private T componentCreated;

		@Nonnull
		public T get() {
			if(componentCreated == null) {
				componentCreated = create();
			}
			return componentCreated;
		}

		@Nonnull
		protected abstract T create();
	}

	/**
	 * Meant to be used as parameter to checkIfAppletDestroyCalledOrBeingCalled.
	 */
	static MJAppletWithLifeCycleLock getAppletWithLifeCycleLock(Component nullOrComponentInFrameWithApplet) {
		// Finds the Frame that MJComponentUtil.getLastOwnerOfClass returns for the component and
		// looks up an MJAppletWithLifeCycleLock component under it. A null component or no such
		// frame gives null.
		if(nullOrComponentInFrameWithApplet != null) {
			final Frame lastFrameOwner = MJComponentUtil.getLastOwnerOfClass(Frame.class, nullOrComponentInFrameWithApplet);
			if(lastFrameOwner != null) {
				return MJComponentUtil.getComponentOfClass(MJAppletWithLifeCycleLock.class, lastFrameOwner);
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Returns false if the given applet lock (or, without one, the applet owning the component) is being destroyed.
	 */
	static boolean checkIfAppletDestroyCalledOrBeingCalled(MJAppletWithLifeCycleLock appletWithLifeCycleLock, Component nullOrComponentInFrameWithApplet) {
		// A lock that was already found is asked directly; without one, the lookup is repeated
		// from the component.
		if(appletWithLifeCycleLock != null) {
			return !appletWithLifeCycleLock.isDestroyCalledOrBeingCalled();
		}
		else {
			return checkIfAppletDestroyCalledOrBeingCalled(nullOrComponentInFrameWithApplet);
		}
	}

	/**
	 * Returns false if the applet owning the component is being destroyed.
	 */
	static boolean checkIfAppletDestroyCalledOrBeingCalled(Component nullOrComponentInFrameWithApplet) {
		// The result is the reverse of the name: true means it is fine to proceed. Null component,
		// no owning frame or no lock gives true; false comes only when a found lock reports
		// destroy called or in progress.
		if(nullOrComponentInFrameWithApplet != null) {
			final Frame lastFrameOwner = MJComponentUtil.getLastOwnerOfClass(Frame.class, nullOrComponentInFrameWithApplet);
			if(lastFrameOwner != null) {
				final MJAppletWithLifeCycleLock appletWithLifeCycleLock = MJComponentUtil.getComponentOfClass(MJAppletWithLifeCycleLock.class, lastFrameOwner);
				if((appletWithLifeCycleLock != null) && appletWithLifeCycleLock.isDestroyCalledOrBeingCalled()) {
					return false;
				}
				else {
					return true;
				}
			}
			else {
				return true;
			}
		}
		else {
			return true;
		}
	}

	private static void setVisible(@Nonnull Dialog dialog, boolean visible) {
		dialog.setVisible(visible);
	}

	/**
	 * Shows the dialog.
	 * 
	 * @throws MJDialogForciblyClosed if the applet is being destroyed or the dialog was forcibly closed while showing.
	 */
	public static void setVisibleShowing(@Nonnull JDialog visibleShowingDialog) throws MJDialogForciblyClosed {
		// A null dialog is ignored without throwing.
		if(visibleShowingDialog != null) {
			if(visibleShowingDialog instanceof MJDialog) {
				((MJDialog) visibleShowingDialog).setVisibleShowing();
			}
			else {
				// Refuses to show at all while the owning applet is being destroyed, before any
				// listener is attached.
				if(!checkIfAppletDestroyCalledOrBeingCalled(visibleShowingDialog)) {
					throw new MJDialogForciblyClosed();
				}
				// The lock is captured once, before showing, so the listeners check destruction
				// against this applet even after the dialog is disposed.
				final MJAppletWithLifeCycleLock appletWithLifeCycleLock = getAppletWithLifeCycleLock(visibleShowingDialog);
				// Both a HierarchyListener and a WindowListener are used to detect a forcible close.
				final AtomicBoolean isForciblyClosed = new AtomicBoolean(false);
				final HierarchyListener hierarchyListener = new HierarchyListener() {
					@Override
					public void hierarchyChanged(HierarchyEvent e) {
						// Counts only a displayability change of this dialog itself, while it is
						// hidden and its applet is being destroyed. A normal dispose while the
						// applet lives does not set the flag.
						final boolean displayabilityChangedEvent = e.getID() == HierarchyEvent.HIERARCHY_CHANGED && (e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0;
						if(e.getSource() == visibleShowingDialog && displayabilityChangedEvent && !visibleShowingDialog.isVisible()
								&& !checkIfAppletDestroyCalledOrBeingCalled(appletWithLifeCycleLock, visibleShowingDialog)) {
							isForciblyClosed.set(true);
						}
					}
				};
				visibleShowingDialog.addHierarchyListener(hierarchyListener);
				final WindowAdapter windowListener = new WindowAdapter() {
					// Checks destruction on the first closing or closed event, then unregisters
					// itself, so later events for this dialog are not checked.
					private void setForciblyClosedOneShot() {
						if(!checkIfAppletDestroyCalledOrBeingCalled(appletWithLifeCycleLock, visibleShowingDialog)) {
							isForciblyClosed.set(true);
						}
						visibleShowingDialog.removeWindowListener(this);
					}

					@Override
					public void windowClosing(WindowEvent arg0) {
						setForciblyClosedOneShot();
					}

					@Override
					public void windowClosed(WindowEvent arg0) {
						setForciblyClosedOneShot();
					}
				};
				visibleShowingDialog.addWindowListener(windowListener);
				// The workaround is registered before showing so that its componentShown listener
				// sees this show.
				addOpenModalDialogWorkaround(visibleShowingDialog);
				// For a modal dialog this call blocks until the dialog is hidden, so the flag
				// covers the whole time it was shown; a modeless dialog returns at once.
				setVisible(visibleShowingDialog, true);
				// Both listeners are removed before the possible throw, so a later show of the
				// same dialog is not watched by this call's listeners. Removing the window
				// listener again after it removed itself has no effect in AWT.
				visibleShowingDialog.removeHierarchyListener(hierarchyListener);
				visibleShowingDialog.removeWindowListener(windowListener);
				if(isForciblyClosed.get()) {
					throw new MJDialogForciblyClosed();
				}
			}
		}
	}

	/**
	 * Null is ignored. An MJDialog is hidden through its closing path, so the hide does not mark
	 * it as forcibly closed.
	 */
	public static void setVisibleClosing(@Nonnull Dialog visibleClosingDialog) {
		if(visibleClosingDialog != null) {
			if(visibleClosingDialog instanceof MJDialog) {
				((MJDialog) visibleClosingDialog).setVisibleClosing();
			}
			else {
				setVisible(visibleClosingDialog, false);
			}
		}
	}

	/**
	 * An MJDialog is disposed through its closing path, so the dispose does not set its
	 * forcibly-disposed flag.
	 */
	public static void disposeClosing(@Nonnull Dialog disposeClosingDialog) {
		if(disposeClosingDialog instanceof MJDialog) {
			((MJDialog) disposeClosingDialog).disposeClosing();
		}
		else {
			disposeClosingDialog.dispose();
		}
	}

	/**
	 * Private key object whose identity marks, as a root pane client property, that the workaround
	 * listener was already added.
	 */
	private static final Object OID = new Object();

	/**
	 * For applets on Mac OS X with Java 1.7 or newer, registers (once per dialog) a listener that posts a
	 * WINDOW_OPENED event when the dialog is shown and no such event is pending.
	 */
	public static void addOpenModalDialogWorkaround(JDialog showingComponent) {
		if(showingComponent != null) {
			final MPlatform platform = MThisPlatform.getThisPlatform();

			// Null dialogs and every other platform combination leave the dialog untouched.
			if(platform.isApplet() && platform.isMacOSX() && platform.isJava170OrNewer()) {
				// Only for applets on Mac running Java 1.7 or newer.
				final JRootPane rootPane = showingComponent.getRootPane();
				// The marker allows one listener per root pane, so a second call for the same
				// dialog adds nothing. A dialog without a root pane is skipped.
				if((rootPane != null) && (rootPane.getClientProperty(OID) == null)) {
					rootPane.putClientProperty(OID, Boolean.TRUE);
					// The component listener is never removed.
					showingComponent.addComponentListener(new ComponentAdapter() {

						@Override
						public void componentShown(ComponentEvent e) {
							// Runs on every show. A WINDOW_OPENED event is posted only when none
							// is already queued, whatever its source, so repeated shows do not
							// stack duplicate events.
							final EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
							if(eventQueue.peekEvent(WindowEvent.WINDOW_OPENED) == null) {
								// Post a synthetic WINDOW_OPENED event.
								eventQueue.postEvent(new WindowEvent(showingComponent, WindowEvent.WINDOW_OPENED));
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Visitor over the raw AWT types; doToComponent calls exactly one of its methods per
	 * component.
	 */
	private static interface MJDoToComponent<T> {

		T doToApplet(@Nonnull Applet applet);

		T doToWindow(@Nonnull Window window);

		T doToFrame(@Nonnull Frame frame);

		T doToDialog(@Nonnull Dialog dialog);

		T doToEverythingElse(@Nonnull Component component);

	}

}
