/*
 * Declares painting for a table's row header, plus showing and hiding a row's drop line.
 */
package com.zalralix.util;

import java.awt.Graphics;

import javax.swing.JComponent;

public interface MTableRowHeaderUI
{

	public void paint(JComponent rowHeader, Graphics g);
	public void paintCurrentDropLine(JComponent rowHeader, int row);
	public void unPaintCurrentDropLine(JComponent rowHeader, int row);


}
