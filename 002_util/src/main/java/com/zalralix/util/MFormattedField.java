/*
 * Declares a formattable field with a display string and listeners notified when its format
 * changes.
 */
package com.zalralix.util;

public interface MFormattedField
{
	public void format();
	public String getGUIString();

	public void addFormatChangedListener (FormatChangeListener l);
	public void removeFormatChangedListener (FormatChangeListener l);

	public interface FormatChangeListener
	{
		public void formatChanged();
	}
}
