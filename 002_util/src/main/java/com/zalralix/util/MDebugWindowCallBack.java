/*
 * Callback used by MDebugUtils' debug shortcut to show the debug window and toggle logging, plus
 * startup and logging settings.
 */
package com.zalralix.util;

public interface MDebugWindowCallBack
{
	public void showDebugWindow();

	public void toggleGeneratingDefaultLoggingOutput();

	public void startGeneratingDefaultLoggingOutput();

	public void stopGeneratingLoggingOutput();

	public boolean openDebugWindowAtStartUp();

	public boolean isGeneratingLoggingOutput();

	public boolean clearUserSettingsAtStartUp();

	public void setClearUserSettings(boolean clearUserSettings);
}
