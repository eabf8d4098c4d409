/*
 * Tests MJAppletWithDisposeAction. One test checks that destroy runs the dispose actions of its
 * components and then empties the content pane and drops the menu bar. The other checks that a
 * menu bar title sits above the layered pane, adds its height to the root pane's preferred height,
 * and that a null title removes it.
 */
package com.zalralix.util.applet.dispose;

import static com.zalralix.util.SwingTestSupport.onEdt;
import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static com.zalralix.util.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalralix.util.MJDisposeAction;
import com.zalralix.util.SwingTestSupport;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MJAppletWithDisposeActionTest {

	@AfterEach
	void disposeWindows() throws Exception {
		SwingTestSupport.disposeAll();
	}

	@Test
	void destroyRunsTheDisposeActionsAndEmptiesTheApplet() throws Exception {
		final AtomicInteger disposed = new AtomicInteger();
		final MJAppletWithDisposeAction applet = onEdt(() -> {
			final MJAppletWithDisposeAction a = new MJAppletWithDisposeAction();
			final JLabel label = new JLabel("report");
			a.getContentPane().add(label);
			a.setJMenuBar(new JMenuBar());
			MJDisposeAction.MJDisposeActionUtils.addDisposeAction(label, () -> disposed.incrementAndGet());
			// The applet is placed in a JFrame that is never shown, so it has a parent while its
			// life cycle runs.
			final JFrame host = new JFrame("applet host");
			host.add(a);
			return a;
		});
		// The life-cycle methods are called from the test thread in host order: init, start, stop,
		// destroy.
		applet.init();
		applet.start();
		applet.stop();
		applet.destroy();
		// Polls rather than checking once, so emptying may finish after destroy has returned.
		waitFor("the applet to be emptied", () -> applet.getContentPane().getComponentCount() == 0 && applet.getJMenuBar() == null);
		// The single label carries exactly one dispose action, so it must have run once.
		assertEquals(1, disposed.get());
	}

	@Test
	void menuBarTitleSitsAboveTheContent() throws Exception {
		runOnEdt(() -> {
			final MJAppletWithDisposeAction applet = new MJAppletWithDisposeAction();
			final JRootPane rootPane = applet.getRootPane();
			// The preferred height without a title, taken as the baseline.
			final int plainHeight = rootPane.getPreferredSize().height;
			final JLabel title = new JLabel("Title");
			applet.setMenuBarTitle(title);
			final int titleHeight = title.getPreferredSize().height;
			// The title adds exactly its own height: with a baseline H and a title height h, the
			// root pane must prefer H + h.
			assertEquals(plainHeight + titleHeight, rootPane.getPreferredSize().height);
			rootPane.setSize(300, 200);
			rootPane.doLayout();
			// In a 300 by 200 root pane, the title takes the full width at the top, the layered
			// pane starts at y = h, and the content pane keeps 200 - h.
			assertEquals(new Rectangle(0, 0, 300, titleHeight), title.getBounds());
			assertEquals(titleHeight, applet.getLayeredPane().getY());
			assertEquals(200 - titleHeight, applet.getContentPane().getHeight());
			// null removes the title component from the root pane again.
			applet.setMenuBarTitle(null);
			assertNull(title.getParent());
		});
	}
}
