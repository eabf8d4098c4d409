/*
 * Tests the window placement helpers, a window adapter that balances open and close events, an
 * action group that takes its name and work from its first enabled member, and the wait cursor of
 * a frame with a dispose action. All Swing work runs on the event thread. Every window is disposed
 * after each test, so frames shown by one test do not leak into the next.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MJWindowUtilTest {

	@AfterEach
	void disposeWindows() throws Exception {
		SwingTestSupport.disposeAll();
	}

	@Test
	void centresWindowsAndBringsFramesBackOnScreen() throws Exception {
		runOnEdt(() -> {
			final JFrame frame = new JFrame("window");
			frame.setSize(300, 200);
			MJWindowUtil.centerWindow(frame);
			final Dimension screen = MJWindowUtil.getScreenSize();
			// For a 300×200 frame the expected origin is half of the leftover screen space. On a
			// 1920×1080 screen that is (1920-300)/2 = 810 and (1080-200)/2 = 440. The height check
			// shows that centring does not resize the frame.
			assertEquals((screen.width - 300) / 2, frame.getX());
			assertEquals((screen.height - 200) / 2, frame.getY());
			assertEquals(200, frame.getHeight());

			final Rectangle available = MJWindowUtil.getAvailableScreenBounds();
			// The frame starts 10 pixels before the right edge of the available area and 50 pixels
			// above its top, so it overhangs on two sides.
			frame.setBounds(available.x + available.width - 10, available.y - 50, 300, 200);
			MJWindowUtil.placeFrameInsideAvailableScreenBounds(frame, true);
			// The frame is pulled left until its right edge meets the available right edge, and
			// down to the available top, with its size kept. The second argument is passed as
			// true.
			assertEquals(available.x + available.width - 300, frame.getX());
			assertEquals(available.y, frame.getY());

			// This rectangle is 100 pixels wider than the available area, so shifting alone cannot
			// make it fit. Its width is cut to the available width and its x is snapped to the
			// left edge, while its 50-pixel height, which fits, is kept.
			final Rectangle tooWide = new Rectangle(available.x + 5, available.y, available.width + 100, 50);
			MJWindowUtil.placeRectangleInsideAvailableScreenBounds(tooWide);
			assertEquals(new Rectangle(available.x, available.y, available.width, 50), tooWide);
		});
	}

	@Test
	void balancedAdapterReportsACloseOnlyAfterAnOpen() throws Exception {
		runOnEdt(() -> {
			final List<String> events = new ArrayList<String>();
			final MJWindowUtil.MJBalancedWindowClosedAdapter adapter = new MJWindowUtil.MJBalancedWindowClosedAdapter() {
				@Override
				public void windowOpenedImplementation(final WindowEvent e) {
					events.add("opened");
				}

				@Override
				public void windowClosedImplementation(final WindowEvent e) {
					events.add("closed");
				}
			};
			// One event object serves every call. The adapter is driven by hand, and the source
			// frame is never shown.
			final WindowEvent event = new WindowEvent(new JFrame(), WindowEvent.WINDOW_OPENED);
			// The close that comes before any open is swallowed. The second open is not reported
			// again, and only the first close after the open gets through, which gives exactly one
			// "opened" and one "closed".
			adapter.windowClosed(event);
			adapter.windowOpened(event);
			adapter.windowOpened(event);
			adapter.windowClosed(event);
			adapter.windowClosed(event);
			assertEquals(List.of("opened", "closed"), events);
		});
	}

	/**
	 * Counts its invocations so the test can tell which member of the group did the work.
	 */
	private static final class NamedAction extends AbstractAction {
		int performed;

		NamedAction(final String name, final boolean enabled) {
			super(name);
			setEnabled(enabled);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			performed++;
		}
	}

	@Test
	void actionGroupTakesNameAndWorkFromItsFirstEnabledAction() throws Exception {
		runOnEdt(() -> {
			final NamedAction copyCell = new NamedAction("Copy cell", false);
			final NamedAction copyRow = new NamedAction("Copy row", true);
			final MJAbstractActionGroup copy = new MJAbstractActionGroup("Copy");
			copy.addAbstractAction(copyCell);
			copy.addAbstractAction(copyRow);
			// The first member is disabled and skipped, so the group shows the name of the second,
			// enabled member and is itself enabled.
			assertEquals("Copy row", copy.getValue(Action.NAME));
			assertTrue(copy.isEnabled());
			copy.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
			// Performing the group runs only the first enabled member, so copyRow counts one call.
			assertEquals(1, copyRow.performed);

			// Enabling the first member switches the group's name back to it at once, so the group
			// follows enabled changes of its members. With both members disabled, the group is
			// disabled too.
			copyCell.setEnabled(true);
			assertEquals("Copy cell", copy.getValue(Action.NAME));
			copyCell.setEnabled(false);
			copyRow.setEnabled(false);
			assertFalse(copy.isEnabled());
		});
	}

	@Test
	void waitCursorPaneOfAFrameWithDisposeActionTakesTheMouse() throws Exception {
		runOnEdt(() -> {
			final MJFrameWithDisposeAction frame = new MJFrameWithDisposeAction("busy");
			final JLabel label = new JLabel("working");
			frame.add(label);
			frame.setSize(200, 100);
			// The frame must be showing so that getDeepestComponentAt works on real, laid-out
			// bounds.
			frame.setVisible(true);
			MJComponentUtil.setWaitCursor(label);
			try {
				// While the wait cursor is set, the glass pane is the deepest component over the
				// label, so it receives the mouse. Clearing in finally keeps a failed assertion
				// from leaving the glass pane active for the next check.
				assertSame(frame.getGlassPane(), SwingUtilities.getDeepestComponentAt(frame.getRootPane(), 10, 10));
			} finally {
				MJComponentUtil.clearWaitCursor();
			}
			// Once the wait cursor is cleared, the point over the label resolves to the label
			// again.
			assertSame(label, SwingUtilities.getDeepestComponentAt(frame.getRootPane(), 10, 10));
		});
	}
}
