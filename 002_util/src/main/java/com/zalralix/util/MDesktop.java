/*
 * Platform hook for opening a file for a parent component and for opening a URL.
 */
package com.zalralix.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.annotation.Nonnull;

public interface MDesktop
{
	public void open(@Nonnull MINonNullComponentReference<?> parent, File f) throws IOException;

	public void openURL(URL url);
}
