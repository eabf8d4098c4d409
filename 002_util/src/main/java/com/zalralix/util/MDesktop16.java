package com.zalralix.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.annotation.Nonnull;
import javax.swing.JOptionPane;

/**
 * Desktop used on Java 1.6 and newer: opens files and URLs through java.awt.Desktop where the
 * platform supports the action, else as MAbstractDesktop does.
 */
public final class MDesktop16 extends MAbstractDesktop
{
	private static boolean isSupported(final Desktop.Action action) {
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
	}

	@Override
	public void open(final @Nonnull MINonNullComponentReference<?> parent, final File file) throws IOException {
		assert file != null : "Parameter check, 'file' must be != null";
		if (isSupported(Desktop.Action.OPEN)) {
			Desktop.getDesktop().open(file);
		} else {
			super.open(parent, file);
		}
	}

	@Override
	public void openURL(final URL url) {
		assert url != null : "Parameter check, 'url' must be != null";
		if (isSupported(Desktop.Action.BROWSE)) {
			// As in MAbstractDesktop, a failure to launch the browser is reported in an error dialog.
			try {
				Desktop.getDesktop().browse(url.toURI());
			} catch (final IOException | URISyntaxException e) {
				JOptionPane.showMessageDialog(null, e.toString(), "Could not open '"+url.toExternalForm()+"'", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			super.openURL(url);
		}
	}
}
