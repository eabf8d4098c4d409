/*
 * Marker type; McTextFactory.bundle locates the OSGi bundle from an instance's class.
 */
package com.zalralix.util.text;

import com.zalralix.util.text.internal.MiTextBuilder;

public interface MiBundleText extends MiTextBuilder {

}
