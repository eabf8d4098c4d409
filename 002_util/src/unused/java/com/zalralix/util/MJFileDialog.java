package com.zalralix.util;

import java.awt.FileDialog;
import java.awt.event.WindowEvent;
import java.io.FilenameFilter;

import javax.annotation.Nonnull;

/**
 * AWT file dialog that notes whether it was closed by force while being shown. setVisibleShowing
 * reports that case by throwing MJDialog.MJDialogForciblyClosed.
 */
public class MJFileDialog extends FileDialog implements MJFileSaveOpenUtils.MJFileSaveOpenUtil {

	/**
	 * Mode for file dialog that specifies that a file dialog is for loading.
	 */
	public static final int LOAD = FileDialog.LOAD;

	/**
	 * Mode for file dialog that specifies that a file dialog is for saving.
	 */
	public static final int SAVE = FileDialog.SAVE;

	/**
	 * True while a WINDOW_CLOSING event is processed or one of the *Closing methods runs. Show
	 * calls made during that time leave the forced-close flags as they are.
	 */
	private boolean inProcessWindowClosingEvent = false;
	/**
	 * Both flags are cleared when the dialog is visible after a show call made outside a close.
	 * setVisibleShowing treats either flag as a forced close.
	 */
	private boolean isForciblyDisposed = false;
	private boolean isForciblyNotShowing = false;
	private boolean isDisposed = false;

	MJFileDialog(@Nonnull final MINonNullFrameReference parent, final String title, final int mode) {
		super(parent.get(), title, mode);
	}

	MJFileDialog(@Nonnull final MINonNullDialogReference parent, final String title, final int mode) {
		super(parent.get(), title, mode);
	}

	@Override
	public synchronized void setFilenameFilter(final FilenameFilter fnf) {
		super.setFilenameFilter(fnf);
	}

	@Override
	public void setFile(final String file) {
		super.setFile(file);
	}

	@Override
	public String getFile() {
		return super.getFile();
	}

	@Override
	public void setDirectory(final String dir) {
		super.setDirectory(dir);
	}

	@Override
	public String getDirectory() {
		return super.getDirectory();
	}


	// Avoid calling super.setVisible(boolean) (or super.show(boolean)) directly:
	@Override
	@Deprecated
	public final void setVisible(final boolean mustBeVisible) {
		if (mustBeVisible && !inProcessWindowClosingEvent) {
			isForciblyDisposed = false;
			isForciblyNotShowing = false;
		}
		try {
			// The reset runs in finally, so it also runs when super throws. It applies only if the
			// dialog is still visible and no close is in progress.
			super.setVisible(mustBeVisible);
		} finally {
			if (!inProcessWindowClosingEvent && isVisible()) {
				isForciblyDisposed = false;
				isForciblyNotShowing = false;
			}
		}
	}

	@Override
	@Deprecated
	public final void show(final boolean mustBeVisible) {
		try {
			super.show(mustBeVisible);
		} finally {
			if (!inProcessWindowClosingEvent && isVisible()) {
				isForciblyDisposed = false;
				isForciblyNotShowing = false;
			}
		}
	}

	@Override
	@Deprecated
	public final void show() {
		try {
			super.show();
		} finally {
			if (!inProcessWindowClosingEvent && isVisible()) {
				isForciblyDisposed = false;
				isForciblyNotShowing = false;
			}
		}
	}

	@Override
	@Deprecated
	public void dispose() {
		// Set before super.dispose(), so isDisposed() reports true even if super throws.
		isDisposed = true;
		if (!inProcessWindowClosingEvent) {
			isForciblyDisposed = true;
		}
		super.dispose();
	}

	@Override
	protected final void processWindowEvent(final WindowEvent e) {

		/**
		 * Only an actual window closing event counts as a close event.
		 */
		final boolean oldInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			// The previous value is restored in finally. A close nested inside another event
			// therefore leaves the outer state intact.
			inProcessWindowClosingEvent = e.getID() == WindowEvent.WINDOW_CLOSING;
			super.processWindowEvent(e);
		} finally {
			inProcessWindowClosingEvent = oldInProcessWindowClosingEvent;
		}
	}

	@Override
	public final void setVisibleShowing() throws MJDialog.MJDialogForciblyClosed {
		setVisible(true);
		// Checked after setVisible(true) returns, so a close that happened while the dialog was
		// shown is reported here.
		if (isForciblyDisposed || isForciblyNotShowing) {
			throw new MJDialog.MJDialogForciblyClosed();
		}
	}

	@Override
	public final void setVisibleClosing() {
		final boolean oldInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			//Avoid that the recursive call may be confused with an ordinary close event:
			inProcessWindowClosingEvent = true;
			setVisible(false);
		} finally {
			inProcessWindowClosingEvent = oldInProcessWindowClosingEvent;
		}
	}

	@Override
	public final void showClosing() {
		final boolean oldInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			//Avoid that the recursive call may be confused with an ordinary close event:
			inProcessWindowClosingEvent = true;
			show(false);
		} finally {
			inProcessWindowClosingEvent = oldInProcessWindowClosingEvent;
		}
	}

	@Override
	public final void disposeClosing() {
		final boolean oldInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			//Avoid that the recursive call may be confused with an ordinary close event:
			inProcessWindowClosingEvent = true;
			dispose();
		} finally {
			inProcessWindowClosingEvent = oldInProcessWindowClosingEvent;
		}
	}

	@Override
	public boolean isDisposed() {
		return isDisposed;
	}

}
