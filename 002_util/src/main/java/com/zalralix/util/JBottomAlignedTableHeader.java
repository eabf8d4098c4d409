package com.zalralix.util;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/*
	  The 'bottom' aligned header is achieved by a growing top row in the
	  layout, which pushes the text area down to the bottom row.
*/
public class JBottomAlignedTableHeader extends JPanel{
	public JBottomAlignedTableHeader() {
		initComponents();
	}
	public JTextArea getTextArea(){
		return textArea;
	}

	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		textArea = new JTextArea();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setEnabled(false);
		// Display-only, so it never takes focus.
		setFocusable(false);
		setRequestFocusEnabled(false);
		// Not opaque, so whatever is painted behind it shows through.
		setOpaque(false);
		setVerifyInputWhenFocusTarget(false);
		setBorder(null);
		// One growing column. Row 1 absorbs all extra height and row 2 keeps the text area at its
		// preferred height.
		setLayout(new FormLayout(
			"default:grow",
			"fill:default:grow, fill:pref"));
		add(textArea, cc.xy(1, 2));
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JTextArea textArea;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}
