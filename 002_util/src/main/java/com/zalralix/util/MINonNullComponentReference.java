/*
 * Declares a reference whose get never yields null, with access to its applet and root pane, plus
 * a visitor chosen by the kind of root.
 */
package com.zalralix.util;

import java.applet.Applet;
import java.awt.Component;

import javax.annotation.Nonnull;
import javax.swing.JRootPane;

public interface MINonNullComponentReference<T extends Component> {
	
	public @Nonnull T get();
	
	public <T2> T2 doToRoot (@Nonnull MJDoToRoot<T2> doToRoot);
	
	public abstract Applet getApplet();
	
	
	public JRootPane getRootPane();

	
	/**
	 * Visitor with one callback per root kind; the fallback case also receives the root frame.
	 */
	public interface MJDoToRoot<T> {
		public T doToApplet(@Nonnull MINonNullAppletReference applet);
		public T doToWindow(@Nonnull MINonNullWindowReference window);
		public T doToFrame(@Nonnull MINonNullFrameReference frame);
		public T doToDialog(@Nonnull MINonNullDialogReference dialog);
		public T doToEverythingElse(Component component, @Nonnull MINonNullFrameReference rootFrame);
	}
}
