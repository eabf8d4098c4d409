/*
 * Selects all text, or collapses the selection to offset 0, in a JTextComponent by moving the
 * caret and mark. Null components, null text and offsets outside 0..length are ignored.
 */
package com.zalralix.util;

import javax.swing.text.JTextComponent;

public class MJTextComponentUtils {

	private static void setSelection(final JTextComponent textComp, final int start, final int end) {
		if (textComp != null) {
			final String text = textComp.getText();
			if ((text != null) && start >= 0 && start <= text.length() && end >= 0 && end <= text.length()) {
				final int selStart = textComp.getCaretPosition();
				final int selEnd = textComp.getCaret().getMark();
				// setCaretPosition(end) places both dot and mark at end, then
				// moveCaretPosition(start) moves only the dot. This leaves dot = start and mark =
				// end, which is the same pair compared here, so an unchanged selection fires no
				// caret events. For example, selecting all of "abc" gives dot 0 and mark 3.
				if (start != selStart || end != selEnd) {
					textComp.setCaretPosition(end);
					textComp.moveCaretPosition(start);
				}
			}
		}
	}

	public static void resetSelection(final JTextComponent textComp) {
		if (textComp != null) {
			setSelection(textComp, 0, 0);
		}
	}

	public static void allSelection(final JTextComponent textComp) {
		if (textComp != null) {
			final String text = textComp.getText();
			if (text != null) {
				setSelection(textComp, 0, text.length());
			}
		}
	}

}
