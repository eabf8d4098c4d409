/*
 * Window reference narrowed to frames, adding no members of its own.
 */
package com.zalralix.util;

import java.awt.Frame;

public interface MINonNullFrameReference extends MIAbstractNonNullWindowReference<Frame> { }
