/*
 * A contract for text fields that expose their JTextComponent, can clear their selection, and
 * notify SelectionListener objects with a SelectionEvent whose source is the field.
 */
package com.zalralix.util;

import java.awt.AWTEvent;
import java.util.EventListener;

import javax.swing.text.JTextComponent;

public interface MJTextField {

	static class SelectionEvent extends AWTEvent {
		public SelectionEvent(final Object source) {
			super(source, 1234);
		}
	}

	interface SelectionListener extends EventListener {
		void selectionChange(SelectionEvent e);
	}

	JTextComponent getTextComponent();

	void deselectText();

	void addSelectionListener(SelectionListener listener);

	void removeSelectionListener(SelectionListener listener);

}
