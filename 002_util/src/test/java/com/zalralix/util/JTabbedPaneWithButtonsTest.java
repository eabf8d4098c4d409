/*
 * Tests that JTabbedPaneWithButtons lays out up to three extra components per tab on an overlay
 * above the tab row. The test expects each centre component to take its tab's bounds, the first
 * tab's left component to fill the row from its start, and only the last tab's right component to
 * show, ending at the pane's right edge. All steps run on the event dispatch thread through
 * SwingTestSupport.runOnEdt.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

import org.junit.jupiter.api.Test;

class JTabbedPaneWithButtonsTest {

	/**
	 * Marks the centre components with UIResource, which sets them apart from the plain JButton
	 * used below.
	 */
	private static final class TabButton extends JButton implements UIResource {
		TabButton(final String text) {
			super(text);
		}
	}

	@Test
	void tabButtonsFollowTheirTabsAndTheRowEndsAreFilled() throws Exception {
		runOnEdt(() -> {
			final JTabbedPaneWithButtons pane = new JTabbedPaneWithButtons();
			pane.addTab("One", new JPanel());
			pane.addTab("Two", new JPanel());
			final JButton left = new JButton("<");
			final JButton center0 = new TabButton("x");
			final JButton right0 = new JButton(">");
			final JButton center1 = new TabButton("y");
			final JButton right1 = new JButton(">>");
			pane.setTabComponentAt_M(0, left, center0, right0);
			// A null left component is allowed; tab 1 gets only centre and right components.
			pane.setTabComponentAt_M(1, null, center1, right1);
			// The one-argument form with a component that is not a UIResource is expected to leave
			// center1 in place, as the next assertion checks.
			pane.setTabComponentAt_M(1, new JButton("no UIResource"));
			assertSame(center1, pane.getTabComponentAt_M(1));

			pane.setSize(400, 200);
			pane.doLayout();
			final Rectangle tab0 = pane.getUI().getTabBounds(pane, 0);
			final Rectangle tab1 = pane.getUI().getTabBounds(pane, 1);
			final Rectangle overlay = center0.getParent().getBounds();
			// Tab bounds are in pane coordinates, so subtracting the overlay's origin gives the
			// expected bounds inside the overlay.
			assertEquals(new Rectangle(tab0.x - overlay.x, tab0.y - overlay.y, tab0.width, tab0.height), center0.getBounds());
			assertEquals(new Rectangle(tab1.x - overlay.x, tab1.y - overlay.y, tab1.width, tab1.height), center1.getBounds());
			// The left component spans from x 0 of the overlay up to where the first tab's centre
			// component begins, at the tab's height.
			assertEquals(new Rectangle(0, center0.getY(), center0.getX(), tab0.height), left.getBounds());
			assertFalse(right0.isVisible(), "only the right-most tab shows its right component");
			// Adding the overlay's x turns right1's right edge back into pane coordinates, which
			// must equal the pane width of 400.
			assertEquals(pane.getWidth(), overlay.x + right1.getX() + right1.getWidth());
			assertTrue(right1.isVisible());
			assertEquals(1, pane.indexOfTabComponent_M(center1));

			// Removing the tab components of tab 0 is expected to detach center0 from the overlay,
			// so its parent becomes null.
			pane.removeTabComponentAt_M(0);
			assertNull(pane.getTabComponentAt_M(0));
			assertNull(center0.getParent());
		});
	}
}
