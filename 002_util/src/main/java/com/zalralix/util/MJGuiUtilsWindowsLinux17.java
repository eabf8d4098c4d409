package com.zalralix.util;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

/**
 * Platform hooks for Windows and Linux on Java 1.7 and newer, through the window translucency and
 * key code APIs of Java 7.
 */
public class MJGuiUtilsWindowsLinux17 extends MAbstractGuiUtilsSwing {

	/**
	 * Sets the opacity of the frame where the screen supports uniform translucency; Java requires
	 * the frame to be undecorated.
	 * @param jframe
	 * @param alpha 0f represents transparency and 1f represents opaque
	 */
	@Override
	public void setFrameAlpha(final JFrame jframe, final float alpha){
		final GraphicsDevice gd = jframe.getGraphicsConfiguration().getDevice();
		if(gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)){
			jframe.setOpacity(alpha);
		}
	}

	/**
	 * @return a configuration of the default screen that can show per-pixel translucency, else the
	 * default one
	 */
	@Override
	public GraphicsConfiguration getTranslucencyGraphicsConfiguration(){
		final GraphicsConfiguration defaultConfiguration = getDefaultGraphicsConfiguration();
		if(defaultConfiguration != null && !defaultConfiguration.isTranslucencyCapable()){
			for(final GraphicsConfiguration gc : defaultConfiguration.getDevice().getConfigurations()){
				if(gc.isTranslucencyCapable()){
					return gc;
				}
			}
		}
		return defaultConfiguration;
	}

	/**
	 * @return all windows this application created, owned or not
	 */
	@Override
	public Window[] getWindows(){
		return Window.getWindows();
	}

	/**
	 * @return the extended key code of the character, 0 (VK_UNDEFINED) if it has none
	 */
	@Override
	public int getExtendedKeyCodeForChar(final int keyCodeWithUTFChar){
		return KeyEvent.getExtendedKeyCodeForChar(keyCodeWithUTFChar);
	}
}
