/*
 * Wraps an AWT file dialog so that showing it can report a forced close. Each show call and each
 * dispose first runs the MJDialogUtil check. When a show call fails the check, nothing is shown
 * and a flag records it; when a dispose outside a closing path fails it, the dispose is recorded
 * as forced. setVisibleShowing shows the dialog and turns either flag into MJDialogForciblyClosed.
 * The closing methods and window-closing events set inProcessWindowClosingEvent while they run, so
 * the closes they cause are not counted as forced.
 */
package com.zalralix.util;

import java.awt.FileDialog;
import java.awt.event.WindowEvent;
import java.io.FilenameFilter;

import javax.annotation.Nonnull;

public class MJFileDialog extends FileDialog implements MJFileSaveOpenUtils.MJFileSaveOpenUtil {
        
    public static final int LOAD = FileDialog.LOAD;
    public static final int SAVE = FileDialog.SAVE; 
    
    MJFileDialog(@Nonnull final MINonNullFrameReference owner, final String title, final int mode) {
        super(owner.get(), title, mode);
	}

    MJFileDialog(@Nonnull final MINonNullDialogReference owner, final String title, final int mode) {
        super(owner.get(), title, mode);
	}
	
    /**
     * True while a window-closing event or one of the closing methods is running; the old value is
     * saved and restored around each use, so nested calls keep the outer value.
     */
    private boolean inProcessWindowClosingEvent = false;
    /**
     * Set when the dialog is disposed, or asked to show, while the check fails; setVisibleShowing
     * reads both flags, and a later show call that leaves the dialog visible clears them.
     */
    private boolean isForciblyDisposed = false;
    private boolean isForciblyNotShowing = false;
    /**
     * Set by every dispose call, forced or not, and never cleared in this class.
     */
    private boolean isDisposed = false;
    
    @Override
    public synchronized void setFilenameFilter(final FilenameFilter filter) {
        super.setFilenameFilter(filter);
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
    public void setDirectory(final String dir){
        super.setDirectory(dir);
    }

    @Override
    public String getDirectory(){
        return super.getDirectory();
    }

    
    @Deprecated
    @SuppressWarnings("deprecation")
    @Override
    public final void setVisible(final boolean b) {
    	if (MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(this)) {
			try {
				super.setVisible(b);
			} finally {
				// Runs even if showing throws; the flags are cleared only when the dialog is still
				// visible and the call is not part of a closing path.
				if (!inProcessWindowClosingEvent && isVisible()) {
					isForciblyDisposed = false;
					isForciblyNotShowing = false;
				}
			}
		} else {
			// The dialog is not shown; setVisibleShowing turns this flag into an exception.
			isForciblyNotShowing = true;
		}
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    @Override
    public final void show(final boolean b) {
    	if (MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(this)) {
			try {
				super.show(b);
			} finally {
				if (!inProcessWindowClosingEvent && isVisible()) {
					isForciblyDisposed = false;
					isForciblyNotShowing = false;
				}
			}
		} else {
			isForciblyNotShowing = true;
		}
    }

    
    @Deprecated
    @SuppressWarnings("deprecation")
    @Override
    public final void show() {
        if (MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(this)) {
            try {
                super.show();
            } finally {
                if (!inProcessWindowClosingEvent && isVisible()) {
                    isForciblyDisposed = false;
                    isForciblyNotShowing = false;
                }
            }
        } else {
            isForciblyNotShowing = true;
        }
    }
    
    @Deprecated
    @SuppressWarnings("deprecation")
    @Override
    public void dispose() {
        // Set before the check, so isDisposed is true even after a forced dispose.
        isDisposed = true;
        if (MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(this)) {
            super.dispose();
        } else {
            // A dispose started by a closing method or a window-closing event counts as a normal
            // close, and any other dispose while the check fails counts as forced; the dialog is
            // disposed in both branches.
            if (!inProcessWindowClosingEvent) {
                isForciblyDisposed = true;
            }
            super.dispose();
        }
    }
    
    @Override
	protected final void processWindowEvent(final WindowEvent e) {
        final boolean old = inProcessWindowClosingEvent;
        try {
            inProcessWindowClosingEvent = (e.getID() == WindowEvent.WINDOW_CLOSING);
            super.processWindowEvent(e);
        } finally {
            inProcessWindowClosingEvent = old;
        }
    }
     
    public final void setVisibleShowing() throws MJDialog.MJDialogForciblyClosed {
        // FileDialog is modal by default, so this call normally returns only after the dialog
        // closes, and only then are the flags read.
        setVisible(true);
        if (isForciblyDisposed || isForciblyNotShowing) {
            throw new MJDialog.MJDialogForciblyClosed();
        }
    }
    
    public final void setVisibleClosing() {
        final boolean old = inProcessWindowClosingEvent;
        try {
            inProcessWindowClosingEvent = true;
            setVisible(false);
        } finally {
            inProcessWindowClosingEvent = old;
        }
    }

    public final void showClosing() {
        final boolean old = inProcessWindowClosingEvent;
        try {
            inProcessWindowClosingEvent = true;
            show(false);
        } finally {
            inProcessWindowClosingEvent = old;
        }
    }    
    
    public final void disposeClosing() {
        final boolean old = inProcessWindowClosingEvent;
        try {
            inProcessWindowClosingEvent = true;
            dispose();
        } finally {
            inProcessWindowClosingEvent = old;
        }
    }
    
    public boolean isDisposed() {
        return isDisposed;
    }
}
