/*
 * Swing menu that fills its items through a pluggable callback each time it is selected and
 * empties them again when deselected or canceled, so each opening shows freshly built items. The
 * menuRebuilt flag links the two, so the callback runs once per selection and removal happens only
 * after a rebuild.
 */
package com.zalralix.util.menu;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Menu where the menu items are rebuilt when the menu is displayed to the user.
 */
public class MJLazyBuildMenu extends JMenu {

	/**
	 * True from a selection until the next deselect or cancel.
	 */
	private boolean menuRebuilt = false;

	private MJRebuild rebuild = null;

	public MJLazyBuildMenu() {
		super();
	}

	public MJLazyBuildMenu(final String s) {
		super(s);
	}

	public MJLazyBuildMenu(final Action a) {
		super(a);
	}

	public MJLazyBuildMenu(final String s, final boolean b) {
		super(s, b);
	}

	@Override
	protected void fireMenuSelected() {
		if(!this.menuRebuilt) {
			rebuild();
			this.menuRebuilt = true;
		}

		super.fireMenuSelected();
	}

	private void removeMenuItems() {
		// removeAll also drops any items added outside the callback.
		if(this.menuRebuilt) {
			this.removeAll();
			this.menuRebuilt = false;
		}
	}

	@Override
	protected void fireMenuDeselected() {
		removeMenuItems();
		super.fireMenuDeselected();
	}

	@Override
	protected void fireMenuCanceled() {
		removeMenuItems();
		super.fireMenuCanceled();
	}

	public void setRebuild(final MJRebuild mjRebuild) {
		this.rebuild = mjRebuild;
	}

	public MJRebuild getRebuild() {
		return this.rebuild;
	}

	protected void rebuild() {
		// Without a callback, the menu opens with whatever items it already holds.
		if(this.rebuild != null) {
			this.rebuild.rebuild(this);
		}
	}

	public static interface MJRebuild {
		void rebuild(MJLazyBuildMenu menu);
	}
}
