/*
 * Adapts a Swing file chooser to the MJFileSaveOpenUtils.MJFileSaveOpenUtil interface, which is
 * driven like an AWT file dialog. Callers set the mode and optionally a file name and directory,
 * then call setVisibleShowing, which shows an open or save dialog. After it returns, getFile and
 * getDirectory hold the chosen name and its canonical parent directory, or null. When the Zalralix
 * look and feel is not requested, the system look and feel is installed around construction and
 * showing, and the previous one is restored afterwards. The closing methods act on the dialog kept
 * from the last createDialog call.
 */
package com.zalralix.util;

import java.awt.Component;
import java.awt.FileDialog;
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

// TODO - it might be better to pull the MJFileSaveOpenUtil interface out into a top package
// to disambiguate names - and accept the fact that differently populated interfaces are needed
// here and in the report scripting

public class MJFileChooser extends JFileChooser implements MJFileSaveOpenUtils.MJFileSaveOpenUtil {

  private static final long serialVersionUID = 1L;

  /**
   * The dialog created by the last call of createDialog.
   */
  private JDialog dialog;

  public void setMultiSelectionEnabled(final boolean b) {
    super.setMultiSelectionEnabled(b);
  }

  public File getSelectedFile() {
    return super.getSelectedFile();
  }

  public static final int APPROVE_OPTION = JFileChooser.APPROVE_OPTION;

  /**
   * Supplies the owner of the dialogs; showing is refused while this component has no root in a
   * component hierarchy.
   */
  @Nonnull
  private final MINonNullComponentReference<?> parentComponent;
  /**
   * When false, the system look and feel is swapped in during creation and showing; when true, the
   * component popup menu is replaced by an empty one.
   */
  private final boolean useZalralixLookAndFeel;

  /**
   * Holds FileDialog.LOAD or FileDialog.SAVE; it is read only in setVisibleShowing, which throws
   * MInternalError for any other value.
   */
  private int mode;
  /**
   * The file name without its directory: on input it preselects a file, and after showing it holds
   * the chosen name or null.
   */
  private String file;
  private String directory;

  private static MJFileChooser createFileChooserCommon(@Nonnull final MINonNullComponentReference<?> parentComponent, final String title, final FileSystemView fsv, final FileView fv,
      final int mode, final boolean useZalralixLookAndFeel) {
    final MJFileChooser fc = new MJFileChooser(parentComponent, fsv, useZalralixLookAndFeel);
    if (title != null) {
      fc.setDialogTitle(title);
    }
    fc.setMode(mode);
    if (fv != null) {
      fc.setFileView(fv);
    }
    return fc;
  }

  public static MJFileChooser createFileChooser(@Nonnull final MINonNullComponentReference<?> parentComponent, final String title, final FileSystemView fsv, final FileView fv, final int mode, final boolean useZalralixLookAndFeel) {

    // The look and feel is swapped only for construction, so the chooser's UI delegate is built
    // with the system look and feel; the finally block restores the previous one even when
    // construction throws.
    if (useZalralixLookAndFeel) {
      return createFileChooserCommon(parentComponent, title, fsv, fv, mode, true);
    } else {
      final LookAndFeel oldLookAndFeel = UIManager.getLookAndFeel();
      try {
        // Set system look and feel
        final LookAndFeel systemLookAndFeel = MJLookAndFeelUtil.getSystemLookAndFeel();
        MJLookAndFeelUtil.setLookAndFeel(systemLookAndFeel);
        return createFileChooserCommon(parentComponent, title, fsv, fv, mode, false);
      } finally {
        // Return to look and feel
        MJLookAndFeelUtil.setLookAndFeel(oldLookAndFeel);
      }
    }
  }

