/*
 * Lazily chooses one touch implementation and caches it in a static field for all later calls.
 * Applets get the no-op version. Platforms passing both version checks load a class by name and
 * use it only if it implements MTouchImplementation. Every other case, including a failed load,
 * falls back to the no-op version.
 */
package com.zalralix.util.touch;

import com.zalralix.util.McClassUtil;
import com.zalralix.util.MPlatform;
import com.zalralix.util.MReflectionUtil;
import com.zalralix.util.MThisPlatform;

public class MTouchFactory {
	/**
	 * Stays null until the first call and is never reset afterwards.
	 */
	private static MTouchImplementation touchImplementation = null;

	public static MTouchImplementation getTouchImplementation() {
		if(touchImplementation == null) {
			MPlatform thisPlatform = MThisPlatform.getThisPlatform();
			if(thisPlatform.isApplet()) {
				touchImplementation = new MJavaTouchImplementation();
			} else if(thisPlatform.isMacOSX106OrNewer() && thisPlatform.isJava160_22OrNewer()) {
				// The class is loaded by name, so this code compiles without it; a null result is
				// treated as not found.
				Class<?> mMacOSXTouchImplementationClass = McClassUtil.loadClassByReflection("com.zalralix.util.touch.MMacOSXTouchImplementation");
				if(mMacOSXTouchImplementationClass != null) {
					Object objectByReflection = MReflectionUtil.constructObjectByReflection(mMacOSXTouchImplementationClass, new Class<?>[] {}, new Object[] {});
					if(objectByReflection instanceof MTouchImplementation) {
						touchImplementation = (MTouchImplementation)objectByReflection;
					} else {
						touchImplementation = new MJavaTouchImplementation();
					}
				} else {
					touchImplementation = new MJavaTouchImplementation();
				}
			} else {
				touchImplementation = new MJavaTouchImplementation();
			}
		}

		return touchImplementation;
	}
}
