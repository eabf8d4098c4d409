/*
 * Tests of how MJDialog and MJDialogUtil show and close dialogs. Every Swing call goes to the
 * event thread through the SwingTestSupport helpers, and waitFor polls from the test thread. One
 * test checks that a modal dialog disposed from outside throws MJDialogForciblyClosed while a
 * window-closing event does not. Another checks that dialogs owned by the frame of a destroyed
 * MJAppletWithLifeCycleLock refuse to show. A third checks that disposing an owner frame runs the
 * dispose actions of each window it owns.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.onEdt;
import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static com.zalralix.util.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalralix.util.applet.lifecycle.MJAppletWithLifeCycleLock;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MJDialogTest {

	/**
	 * Disposes the windows a test opened so that none stays open into the next test.
	 */
	@AfterEach
	void disposeWindows() throws Exception {
		SwingTestSupport.disposeAll();
	}

	/** Shows the dialog modally on the event thread; completes with true when it reports a forced close. */
	private static CompletableFuture<Boolean> showModal(final MJDialog dialog) {
		final CompletableFuture<Boolean> forced = new CompletableFuture<Boolean>();
		// invokeLater rather than onEdt, because showing a modal dialog blocks until it closes and
		// the test thread must stay free to close it.
		SwingUtilities.invokeLater(() -> {
			try {
				dialog.setVisibleShowing();
				forced.complete(false);
			} catch (final MJDialog.MJDialogForciblyClosed e) {
				forced.complete(true);
			} catch (final RuntimeException e) {
				forced.completeExceptionally(e);
			}
		});
		return forced;
	}

	@Test
	@SuppressWarnings("deprecation")
	void modalDialogDisposedFromOutsideReportsForcedCloseButNotWhenClosedByUser() throws Exception {
		final JFrame frame = onEdt(() -> new JFrame("owner"));
		final AtomicInteger disposeActions = new AtomicInteger();
		final MJDialogWithDisposeAction dialog = onEdt(() -> {
			final MJDialogWithDisposeAction d = new MJDialogWithDisposeAction(MJDialogUtil.createFrameReference(frame), "modal", true);
			final JLabel label = new JLabel("content");
			d.getContentPane().add(label);
			// The dispose action sits on a label inside the dialog, and the counter tells whether
			// disposing the dialog reached its content.
			MJDisposeAction.MJDisposeActionUtils.addDisposeAction(label, () -> disposeActions.incrementAndGet());
			d.setSize(200, 100);
			return d;
		});
		final CompletableFuture<Boolean> forced = showModal(dialog);
		waitFor("the dialog to show", dialog::isShowing);
		// Disposing while setVisibleShowing is still blocked counts as a forced close, so the
		// future must give true within 10 seconds.
		runOnEdt(dialog::dispose);
		assertTrue(forced.get(10, TimeUnit.SECONDS));
		waitFor("the dispose action", () -> disposeActions.get() == 1);
		// The disposed dialog is shown a second time; a WINDOW_CLOSING event, as from the close
		// button, must make setVisibleShowing return normally, giving false.
		final CompletableFuture<Boolean> shownAgain = showModal(dialog);
		waitFor("the dialog to show again", dialog::isShowing);
		runOnEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertFalse(shownAgain.get(10, TimeUnit.SECONDS));

		// A plain MJDialog with no dispose action must also return normally when closed by the
		// user.
		final MJDialog closedByUser = onEdt(() -> new MJDialog(MJDialogUtil.createFrameReference(frame), "user", true));
		runOnEdt(() -> closedByUser.setSize(200, 100));
		final CompletableFuture<Boolean> notForced = showModal(closedByUser);
		waitFor("the second dialog to show", closedByUser::isShowing);
		runOnEdt(() -> closedByUser.dispatchEvent(new WindowEvent(closedByUser, WindowEvent.WINDOW_CLOSING)));
		assertFalse(notForced.get(10, TimeUnit.SECONDS));
	}

	@Test
	void dialogsOfADestroyedAppletAreNotShown() throws Exception {
		final MJAppletWithLifeCycleLock applet = onEdt(() -> new MJAppletWithLifeCycleLock());
		final JFrame frame = onEdt(() -> {
			final JFrame f = new JFrame("applet host");
			f.add(applet);
			return f;
		});
		// init and destroy are called from the test thread, as a host would call them, before any
		// dialog is created.
		applet.init();
		applet.destroy();
		final MJDialog dialog = onEdt(() -> new MJDialog(MJDialogUtil.createFrameReference(frame), "late", true));
		// Once the applet in the owner frame is destroyed, setVisibleShowing throws instead of
		// showing.
		runOnEdt(() -> assertThrows(MJDialog.MJDialogForciblyClosed.class, dialog::setVisibleShowing));
		final JDialog plainDialog = onEdt(() -> new JDialog(frame, "late", true));
		// MJDialogUtil.setVisibleShowing applies the same rule to a plain JDialog owned by that
		// frame.
		runOnEdt(() -> assertThrows(MJDialog.MJDialogForciblyClosed.class, () -> MJDialogUtil.setVisibleShowing(plainDialog)));
		assertFalse(onEdt(() -> dialog.isShowing() || plainDialog.isShowing()));
	}

	/**
	 * Adds a label named after the window whose dispose action appends that name to the shared
	 * list, sizes the window and returns it, so it can be used inline. The bound Window &
	 * RootPaneContainer lets both dialogs and MJWindowWithDisposeAction be passed.
	 */
	private static <W extends Window & RootPaneContainer> W withDisposeAction(final W window, final String name, final List<String> disposed) {
		final JLabel label = new JLabel(name);
		window.getContentPane().add(label);
		MJDisposeAction.MJDisposeActionUtils.addDisposeAction(label, () -> disposed.add(name));
		window.setSize(200, 100);
		return window;
	}

	@Test
	void everyWindowOfAnOwnerRunsItsOwnDisposeActions() throws Exception {
		final JFrame frame = onEdt(() -> new JFrame("owner"));
		// Dispose actions write to this list while the test thread polls its size, so it must be
		// thread-safe.
		final List<String> disposed = new CopyOnWriteArrayList<String>();
		final Window[] windows = onEdt(() -> new Window[] {
				withDisposeAction(new MJDialogWithDisposeAction(MJDialogUtil.createFrameReference(frame), "first"), "first", disposed),
				withDisposeAction(new MJDialogWithDisposeAction(MJDialogUtil.createFrameReference(frame), "second"), "second", disposed),
				withDisposeAction(new MJWindowWithDisposeAction(frame, frame.getGraphicsConfiguration()), "window", disposed) });
		for (final Window window : windows) {
			runOnEdt(() -> window.setVisible(true));
			waitFor("the window to show", window::isShowing);
		}
		// Only the owner frame is disposed; AWT disposes the windows it owns along with it.
		runOnEdt(frame::dispose);
		waitFor("the dispose actions", () -> disposed.size() == 3);
		// Sorted because the test does not fix the order in which the three actions run.
		assertEquals(List.of("first", "second", "window"), disposed.stream().sorted().toList());
	}
}
