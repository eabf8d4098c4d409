package com.zalralix.util;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Fires the dispose actions found in the root pane tree of a window once it is closed.
 */
public class MJDisposeActionWindowListener extends MJWindowUtil.MJBalancedWindowClosedAdapter {

	private MJDisposeActionWindowListener() {
		super();
	}

	@Override
	public void windowClosedImplementation(final WindowEvent e) {
		fireDisposeActions(SwingUtilities.getRootPane(e.getWindow()));
	}

	/**
	 * Returns a new instance: each window needs its own, as the adapter keeps one opened flag.
	 */
	public static WindowListener getDisposeActionWindowListener() {
		return new MJDisposeActionWindowListener();
	}

	public static void fireDisposeActions(final JComponent component) {
		if (component != null) {
			// Iterate over all children of component
			if (component.getComponentCount() > 0) {
				final Component[] children = component.getComponents();
				for (int i = 0; i < children.length; i++) {
					final Component child = children[i];
					if (child instanceof JComponent) {
						fireDisposeActions((JComponent)child);
					}
				}
			}
			// Remove and run this component's own dispose actions, if any
			final MJDisposeAction[] disposeActions = MJDisposeAction.MJDisposeActionUtils.getDisposeActions(component);
			if (disposeActions != null) {
				// The property is removed before any action runs, so an action that fires again
				// does not rerun these.
				MJDisposeAction.MJDisposeActionUtils.removeDisposeActions(component);
				for (int i = 0; i < disposeActions.length; i++) {
					disposeActions[i].disposeAction();
				}
			}
		}
	}

}
