package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.onEdt;
import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zalralix.util.touch.MJavaTouchImplementation;
import com.zalralix.util.touch.MTouch;
import com.zalralix.util.touch.MTouchFactory;

import java.awt.Desktop;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MPlatformHooksTest {

	@AfterEach
	void disposeWindows() throws Exception {
		SwingTestSupport.disposeAll();
	}

	@Test
	void guiUtilsOfThisPlatformKnowWindowsKeysAndTranslucency() throws Exception {
		assumeFalse(MThisPlatform.getThisPlatform().isMacOSX(), "the Mac classes are not part of this build");
		final MGuiUtilsPlatform gui = MJGuiUtils.getGuiUtils();
		assertTrue(gui instanceof MJGuiUtilsWindowsLinux17);
		assertSame(gui, MJGuiUtils.getGuiUtils());
		runOnEdt(() -> {
			final JFrame frame = new JFrame("hooks");
			frame.setUndecorated(true);
			assertTrue(Arrays.asList(gui.getWindows()).contains(frame));
			assertEquals(KeyEvent.VK_A, gui.getExtendedKeyCodeForChar('a'));
			assertNotNull(gui.getTranslucencyGraphicsConfiguration());
			gui.setFrameAlpha(frame, 0.5f);
			final boolean translucent = frame.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
			assertEquals(translucent ? 0.5f : 1f, frame.getOpacity());
		});
	}

	@Test
	void desktopOpensFilesThroughTheJavaDesktop() throws Exception {
		final MDesktop desktop = MDesktopFactory.getDesktop();
		assertTrue(desktop instanceof MDesktop16);
		assertSame(desktop, MDesktopFactory.getDesktop());
		assumeTrue(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN));
		final JFrame frame = onEdt(() -> new JFrame("desktop"));
		// java.awt.Desktop refuses a file that is not there, where the plain fallback would show a dialog
		assertThrows(IllegalArgumentException.class, () -> desktop.open(MJDialogUtil.createFrameReference(frame), new File("no-such-file.txt")));
	}

	@Test
	void touchGesturesGoToThePlatformImplementation() throws Exception {
		assumeFalse(MThisPlatform.getThisPlatform().isMacOSX());
		assertTrue(MTouchFactory.getTouchImplementation() instanceof MJavaTouchImplementation);
		runOnEdt(() -> {
			final MTouch touch = new MTouch();
			final List<String> changes = new ArrayList<String>();
			touch.addPropertyChangeListener(e -> changes.add(e.getPropertyName()));
			touch.setTouchComponent(new JPanel());
			touch.setSwipedLeftAction(new AbstractAction("back") {
				@Override
				public void actionPerformed(final ActionEvent e) {
				}
			});
			assertTrue(changes.contains("swipedLeftAction"));
		});
	}
}
