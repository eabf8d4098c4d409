/*
 * Chooses the file open/save dialog implementation for the running platform and returns it behind
 * the MJFileSaveOpenUtil interface. Both create overloads apply the same test. Only an applet on
 * the new-generation plugin under Mac OS X gets the MJFileChooser result. Every other case gets an
 * MJFileDialog attached to the given parent frame or dialog, with title and mode passed through
 * unchanged.
 */
package com.zalralix.util;

import java.io.FilenameFilter;

import javax.annotation.Nonnull;

public class MJFileSaveOpenUtils {

	public static MJFileSaveOpenUtil create(final @Nonnull MINonNullFrameReference parentFrameRef, final String title, final int mode) {
		final MPlatform thisPlatform = MThisPlatform.getThisPlatform();
		if (thisPlatform.isApplet() && thisPlatform.isNewGenerationPlugin() && thisPlatform.isMacOSX()) {
			return MJFileChooser.createFileChooser(parentFrameRef, title, mode);
		}
		return new MJFileDialog(parentFrameRef, title, mode);
	}

	public static MJFileSaveOpenUtil create(final @Nonnull MINonNullDialogReference parentDialogRef, final String title, final int mode) {
		final MPlatform thisPlatform = MThisPlatform.getThisPlatform();
		if (thisPlatform.isApplet() && thisPlatform.isNewGenerationPlugin() && thisPlatform.isMacOSX()) {
			return MJFileChooser.createFileChooser(parentDialogRef, title, mode);
		}
		return new MJFileDialog(parentDialogRef, title, mode);
	}

	public static interface MJFileSaveOpenUtil {
		public void setMode(int how);

		public void setFilenameFilter(FilenameFilter fnf);

		public String getDirectory();

		public void setDirectory(String dir);

		public String getFile();

		public void setFile(String file);

		/**
		 * In MJFileDialog this throws after showing if dispose was called outside a window-closing
		 * event and outside disposeClosing.
		 */
		public void setVisibleShowing() throws MJDialog.MJDialogForciblyClosed;

		public void setVisibleClosing();

		public void showClosing();

		public void disposeClosing();

		public boolean isDisposed();
	}
}
