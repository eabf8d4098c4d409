/*
 * Tests MJIsland, a titled panel that holds children at fixed bounds and can implode to its closed
 * height, together with MJIslandLayout. The test expects that imploding an island through its
 * model hides its children, and that the layout then moves the islands below up while keeping
 * their gaps. A second test paints an island made without a title font into an image.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zalralix.util.bean.JBean;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class MJIslandTest {

	/**
	 * Fires an "imploded" property change on each set, which is how the island is told to open or
	 * close.
	 */
	private static final class IslandModel extends JBean implements MJIsland.MIslandModel {
		private boolean imploded;

		@Override
		public void setImploded(final boolean b) {
			final boolean old = imploded;
			imploded = b;
			firePropertyChange("imploded", old, b);
		}

		@Override
		public boolean isImploded() {
			return imploded;
		}
	}

	/**
	 * Under a look and feel other than the product's own, MJIsland checks its icons before it sets
	 * them; these checks stay soft, as the name says, instead of failing with assertions on.
	 */
	private static final MDynamicUtil softChecks = new MDynamicUtil() {
		@Override
		public void rt_assert_soft(final boolean condition) {
		}
	};

	@Test
	void closingAnIslandPullsUpTheIslandsBelowAndShrinksTheLayout() throws Exception {
		runOnEdt(() -> {
			final IslandModel model = new IslandModel();
			final MJIsland upper = new MJIsland("Upper", null, null, model, softChecks, null, true);
			final JTextField field = new JTextField();
			upper.add(field, new Rectangle(10, 30, 100, 20));
			final MJIsland lower = new MJIsland("Lower", softChecks, null);
			final JPanel container = new JPanel(new MJIslandLayout());
			// upper ends at y 100 and lower starts at y 130, leaving a 30-pixel gap.
			container.add(upper, new Rectangle(0, 0, 200, 100));
			container.add(lower, new Rectangle(0, 130, 200, 50));
			container.setSize(300, 300);
			MJIsland.initializeIslands(container);
			// initializeIslands is expected to give the insets 23 at the top and 8 on the other
			// sides.
			assertEquals(new Insets(23, 8, 8, 8), lower.getInsets());
			container.doLayout();
			assertEquals(new Rectangle(0, 130, 200, 50), lower.getBounds());
			// Preferred height is the bottom of the lowest island: 130 + 50 = 180.
			assertEquals(180, container.getPreferredSize().height);

			model.setImploded(true);
			// Imploding is expected to hide the island's children.
			assertFalse(field.isVisible());
			container.invalidate();
			container.doLayout();
			assertEquals(upper.getCloseHeight(), upper.getHeight());
			// lower moves up to upper's closed height plus the same 30-pixel gap, and the
			// preferred height follows it.
			assertEquals(upper.getCloseHeight() + 30, lower.getY());
			assertEquals(lower.getY() + 50, container.getPreferredSize().height);
		});
	}

	@Test
	void anIslandWithoutTitleFontPaintsItsChildren() throws Exception {
		runOnEdt(() -> {
			final MJIsland island = new MJIsland("Notes", softChecks, null);
			final JPanel child = new JPanel();
			child.setBackground(Color.RED);
			island.add(child, new Rectangle(10, 30, 50, 10));
			island.setSize(200, 60);
			island.doLayout();
			final BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
			island.paint(image.getGraphics());
			// A pixel one step inside the child's top-left corner must show the child's red
			// background.
			assertEquals(Color.RED.getRGB(), image.getRGB(child.getX() + 1, child.getY() + 1));
		});
	}
}
