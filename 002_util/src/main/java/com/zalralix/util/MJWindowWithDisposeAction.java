package com.zalralix.util;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.WindowListener;

import javax.swing.JWindow;

public class MJWindowWithDisposeAction extends JWindow
{
	public MJWindowWithDisposeAction()
	{
	} // end of MJWindowWithDisposeAction

	public MJWindowWithDisposeAction(GraphicsConfiguration gc)
	{
		super(gc);
	} // end of MJWindowWithDisposeAction

	public MJWindowWithDisposeAction(Frame owner)
	{
		super(owner);
	} // end of MJWindowWithDisposeAction

	public MJWindowWithDisposeAction(Window owner)
	{
		super(owner);
	} // end of MJWindowWithDisposeAction

	public MJWindowWithDisposeAction(Window owner, GraphicsConfiguration gc)
	{
		super(owner, gc);
	} // end of MJWindowWithDisposeAction

	//------------------------------------------------------------------------------------------------------------------------
	protected void windowInit()
	{
		super.windowInit();
		// windowInit() runs inside the JWindow constructors, so every instance gets the dispose
		// listener.
		addWindowListener(MJDisposeActionWindowListener.getDisposeActionWindowListener());
	} // end of windowInit

	//------------------------------------------------------------------------------------------------------------------------
	public void addWindowListener(WindowListener window)
	{
		// Removing first means repeated adds leave the listener registered only once.
		super.removeWindowListener(window); // Avoid registering the same listener twice.
		super.addWindowListener(window);
	} // end of addWindowListener

}
//end of class MJWindowWithDisposeAction
