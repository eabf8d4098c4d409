/*
 * A mouse listener that, each time the pointer enters a text component, uses the full text as the
 * tooltip only when the text is clipped. It records this in the component's "WideText" client
 * property.
 */
package com.zalralix.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

public class MJTextComponentTooltipListener extends MouseAdapter {

	private final JTextComponent textComponent;

	public MJTextComponentTooltipListener(final JTextComponent textComponent) {
		this.textComponent = textComponent;
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		// For example, a preferred width of 300 in a field 200 wide sets the tooltip and marks the
		// text as wide; a preferred width of 200 or less clears both.
		if (textComponent.getPreferredSize().width > textComponent.getSize().width) {
			textComponent.setToolTipText(textComponent.getText());
			textComponent.putClientProperty("WideText", Boolean.TRUE);
		}
		else {
			textComponent.setToolTipText(null);
			textComponent.putClientProperty("WideText", Boolean.FALSE);
		}
	}

}