  /**
   * Always uses the system look and feel and the default file system view, and leaves
   * useZalralixLookAndFeel false so that showing swaps the look and feel in as well.
   */
  public static MJFileChooser createFileChooser(@Nonnull final MINonNullComponentReference<?> parentComponent, final String title, final int mode) {
    final LookAndFeel oldLookAndFeel = UIManager.getLookAndFeel();
    try {
      // Set system look and feel
      final LookAndFeel systemLookAndFeel = MJLookAndFeelUtil.getSystemLookAndFeel();
      MJLookAndFeelUtil.setLookAndFeel(systemLookAndFeel);
      final MJFileChooser fc = new MJFileChooser(parentComponent, false);
      if (title != null) {
        fc.setDialogTitle(title);
      }
      fc.setMode(mode);
      return fc;
    } finally {
      // Return to look and feel
      MJLookAndFeelUtil.setLookAndFeel(oldLookAndFeel);
    }
  }

  private MJFileChooser(@Nonnull final MINonNullComponentReference<?> parentComponent, final FileSystemView fsv, final boolean useZalralixLookAndFeel) {
    super(fsv);
    this.parentComponent = parentComponent;
    this.useZalralixLookAndFeel = useZalralixLookAndFeel;
  }

  private MJFileChooser(@Nonnull final MINonNullComponentReference<?> parentComponent, final boolean useZalralixLookAndFeel) {
    super();
    this.parentComponent = parentComponent;
    this.useZalralixLookAndFeel = useZalralixLookAndFeel;
  }

  /**
   * JFileChooser's show methods create their dialog here, so keeping a reference lets the closing
   * methods reach the dialog currently shown.
   */
  protected JDialog createDialog(final java.awt.Component parent) throws HeadlessException {
    dialog = super.createDialog(parent);
    return dialog;
  }

  @Override
  public int showOpenDialog() throws HeadlessException, MJDialog.MJDialogForciblyClosed {
    // If the parent has no root, the dialog is not shown and MJDialogForciblyClosed is thrown
    // instead of returning a chooser result.
    if (SwingUtilities.getRoot(parentComponent.get()) != null) {
      if (useZalralixLookAndFeel) {
        return showOpenDialog(parentComponent.get());
      } else {
        // Remember current look and feel
        final LookAndFeel oldLookAndFeel = UIManager.getLookAndFeel();
        try {
          // Set system look and feel
          final LookAndFeel systemLookAndFeel = MJLookAndFeelUtil.getSystemLookAndFeel();
          // The show call blocks until the modal dialog closes, so the system look and feel stays
          // installed for the whole time the dialog is up and is restored only afterwards.
          MJLookAndFeelUtil.setLookAndFeel(systemLookAndFeel);

          return showOpenDialog(parentComponent.get());
        } finally {
          // Return to look and feel
          MJLookAndFeelUtil.setLookAndFeel(oldLookAndFeel);
        }
      }
    } else {
      throw new MJDialog.MJDialogForciblyClosed();
    }
  }

  @Override
  public int showSaveDialog() throws HeadlessException, MJDialog.MJDialogForciblyClosed {
    if (SwingUtilities.getRoot(parentComponent.get()) != null) {
      if (useZalralixLookAndFeel) {
        return showSaveDialog(parentComponent.get());
      } else {
        final LookAndFeel oldLookAndFeel = UIManager.getLookAndFeel();
        try {
          // Set system look and feel
          final LookAndFeel systemLookAndFeel = MJLookAndFeelUtil.getSystemLookAndFeel();
          // Same look and feel swap as in showOpenDialog, here around the blocking save dialog.
          MJLookAndFeelUtil.setLookAndFeel(systemLookAndFeel);

          return showSaveDialog(parentComponent.get());
        } finally {
          // Return to look and feel
          MJLookAndFeelUtil.setLookAndFeel(oldLookAndFeel);
        }
      }
    } else {
      throw new MJDialog.MJDialogForciblyClosed();
    }
  }

  /**
   * The flag is false while setVisibleShowing is running, and true once it has returned or a
   * closing method has closed the dialog.
   */
  private final Object disposedLock = new Object();
  private boolean disposed = false;

  @Override
  public void setMode(final int mode) {
    this.mode = mode;
  }

