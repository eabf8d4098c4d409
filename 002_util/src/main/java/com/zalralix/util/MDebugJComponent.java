/*
 * Adds focus and ancestor debugging to any JComponent, with each feature enabled by its own
 * "jcomponent:" sub-category. The focus feature draws a blue rectangle around the focused
 * component, and logger installation is delegated to inherited helpers.
 */
package com.zalralix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class MDebugJComponent extends MDebugComponent {

	/**
	 * AbstractBorder's default insets are zero, so the rectangle is painted over the component's
	 * edge without taking space. When unfocused it is drawn fully transparent, leaving nothing
	 * visible.
	 */
	final static Border debugFocusBorder = new AbstractBorder() {
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Color oldColor = g.getColor();
			g.setColor(c.hasFocus() ? Color.blue : new Color(0, 0, 0, 0));
			g.drawRect(x, y, width - 2, height - 2);
			g.setColor(oldColor);
		}
	};

	/**
	 * The border's colour is decided by hasFocus() at paint time, so a repaint on each focus
	 * change is what updates the rectangle.
	 */
	final static FocusListener debugFocusListener = new FocusListener() {
		@Override
		public void focusGained(FocusEvent event) {
			event.getComponent().repaint();
		}

		@Override
		public void focusLost(FocusEvent event) {
			event.getComponent().repaint();
		}
	};

	final static String componentCategory = "jcomponent";
	
	public static void addDebugListeners(JComponent c) {
		if (doAddDebugListeners()) {
			rt_assert (c != null);
			
			if (doAddDebugListeners(componentCategory + ":focus")) {
				// Keeps the existing border inside the debug one; each call wraps it again, so a
				// second call nests a second debug border.
				c.setBorder(new CompoundBorder(debugFocusBorder, c.getBorder()));
				c.addFocusListener(debugFocusListener);
			}
			if (doAddDebugListeners(componentCategory + ":awtfocus")) {
				installAWTFocusLogger();
			}
			if (doAddDebugListeners(componentCategory + ":swingfocus")) {
				installSwingFocusLogger();
			}
			if (doAddDebugListeners(componentCategory + ":keyboardfocus")) {
				installKeyboardFocusLogger();
			}

			if (doAddDebugListeners(componentCategory + ":ancestors")) {
				final String componentDescription = getComponentDescription(c);

				// Generic Component listeners are added only under the "ancestors" sub-category.
				MDebugComponent.addDebugListeners(c);

				c.addAncestorListener(new AncestorListener() {
					@Override
					public void ancestorAdded(AncestorEvent e) {
						writeDescription("Ancestor added to " + componentDescription);
					}

					@Override
					public void ancestorRemoved(AncestorEvent e) {
						writeDescription("Ancestor removed from " + componentDescription);
					}

					@Override
					public void ancestorMoved(AncestorEvent e) {
						writeDescription("Ancestor moved from " + componentDescription);
					}
				});
			}
		}
	}
	
	
}
