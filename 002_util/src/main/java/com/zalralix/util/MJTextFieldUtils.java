/*
 * Places a text field's caret and selection according to its horizontal alignment. Both public
 * methods go through setSelection, which ignores positions outside the text and does nothing when
 * the caret and mark already match.
 */
package com.zalralix.util;

import javax.swing.JTextField;

//======================================================================================================================
//Class: MJTextFieldUtils
//======================================================================================================================
public class MJTextFieldUtils {

	//------------------------------------------------------------------------------------------------------------------
	private static void setSelection(JTextField field, int startPos, int endPos) {

		if (field != null) {
			String text = field.getText();
			// Both positions must lie between 0 and the text length, otherwise nothing changes.
			if (text != null && startPos >= 0 && startPos <= text.length() && endPos >= 0 && endPos <= text.length()) {
				int selectionStart = field.getCaretPosition();
				int selectionEnd = field.getCaret().getMark();

				// No caret change is made when the dot already equals startPos and the mark equals
				// endPos; otherwise the mark ends at endPos and the caret at startPos.
				if (startPos != selectionStart || endPos != selectionEnd) {
					field.setCaretPosition(endPos);
					field.moveCaretPosition(startPos);
				}
			}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	public static void resetSelection(JTextField field) {
		if (field != null) {
			// Alignment values other than the five handled cases leave the caret untouched.
			switch (field.getHorizontalAlignment()) {

				case JTextField.LEFT:
				case JTextField.LEADING:
					setSelection(field, 0, 0);
					return;

				case JTextField.RIGHT:
				case JTextField.TRAILING:
					String text = field.getText();
					if (text != null) {
						int textLength = text.length();
						setSelection(field, textLength, textLength);
					}
					break;

				case JTextField.CENTER:
					text = field.getText();
					if (text != null) {
						int textLength = text.length();
						// Integer halving: five characters put the caret at 2, and four also put
						// it at 2.
						int position = textLength/2;
						setSelection(field, position, position);
					}
					break;
			}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	public static void allSelection(JTextField field) {
		if (field != null) {
			switch (field.getHorizontalAlignment()) {

				case JTextField.LEFT:
				case JTextField.LEADING:
				case JTextField.CENTER:
					String text = field.getText();
					if (text != null) {
						// Mark at the end and caret at the start; for hello the mark is 5 and the
						// caret 0.
						setSelection(field, 0, text.length());
					}
					break;

				case JTextField.RIGHT:
				case JTextField.TRAILING:
					text = field.getText();
					if (text != null) {
						// Reversed: mark at 0 and caret at the end.
						setSelection(field, text.length(), 0);
					}
					break;
			}
		}
	}

} // end of class MJTextFieldUtils
