/*
 * Wraps a Swing file chooser behind an open/save interface that keeps a mode, a file name and a
 * directory. Factory methods build the chooser, optionally while the system look and feel is
 * installed. setVisibleShowing pushes the stored file and directory into the chooser, opens the
 * save or open dialog according to mode, and writes the chosen name and canonical parent directory
 * back. Before and after showing, the parent's root and the MJDialogUtil checks are tested, and a
 * failed test throws MJDialogForciblyClosed. The dialog Swing creates is kept so the closing
 * methods can hide or dispose it, and a locked flag reports whether showing has ended.
 */
package com.zalralix.util;

import com.zalralix.util.applet.lifecycle.MJAppletWithLifeCycleLock;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.annotation.Nonnull;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

public class MJFileChooser extends JFileChooser implements MJFileSaveOpenUtils.MJFileSaveOpenUtil {
	private static final long serialVersionUID = 1L;

	public static final int APPROVE_OPTION = JFileChooser.APPROVE_OPTION; 

	@Nonnull
	private final MINonNullComponentReference<?> parentComponent;
	/**
	 * When false, each show method installs the system look and feel for the whole blocking call
	 * and restores the previous one afterwards; when true, the current look and feel is used and
	 * getComponentPopupMenu returns an empty menu.
	 */
	private final boolean useZalralixLookAndFeel;
	
	/**
	 * When useZalralixLookAndFeel is false, the chooser is built while the system look and feel is
	 * installed. The previous look and feel is restored in finally, even if construction throws.
	 */
	public static MJFileChooser createFileChooser(@Nonnull final MINonNullComponentReference<?> parentComponent, final String dialogTitle, final FileSystemView fileSystemView, final FileView fileView, final int mode, final boolean useZalralixLookAndFeel) {
		if (useZalralixLookAndFeel) {
			return createFileChooserCommon(parentComponent, dialogTitle, fileSystemView, fileView, mode, true);
		} else {
			// Saved before switching so the finally block can put it back; without that, the
			// global look and feel would stay on the system one for the rest of the application.
			final LookAndFeel saved = UIManager.getLookAndFeel();
			try {
				MJLookAndFeelUtil.setLookAndFeel(MJLookAndFeelUtil.getSystemLookAndFeel());
				return createFileChooserCommon(parentComponent, dialogTitle, fileSystemView, fileView, mode, false);
			} finally {
				MJLookAndFeelUtil.setLookAndFeel(saved);
			}
		}
	}
	
	/**
	 * Always builds under the system look and feel with the default file system view. It stores
	 * false for useZalralixLookAndFeel, so its dialogs also show under the system look and feel.
	 */
	public static MJFileChooser createFileChooser(@Nonnull final MINonNullComponentReference<?> parentComponent, final String dialogTitle, final int mode) {
		final LookAndFeel saved = UIManager.getLookAndFeel();
		try {
			MJLookAndFeelUtil.setLookAndFeel(MJLookAndFeelUtil.getSystemLookAndFeel());
			final MJFileChooser result = new MJFileChooser(parentComponent, false);
			if (dialogTitle != null) {
				result.setDialogTitle(dialogTitle);
			}
			result.setMode(mode);
			return result;
		} finally {
			MJLookAndFeelUtil.setLookAndFeel(saved);
		}
	}

	private static MJFileChooser createFileChooserCommon(@Nonnull final MINonNullComponentReference<?> parentComponent, final String dialogTitle, final FileSystemView fileSystemView, final FileView fileView, final int mode, final boolean useZalralixLookAndFeel) {
		// A null fileSystemView passed to JFileChooser's constructor makes it fall back to the
		// default view.
		final MJFileChooser result = new MJFileChooser(parentComponent, fileSystemView, useZalralixLookAndFeel);
		// A null title or null file view leaves JFileChooser's default in place.
		if (dialogTitle != null) {
			result.setDialogTitle(dialogTitle);
		}
		result.setMode(mode);
		if (fileView != null) {
			result.setFileView(fileView);
		}
		return result;
	}

	private MJFileChooser(@Nonnull final MINonNullComponentReference<?> parentComponent, final FileSystemView fileSystemView, final boolean useZalralixLookAndFeel) {
		super(fileSystemView);
		this.parentComponent = parentComponent;
		this.useZalralixLookAndFeel = useZalralixLookAndFeel;
	}
	
