/*
 * Adds debug logging to AWT components. When doAddDebugListeners allows it, focus and component
 * listeners are attached that write one line per event. Each line names the component by its class
 * text and name from getComponentDescription.
 */
package com.zalralix.util;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class MDebugComponent extends MDebugInterface {

	/**
	 * Returns the runtime class text followed by the component's name; c must not be null.
	 */
	protected static String getComponentDescription(Component c) {
		rt_assert (c != null);
		return getInterfaceDescription(c) + " '" + c.getName() + "'";
	}

	/**
	 * Logs the AWT focus and component events of c.
	 */
	public static void addDebugListeners(Component c) {
		if (doAddDebugListeners()) {
			rt_assert (c != null);
			// The description is built once, when the listeners are added, so a later setName does
			// not change the logged text.
			final String componentDescription = getComponentDescription(c);

			// Every focus and component callback writes a line, and no event is filtered out.
			c.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					writeDescription("Focus gained by " + componentDescription);
				}

				@Override
				public void focusLost(FocusEvent e) {
					writeDescription("Focus lost by " + componentDescription);
				}
			});
			c.addComponentListener(new ComponentListener() {
				@Override
				public void componentResized(ComponentEvent e) {
					writeDescription("Component resized: " + componentDescription);
				}

				@Override
				public void componentMoved(ComponentEvent e) {
					writeDescription("Component moved: " + componentDescription);
				}

				@Override
				public void componentShown(ComponentEvent e) {
					writeDescription("Component shown: " + componentDescription);
				}

				@Override
				public void componentHidden(ComponentEvent e) {
					writeDescription("Component hidden: " + componentDescription);
				}
			});
		}
	}

}
