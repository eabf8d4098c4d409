/*
 * Partial MGuiUtilsPlatform base that takes the graphics configuration from the default screen
 * device and reuses it for translucency. The icon setter does nothing, and the key-code lookup
 * always returns zero.
 */
package com.zalralix.util;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;

public abstract class MAbstractGuiUtilsPlatform implements MGuiUtilsPlatform {

	public MAbstractGuiUtilsPlatform() {}

	@Override
	public GraphicsConfiguration getDefaultGraphicsConfiguration() {
		// Returns null when headless, or when the environment or default screen device is null.
		if(!GraphicsEnvironment.isHeadless()) {
			final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			if(graphicsEnvironment != null) {
				final GraphicsDevice graphicsDevice = graphicsEnvironment.getDefaultScreenDevice();
				if(graphicsDevice != null) {
					return graphicsDevice.getDefaultConfiguration();
				}
				else {
					return null;
				}
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	@Override
	public GraphicsConfiguration getTranslucencyGraphicsConfiguration() {
		return getDefaultGraphicsConfiguration();
	}

	@Override
	public void setApplicationIcon(Image icon) {}

	@Override
	public int getExtendedKeyCodeForChar(int aChar) {
		// Returns zero for every character.
		return 0;
	}

}
