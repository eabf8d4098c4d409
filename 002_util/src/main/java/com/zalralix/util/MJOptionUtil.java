/*
 * Reports whether a component lies anywhere inside a JOptionPane, such as a button of an open
 * alert.
 */
package com.zalralix.util;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MJOptionUtil {
	public static boolean isAlertbox(final Component comp) {
		return SwingUtilities.getAncestorOfClass(JOptionPane.class, comp) != null;
	}
}
