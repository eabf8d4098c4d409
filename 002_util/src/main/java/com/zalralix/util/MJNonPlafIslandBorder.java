/*
 * A raised bevel border for MJIsland components that also paints a title bar inside the top edge.
 * The bar is filled with a gradient running from the internal frame title foreground colour to its
 * background colour, then the island's current icon and title are drawn on top.
 */
package com.zalralix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

public class MJNonPlafIslandBorder extends BevelBorder {

	MJNonPlafIslandBorder() {
		super(BevelBorder.RAISED);
	}

	/**
	 * Every caller gets a copy, which it may change. The top of 23 is fixed and does not follow
	 * the title font.
	 */
	protected final static Insets borderInsets = new Insets(23, 8, 8, 8);

	@Override
	public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int w, final int h) {
		super.paintBorder(c, g, x, y, w, h);

		// The cast means this border can only be set on MJIsland components; any other component
		// throws ClassCastException.
		MJIsland island = (MJIsland) c;
		// An island made without a title font draws its title in its own font.
		Font titleFont = island.getTitleFont() != null ? island.getTitleFont() : island.getFont();
		FontMetrics fontMetrics = island.getFontMetrics(titleFont);
		// For a font 16 pixels high the bar is 20 high, filled over 18 rows starting at y + 2.
		int titleHeight = fontMetrics.getHeight() + 4;

		Icon currentIcon = island.getCurrentIcon();
		// The text starts 8 pixels in, after the icon and a 3-pixel gap; a 16-wide icon at x 0
		// puts it at 27.
		int titleTextX = 8 + x + (currentIcon != null ? currentIcon.getIconWidth() : 0) + 3;

		Color color1 = UIManager.getColor("InternalFrame.activeTitleBackground");
		Color color2 = UIManager.getColor("InternalFrame.activeTitleForeground");

		GradientPaint gradient = new GradientPaint(x + 2, y + 2, color2, w - 4, titleHeight - 2, color1);
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(gradient);
		g.fillRect(x + 2, y + 2, w - 4, titleHeight - 2);

		if (currentIcon != null) {
			// Centres the icon in the bar: for a bar of 20 and an icon of 16, diff is 2, so the
			// icon is painted at y + 3.
			int diff = (titleHeight - currentIcon.getIconHeight()) / 2;
			currentIcon.paintIcon(c, g, x + 8, y + 2 + diff - 1);
		}

		g.setColor(UIManager.getColor("InternalFrame.activeTitleForeground"));
		g.setFont(titleFont);
		g.drawString(island.getTitle(), titleTextX, y + 3 + fontMetrics.getMaxAscent());
	}

	@Override
	public Insets getBorderInsets(final Component c) {
		return (Insets) borderInsets.clone();
	}
}
