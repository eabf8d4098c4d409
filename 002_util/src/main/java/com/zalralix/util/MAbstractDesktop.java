package com.zalralix.util;

import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingExecutionException;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.annotation.Nonnull;
import javax.swing.JOptionPane;

public abstract class MAbstractDesktop implements MDesktop {

	/**
	 * Open the specified file.
	 *
	 * @param parent is the parent component for any error dialogs
	 * @param file is the file to be opened
	 * @throws IOException for any IO error during opening
	 */
	@Override
	public void open(final @Nonnull MINonNullComponentReference<?> parent, final File file) throws IOException{
		assert file != null : "Parameter check, 'file' must be != null";
		final MPlatform platform = MThisPlatform.getThisPlatform();
		// toURI percent-encodes spaces, so the file URL stays a single token when exec splits the
		// command on whitespace.
		if(platform.isMacOSX()){
			final URL furl = file.toURI().toURL();
			final String url = furl.toExternalForm();
			Runtime.getRuntime().exec("open "+url);
		}else if(platform.isWindows()){
			final String path = file.getCanonicalPath();
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler \""+path+"\"");
		} else if(platform.isLinux()){
			// Linux only shows an error dialog and throws nothing. Other platforms do nothing at
			// all.
			MJOptionPane.showMessageDialog(parent, "This platform not supported", "Could not open '"+file.getCanonicalPath()+"'", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Open the specified url.
	 * @param url
	 */
	@Override
	public void openURL(final URL url){
		assert url != null : "Parameter check, 'url' must be != null";
        final String urlString = url.toExternalForm();
        // A failure to launch the browser is reported to the user in an error dialog.
        try{
        	BrowserLauncher.openURL(urlString);
        }catch(final UnsupportedOperatingSystemException | BrowserLaunchingExecutionException | BrowserLaunchingInitializingException e){
        	JOptionPane.showMessageDialog(null, e.toString(), "Could not open '"+urlString+"'", JOptionPane.ERROR_MESSAGE);
        }
	}
}
