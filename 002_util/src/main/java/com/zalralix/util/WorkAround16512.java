package com.zalralix.util;

import java.lang.reflect.Field;

import javax.swing.JRootPane;
import javax.swing.PopupFactory;

public class WorkAround16512 {
	/**
	 * Forces heavy weight popups on the given root pane by setting the client property keyed by
	 * PopupFactory's private forceHeavyWeightPopupKey, when running on Java 6 or newer.
	 */
	public static void useHeavyWeightPopup(JRootPane rootPane) {
		// On older Java versions the root pane is left unchanged.
		if (MThisPlatform.getThisPlatform().isJava160OrNewer()) {
			try {
				// Reads a private static field by reflection; if it is missing or inaccessible,
				// the exception is ignored and the root pane is left unchanged.
				Field f = PopupFactory.class.getDeclaredField("forceHeavyWeightPopupKey"); //$NON-NLS-1$
				if (f != null) {
					f.setAccessible(true);
					Object forceHeavyWeightPopupKey = f.get(null);
					if (forceHeavyWeightPopupKey != null) {
						rootPane.putClientProperty(forceHeavyWeightPopupKey, Boolean.TRUE);
					}
				}
			} catch (SecurityException e) {
				// Ignore.
			} catch (NoSuchFieldException e) {
				// Ignore.
			} catch (IllegalArgumentException e) {
				// Ignore.
			} catch (IllegalAccessException e) {
				// Ignore.
			}
		}
	}
}
