/*
 * Contract for platform-specific GUI actions: application activity and raising to front, frame
 * opacity, graphics configurations, the application icon, listing windows, and mapping a character
 * to an extended key code.
 */
package com.zalralix.util;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JFrame;

public interface MGuiUtilsPlatform {

	public boolean isApplicationActive();

	public void pullApplicationToFront();

	public void setFrameAlpha(JFrame frame, float opacity);

	public GraphicsConfiguration getDefaultGraphicsConfiguration();

	public GraphicsConfiguration getTranslucencyGraphicsConfiguration();

	public void setApplicationIcon(Image icon);

	public Window[] getWindows();

	public int getExtendedKeyCodeForChar(int aChar);

}
