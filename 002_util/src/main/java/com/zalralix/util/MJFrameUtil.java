/*
 * Static pass-throughs that show, hide or dispose a given AWT frame, adding no logic.
 */
package com.zalralix.util;

import java.awt.Frame;

import javax.annotation.Nonnull;

public class MJFrameUtil {

	public static void setVisible(final @Nonnull Frame frame, final boolean b) {
		frame.setVisible(b);
	}


	public static void dispose(final @Nonnull Frame frame) {
		frame.dispose();
	}

}