	/**
	 * There is no super call with a view, so the implicit JFileChooser() constructor uses the
	 * default file system view.
	 */
	private MJFileChooser(@Nonnull final MINonNullComponentReference<?> parentComponent, final boolean useZalralixLookAndFeel) {
		this.parentComponent = parentComponent;
		this.useZalralixLookAndFeel = useZalralixLookAndFeel;
	}
	
	@Override
    public File getSelectedFile() {
        return super.getSelectedFile();
    }
    
    @Override
    public void setMultiSelectionEnabled(boolean b) {
        super.setMultiSelectionEnabled(b);
    }
	
	// The dialog currently shown by this chooser, kept so it can be closed from outside
	private JDialog dialog;

	/**
	 * JFileChooser's showOpenDialog and showSaveDialog get their dialog through this method, so
	 * the field holds the most recent dialog until a closing method clears it.
	 */
	@Override
	protected JDialog createDialog(final Component parent) throws HeadlessException {
		dialog = super.createDialog(parent);
		return dialog;
	}
	
    public int showOpenDialog() throws HeadlessException, MJDialog.MJDialogForciblyClosed {
		// The parent must be in a component tree with a root; otherwise no dialog can be parented,
		// and the failure is wrapped as MJCannotCreateDialog.
		if (SwingUtilities.getRoot(parentComponent.get()) != null) {
			// The check on this chooser must return true before anything is shown; false throws
			// MJDialogForciblyClosed without opening a dialog.
			if (MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(this)) {
				// Fetched before showing so the same lock object can be checked again once the
				// blocking call returns.
				final MJAppletWithLifeCycleLock appletWithLifeCycleLock = MJDialogUtil.getAppletWithLifeCycleLock(parentComponent.get());
                final int fcode;
                if (useZalralixLookAndFeel) {
                    fcode = super.showOpenDialog(parentComponent.get());
                } else {
                    // The swap spans the whole blocking call, so components created while the
                    // dialog is open also get the system look and feel.
                    final LookAndFeel saved = UIManager.getLookAndFeel();
                    try {
                        MJLookAndFeelUtil.setLookAndFeel(MJLookAndFeelUtil.getSystemLookAndFeel());
                        fcode = super.showOpenDialog(parentComponent.get());
                    } finally {
                        MJLookAndFeelUtil.setLookAndFeel(saved);	
                    }
                }
				// Checked again after the dialog closes; if the check now fails, the user's choice
				// is discarded and the close is reported as forced.
				if (MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(appletWithLifeCycleLock, parentComponent.get())) {
					return fcode;
				} else {
					throw new MJDialog.MJDialogForciblyClosed();
				}
            } else {
                throw new MJDialog.MJDialogForciblyClosed();
            }
        } else {
            throw new MJDialog.MJDialogForciblyClosed(new MJOptionPane.MJCannotCreateDialog());            
        }
    }
    
    /**
     * Same checks and look-and-feel handling as showOpenDialog, using the save variant of the
     * dialog.
     */
    public int showSaveDialog() throws HeadlessException, MJDialog.MJDialogForciblyClosed {
		if (SwingUtilities.getRoot(parentComponent.get()) != null) {
			if (MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(this)) {
				final MJAppletWithLifeCycleLock appletWithLifeCycleLock = MJDialogUtil.getAppletWithLifeCycleLock(parentComponent.get());
                final int fcode;
                if (useZalralixLookAndFeel) {
                    fcode = super.showSaveDialog(parentComponent.get());
                } else {
                    final LookAndFeel saved = UIManager.getLookAndFeel();
                    try {
                        MJLookAndFeelUtil.setLookAndFeel(MJLookAndFeelUtil.getSystemLookAndFeel());
                        fcode = super.showSaveDialog(parentComponent.get());
                    } finally {
                        MJLookAndFeelUtil.setLookAndFeel(saved);	
                    }
                }
				if (MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(appletWithLifeCycleLock, parentComponent.get())) {
					return fcode;
				} else {
					throw new MJDialog.MJDialogForciblyClosed();
				}
            } else {
                throw new MJDialog.MJDialogForciblyClosed();
            }
        } else {
            throw new MJDialog.MJDialogForciblyClosed(new MJOptionPane.MJCannotCreateDialog());            
        }
    }
    
    /**
     * Guards disposed so that reads through isDisposed see the writes made by the thread running
     * setVisibleShowing.
     */
    private final Object disposedLock = new Object();
	private boolean disposed = false;

