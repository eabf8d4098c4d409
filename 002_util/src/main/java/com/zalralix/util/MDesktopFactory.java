/*
 * Lazily builds one platform-specific MDesktop and caches it in a static field. Implementations
 * are loaded by class name through reflection, so only the chosen class is loaded; if loading
 * fails the field stays null and the next call tries again.
 */
package com.zalralix.util;

@SuppressWarnings({ "FieldMayBeFinal" })
public class MDesktopFactory
{
	private static MDesktop desktop;

	// Applets use MDesktop16 on Java 6 or newer and MDesktopApplet otherwise. On macOS the order
	// is MDesktop16, then a Cocoa class, then MDesktopMacOSX15. Other systems use MDesktop16, or
	// MDesktopJDIC from Java 1.5.0_06, and below that the result is null.
	public static MDesktop getDesktop() {
		if (desktop == null) {
			MPlatform thisPlatform = MThisPlatform.getThisPlatform();

			if (thisPlatform.isApplet()) {
				if (thisPlatform.isJava160OrNewer()) {
					Class c = McClassUtil.loadClassByReflection("com.zalralix.util.MDesktop16");
					if (c != null) {
						desktop = (MDesktop) MReflectionUtil.constructObjectByReflection(c, new Class[0], new Object[0]);
					}
				} else {
					desktop = new MDesktopApplet();
				}
			} else if (thisPlatform.isMacOSX()) {
				if (thisPlatform.isJava160OrNewer()) {
					Class c = McClassUtil.loadClassByReflection("com.zalralix.util.MDesktop16");
					if (c != null) {
						desktop = (MDesktop) MReflectionUtil.constructObjectByReflection(c, new Class[0], new Object[0]);
					}
				} else if (thisPlatform.isCocoa()) {
					Class c = McClassUtil.loadCocoaUsingClassByReflection(MDesktop.class, "com.zalralix.util.MDesktopCocoa");
					if (c != null) {
						desktop = (MDesktop) MReflectionUtil.constructObjectByReflection(c, new Class[0], new Object[0]);
					}
				} else {
					Class c = McClassUtil.loadClassByReflection("com.zalralix.util.MDesktopMacOSX15");
					if (c != null) {
						desktop = (MDesktop) MReflectionUtil.constructObjectByReflection(c, new Class[0], new Object[0]);
					}
				}
			} else {
				if (thisPlatform.isJava160OrNewer()) {
					Class c = McClassUtil.loadClassByReflection("com.zalralix.util.MDesktop16");
					if (c != null) {
						desktop = (MDesktop) MReflectionUtil.constructObjectByReflection(c, new Class[0], new Object[0]);
					}
				} else if (thisPlatform.isJava150_06OrNewer()) {
					Class c = McClassUtil.loadClassByReflection("com.zalralix.util.MDesktopJDIC");
					if (c != null) {
						desktop = (MDesktop) MReflectionUtil.constructObjectByReflection(c, new Class[0], new Object[0]);
					}
				}
			}
		}
		return desktop;
	}
}
