/*
 * Holds shared size and offset constants as AWT Dimension and Point objects. These objects are
 * mutable, so a change made through any reference affects every user.
 */
package com.zalralix.util;

import java.awt.Dimension;
import java.awt.Point;

//======================================================================================================================
// Class: MLayoutMetrics
//======================================================================================================================
public class MLayoutMetrics {

	public static final Dimension CPIslandExtra = new Dimension(0, 20);
	public static final Point CPIslandInnerPos = new Point(0, 10);
	public static final Dimension CPArraySpaceIsland = new Dimension(14, 7);

} // end of MLayoutMetrics
