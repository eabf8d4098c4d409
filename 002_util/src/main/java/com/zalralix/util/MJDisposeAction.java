/*
 * Lets code attach cleanup callbacks to a Swing component and run them later. MJDisposeActionUtils
 * keeps the callbacks in a List stored as a client property of the component and creates that List
 * only when the first action is added. Readers get a copy as an array, so the stored List can be
 * removed while the copy is walked; MJDisposeActionWindowListener relies on this when it removes
 * the actions before running them.
 */
package com.zalralix.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public interface MJDisposeAction {

	public void disposeAction();

	/** Stores dispose actions as a client property of a JComponent */
	public final static class MJDisposeActionUtils {

		/**
		 * Client property key under which each component's List of actions is stored.
		 */
		private final static String DISPOSE_ACTION_KEY = "com.zalralix.disposeAction";

		/**
		 * Returns the List stored on the component, or null for a null component; when none is
		 * stored, it creates and stores an empty List only if createIfNeeded is true. The cast
		 * assumes nothing else stores a different type under this key.
		 */
		@SuppressWarnings("unchecked")
		private static List<MJDisposeAction> getOrCreateDisposeActions(final JComponent component, final boolean createIfNeeded) {
			if (component != null) {
				final List<MJDisposeAction> disposeActions = (List<MJDisposeAction>)component.getClientProperty(DISPOSE_ACTION_KEY);
				if (disposeActions != null) {
					return disposeActions;
				} else {
					if (createIfNeeded) {
						final List<MJDisposeAction> newDisposeActions = new ArrayList<MJDisposeAction>();
						component.putClientProperty(DISPOSE_ACTION_KEY, newDisposeActions);
						return newDisposeActions;
					} else {
						// Do not create an empty List
						return null;
					}
				}
			} else {
				return null;
			}
		}

		public static MJDisposeAction[] getDisposeActions(final JComponent component) {
			final List<MJDisposeAction> disposeActions = getOrCreateDisposeActions(component, false);
			if (disposeActions != null) {
				// Returns a copy, so a caller may remove or change the stored List while it runs
				// the actions in this array.
				final MJDisposeAction[] disposeActionsArray = disposeActions.toArray(new MJDisposeAction[0]);
				return disposeActionsArray;
			} else {
				return null;
			}
		}

		public static void removeDisposeActions(final JComponent component) {
			final List<MJDisposeAction> disposeActions = getOrCreateDisposeActions(component, false);
			if (disposeActions != null) {
				// Clearing the property drops the whole List; a later add starts a fresh one.
				component.putClientProperty(DISPOSE_ACTION_KEY, null);
			}
		}

		public static void addDisposeAction(final JComponent component, final MJDisposeAction disposeAction) {
			final List<MJDisposeAction> disposeActions = getOrCreateDisposeActions(component, true);
			if (disposeActions != null) {
				// indexOf compares with equals, so adding the same action twice keeps a single
				// entry and it runs only once.
				if (disposeActions.indexOf(disposeAction) == -1) {
					disposeActions.add(disposeAction);
				}
			}
		}

		public static void removeDisposeAction(final JComponent component, final MJDisposeAction disposeAction) {
			final List<MJDisposeAction> disposeActions = getOrCreateDisposeActions(component, true);
			if (disposeActions != null) {
				disposeActions.remove(disposeAction);
			}
		}

	}

}
