package com.zalralix.util;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * Hooks whose behaviour differs per platform. Callers go through this interface instead of
 * platform classes.
 */
public interface MGuiUtilsPlatform {
	// Global application methods
	public boolean isApplicationActive();
	public void pullApplicationToFront();

	// Platform specific JFrame methods
	public void setFrameAlpha(final JFrame jFrame, final float alpha);
	public GraphicsConfiguration getDefaultGraphicsConfiguration();
	/**
	 * A separate configuration for windows meant to be translucent, next to the default one.
	 */
	public GraphicsConfiguration getTranslucencyGraphicsConfiguration();

	public void setApplicationIcon(Image image);

	// Set of utility methods

	/**
	 * Sometimes all the windows knots are not unloaded, when we try to clean up, a platform specific method might be needed to get all windows. 
	 */
	public Window[] getWindows();


	/**
	 * Maps a character to a key code; the result depends on the platform implementation.
	 */
	public int getExtendedKeyCodeForChar(int c);
	
	/**
	 * This is a platform specific method that return true if input string should be treated as a key group,
	 * i.e., it is a char, whos keycode == 0, but as more than one key is needed to produce it. 
	 * Since this value sometimes is user defined, we need to get the user's preference before trying to test for this. 
	 */
	public boolean isKeyOrValueGroup(String keyOrValueGroup);
	
	
}
