package com.zalralix.util;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;

public abstract class MAbstractGuiUtilsPlatform implements MGuiUtilsPlatform {

	/**
	 * Gives the default configuration of the default screen device to use by GUI components.
	 * @return the default configuration to use by GUI components, or <code>null</code> when headless
	 */
	@Override
	public GraphicsConfiguration getDefaultGraphicsConfiguration(){
		// Checked first because querying screen devices in headless mode throws HeadlessException
		// instead of returning null.
		if(GraphicsEnvironment.isHeadless()){
			return null;
		}
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		if(ge != null){
			final GraphicsDevice gd = ge.getDefaultScreenDevice();
			if(gd != null){
				final GraphicsConfiguration gc = gd.getDefaultConfiguration();
				return gc;
			}
		}
		return null;
	}

	/**
	 * Gives the default configuration to use by GUI components
	 * @return the configuration to use for translucent windows
	 */
	@Override
	public GraphicsConfiguration getTranslucencyGraphicsConfiguration(){
		// Uses the default configuration unless a platform subclass overrides it.
		return getDefaultGraphicsConfiguration();
	}

	/**
	 * Set the application icon of Java's main application frame.<br>
	 * Does nothing by default.
	 * @param icon is the icon to be applied
	 */
	@Override
	public void setApplicationIcon(final Image icon){
	}

	/**
	 * Converts a keycode between different keyboard languages on the same OS.
	 * Returns 0 by default.
	 * @param keyCodeWithUTFChar
	 * @return keyCodeConverted for key press.
	 */
	@Override
	public int getExtendedKeyCodeForChar(final int keyCodeWithUTFChar){
		// 0 equals KeyEvent.VK_UNDEFINED, meaning no conversion is known.
		return 0;
	}

	/**
	 * @param keyOrValueGroup the group name to check
	 * @return always <code>false</code> by default.
	 */
	@Override
	public boolean isKeyOrValueGroup(final String keyOrValueGroup){
		return false;
	}
}