	/**
	 * In setVisibleShowing, 0 selects the open dialog and 1 the save dialog; any other value
	 * throws MInternalError.
	 */
	private int mode;
	/**
	 * Holds the plain name without a directory after a successful selection, and null after
	 * cancel, error or failure.
	 */
	private String file;
	/**
	 * Holds the canonical path of the selected file's parent after a successful selection.
	 */
	private String directory;

	public void setMode(final int mode) {
		this.mode = mode;
	}

	public void setFilenameFilter(final FilenameFilter filenameFilter) {
		if (filenameFilter != null) {
			// Adapts the name-based filter. Directories always pass so the user can still
			// navigate, and other files are split into parent and name, so /tmp/a.txt is tested as
			// accept(/tmp, "a.txt").
			setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					return f.isDirectory() || filenameFilter.accept(f.getParentFile(), f.getName());
				}

				@Override
				public String getDescription() {
					return null;
				}
			});
		} else {
			// Passing null removes the current filter.
			setFileFilter(null);
		}
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(final String directory) {
		this.directory = directory;
	}

	public String getFile() {
		return file;
	}

	public void setFile(final String file) {
		this.file = file;
	}

	public void setVisibleShowing() throws MJDialog.MJDialogForciblyClosed {
		synchronized (disposedLock) {
			// Reset before showing so isDisposed reports false while the dialog is up; the finally
			// block sets it back to true whether showing returns or throws.
			disposed = false;
		}
		try {
			// Stored values are applied before showing, the selected file first and then the
			// current directory; a null value leaves the chooser as it is.
			if (file != null) {
				setSelectedFile(new File(file));
			}
			if (directory != null) {
				setCurrentDirectory(new File(directory));
			}
			final int retv;
			// The default field value 0 opens the open dialog if setMode was never called.
			switch (mode) {
			case 1:
				retv = showSaveDialog();
				break;
			case 0:
				retv = showOpenDialog();
				break;
			default:
				throw new MInternalError("Unexpected file dialog mode: " + mode);
			}
			try {
				// Result codes other than the three handled here leave file and directory as they
				// were.
				switch (retv) {
				case JFileChooser.CANCEL_OPTION:
				case JFileChooser.ERROR_OPTION:
					file = null;
					directory = null;
					break;
				case JFileChooser.APPROVE_OPTION:
					// Example: choosing /home/u/docs/a.txt gives file "a.txt" and, as directory,
					// the canonical form of /home/u/docs with links and . or .. segments resolved.
					final File f = getSelectedFile();
					if (f != null) {
						file = f.getName();
						final File df = f.getParentFile();
						if (df != null) {
							directory = df.getCanonicalPath();
						} else {
							directory = null;
						}
					} else {
						file = null;
						directory = null;
					}
					break;
				}
			} catch (final IOException e) {
				file = null;
				directory = null;
			}
		} finally {
			synchronized (disposedLock) {
				disposed = true;
			}
		}
	}

	/**
	 * Acts only when a dialog has been created and not yet cleared: it hides the dialog through
	 * MJDialogUtil, drops the reference and marks the chooser disposed.
	 */
	public void setVisibleClosing() {
		if (dialog != null) {
			MJDialogUtil.setVisibleClosing(dialog);
			dialog = null;
			synchronized (disposedLock) {
				disposed = true;
			}
		}
	}

	/**
	 * Same steps as setVisibleClosing.
	 */
	public void showClosing() {
		if (dialog != null) {
			MJDialogUtil.setVisibleClosing(dialog);
			dialog = null;
			synchronized (disposedLock) {
				disposed = true;
			}
		}
	}

	/**
	 * Like setVisibleClosing, but disposes the dialog through MJDialogUtil instead of hiding it.
	 */
	public void disposeClosing() {
		if (dialog != null) {
			MJDialogUtil.disposeClosing(dialog);
			dialog = null;
			synchronized (disposedLock) {
				disposed = true;
			}
		}
	}

	public boolean isDisposed() {
		synchronized (disposedLock) {
			return disposed;
		}
	}

	/**
	 * Under the Zalralix look and feel, a new empty menu is returned instead of the inherited one.
	 */
	@Override
	public JPopupMenu getComponentPopupMenu() {
		if(useZalralixLookAndFeel){
			return new JPopupMenu();
		}else{
			return super.getComponentPopupMenu();
		}
	}

}
