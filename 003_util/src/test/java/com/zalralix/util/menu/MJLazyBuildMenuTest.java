/*
 * Checks that MJLazyBuildMenu builds its items through the rebuild callback once for each opening,
 * even when selected twice. It removes the items on deselect and builds them again when reopened,
 * which the counter shows as "file 2".
 */
package com.zalralix.util.menu;

import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class MJLazyBuildMenuTest {

	@Test
	void itemsAreBuiltOncePerOpeningAndClearedOnClose() throws Exception {
		runOnEdt(() -> {
			final AtomicInteger builds = new AtomicInteger();
			final MJLazyBuildMenu menu = new MJLazyBuildMenu("Recent");
			menu.setRebuild(m -> m.add(new JMenuItem("file " + builds.incrementAndGet())));
			menu.setSelected(true);
			menu.setSelected(true);
			assertEquals(1, menu.getItemCount());
			menu.setSelected(false);
			assertEquals(0, menu.getItemCount());
			menu.setSelected(true);
			assertEquals("file 2", menu.getItem(0).getText());
		});
	}
}
