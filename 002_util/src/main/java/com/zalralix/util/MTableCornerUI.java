/*
 * Declares the painting hook for a table's corner view component.
 */
package com.zalralix.util;

import java.awt.Graphics;

import javax.swing.JComponent;

public interface MTableCornerUI
{

	public void paint(JComponent cornerView, Graphics g);

}