  /*
   * Adapts a FilenameFilter to the FileFilter of the JFileChooser
   */
  @Override
  public void setFilenameFilter(final FilenameFilter fileFilter) {
    if (fileFilter != null) {
      setFileFilter(new FileFilter() {
        @Override
        public boolean accept(final File file) {
          // Directories always pass so the user can still navigate; other files are split for the
          // FilenameFilter, so /tmp/a.txt is checked as accept(/tmp, "a.txt"). A null filter
          // removes filtering.
          return file.isDirectory() || fileFilter.accept(file.getParentFile(), file.getName());
        }

        @Override
        public String getDescription() {
          return null;
        }
      });
    } else {
      setFileFilter(null);
    }
  }

  @Override
  public String getDirectory() {
    return directory;
  }

  @Override
  public void setDirectory(final String directory) {
    this.directory = directory;
  }

  @Override
  public String getFile() {
    return file;
  }

  @Override
  public void setFile(final String file) {
    this.file = file;
  }

  @Override
  public void setVisibleShowing() throws MJDialog.MJDialogForciblyClosed {
    // Reset before showing so that isDisposed reports false for as long as the dialog is open.
    synchronized (disposedLock) {
      disposed = false;
    }
    try {
      // A null file or directory leaves the chooser's current selection or current directory
      // untouched.
      if (file != null) {
        setSelectedFile(new File(file));
      }
      if (directory != null) {
        setCurrentDirectory(new File(directory));
      }

      // Show
      int fileChooserResult;
      switch (mode) {
      case FileDialog.LOAD:
        fileChooserResult = showOpenDialog();
        break;
      case FileDialog.SAVE:
        fileChooserResult = showSaveDialog();
        break;
      default:
        throw new MInternalError("Unexpected file dialog mode: " + mode);
      }
      try {
        // On approval the path is split into a name and a canonical parent, so a selection of
        // /home/u/../u/x.txt gives file "x.txt" and directory "/home/u"; cancel, error and a
        // failing canonical path all clear both fields.
        switch (fileChooserResult) {
        case JFileChooser.APPROVE_OPTION:
          final File selectedFile = getSelectedFile();
          if (selectedFile != null) {
            file = selectedFile.getName();
            final File parentFile = selectedFile.getParentFile();
            if (parentFile != null) {
              directory = parentFile.getCanonicalPath();
            } else {
              directory = null;
            }
          } else {
            file = null;
            directory = null;
          }
          break;
        case JFileChooser.CANCEL_OPTION:
        case JFileChooser.ERROR_OPTION:
          file = null;
          directory = null;
        }
      } catch (IOException _ex) {
        file = null;
        directory = null;
      }
    } finally {
      // Set in finally so the flag becomes true even when showing throws.
      synchronized (disposedLock) {
        disposed = true;
      }
    }
  }

  @Override
  public void setVisibleClosing() {
    // Only the dialog from the last createDialog call is closed, and it is then dropped so that a
    // repeated call does nothing.
    if (dialog != null) {
      MJDialogUtil.setVisibleClosing(dialog);
      dialog = null;
      synchronized (disposedLock) {
        disposed = true;
      }
    }
  }

  @Override
  public void showClosing() {
    // Behaves exactly like setVisibleClosing.
    if (dialog != null) {
      MJDialogUtil.setVisibleClosing(dialog);
      dialog = null;
      synchronized (disposedLock) {
        disposed = true;
      }
    }
  }

  @Override
  public void disposeClosing() {
    if (dialog != null) {
      // Calls MJDialogUtil.disposeClosing instead of setVisibleClosing, and otherwise behaves like
      // setVisibleClosing.
      MJDialogUtil.disposeClosing(dialog);
      dialog = null;
      synchronized (disposedLock) {
        disposed = true;
      }
    }
  }

  @Override
  public boolean isDisposed() {
    synchronized (disposedLock) {
      return disposed;
    }
  }

  @Override
  public JPopupMenu getComponentPopupMenu() {
    // With the Zalralix look and feel, each call returns a new, empty popup menu.
    if (useZalralixLookAndFeel) {
      // With the Zalralix look and feel an empty popup menu is returned
      return new JPopupMenu();
    } else {
      return super.getComponentPopupMenu();
    }
  }
}
