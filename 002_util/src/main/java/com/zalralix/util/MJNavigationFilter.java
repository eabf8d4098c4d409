/*
 * Makes east or west caret moves jump to the matching end of an existing selection instead of
 * stepping from the caret, as long as Shift is not held. The constructor adds a key listener that
 * keeps the Shift state in a flag, and getNextVisualPositionFrom reads that flag together with the
 * caret's dot and mark. All other moves go to the default navigation.
 */
package com.zalralix.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

public class MJNavigationFilter extends NavigationFilter {
	/**
	 * True from a Shift press on the component until the matching release.
	 */
	private boolean isSelecting = false;

	private JTextComponent textComponent;

	public MJNavigationFilter(final JTextComponent textComponent) {
		this.textComponent = textComponent;
		textComponent.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
					isSelecting = true;
				}
			}

			@Override
			public void keyReleased(final KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
					isSelecting = false;
				}
			}
		});
	}

	// Moving left or right without shift collapses a selection to its edge
	@Override
	public int getNextVisualPositionFrom(final JTextComponent text, final int pos, final Position.Bias bias, final int direction, final Position.Bias[] biasRet) throws BadLocationException {
		if (!isSelecting) {
			if (direction == SwingConstants.EAST || direction == SwingConstants.WEST) {
				final Caret caret = textComponent.getCaret();
				final int dot = caret.getDot();
				final int mark = caret.getMark();
				// Example: with mark 2 and dot 7, east returns 7 and west returns 2, whatever pos
				// was passed in.
				if (dot != mark) {
					switch (direction) {
					case SwingConstants.EAST: // left to right
						return Math.max(dot, mark);
					case SwingConstants.WEST: // right to left
						return Math.min(dot, mark);
					}
				}
			}
		}
		// Reached with no selection, with Shift held, or for north and south moves.
		return super.getNextVisualPositionFrom(text, pos, bias, direction, biasRet);
	}
}
