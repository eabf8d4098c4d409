package com.zalralix.util;

import java.awt.Container;
import java.awt.event.WindowEvent;

import javax.annotation.Nonnull;
import javax.swing.JDialog;

/**
 * This is like {@link JDialog} but with these differences:
 * <ol>
 * <li>show/setVisible do nothing (and mark the dialog as forcibly not showing) while the owning applet is being
 * destroyed, and otherwise apply the open modal dialog workaround.</li>
 * <li>New methods {@link #setVisibleShowing()}, {@link #setVisibleClosing()},
 * {@link #showClosing()} and {@link #disposeClosing()} have been introduced, which represent that a modal
 * dialog shows and/or closes.</li>
 * </ol>
 * 
 * @see MJDialogUtil
 */
public class MJDialog extends JDialog {

	/**
	 * Thrown by setVisibleShowing when the show was skipped or the dialog was disposed outside a
	 * closing path.
	 */
	public static class MJDialogForciblyClosed extends Exception {
		public MJDialogForciblyClosed() {}

		public MJDialogForciblyClosed(MJDialogForciblyClosed e) {
			super(e);
		}

		public MJDialogForciblyClosed(MJOptionPane.MJCannotCreateDialog e) {
			super(e);
		}
	}

	/**
	 * True while a WINDOW_CLOSING event or a *Closing method runs; a dispose in that window counts
	 * as a regular close.
	 */
	private boolean inProcessWindowClosingEvent = false;

	private boolean isForciblyDisposed = false;

	private boolean isForciblyNotShowing = false;

	protected MJDialog() {
		super();
	}

	public MJDialog(@Nonnull MINonNullDialogReference parent) {
		super(parent.get());
	}

	public MJDialog(@Nonnull MINonNullDialogReference parent, boolean modal) {
		super(parent.get(), modal);
	}

	public MJDialog(@Nonnull MINonNullDialogReference parent, String title) {
		super(parent.get(), title);
	}

	public MJDialog(@Nonnull MINonNullDialogReference parent, String title, boolean modal) {
		super(parent.get(), title, modal);
	}

	public MJDialog(@Nonnull MINonNullFrameReference parent) {
		super(parent.get());
	}

	public MJDialog(@Nonnull MINonNullFrameReference parent, boolean modal) {
		super(parent.get(), modal);
	}

	public MJDialog(@Nonnull MINonNullFrameReference parent, String title) {
		super(parent.get(), title);
	}

	public MJDialog(@Nonnull MINonNullFrameReference parent, String title, boolean modal) {
		super(parent.get(), title, modal);
	}

	@Override
	public Container getContentPane() {
		return super.getContentPane();
	}

	@Deprecated
	@Override
	public final void setVisible(boolean b) {
		// The check returns true when the applet is not being destroyed, so this branch is the
		// normal show.
		if(MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(this)) {
			try {
				MJDialogUtil.addOpenModalDialogWorkaround(this);
				if(b && !inProcessWindowClosingEvent) {
					isForciblyDisposed = false;
					isForciblyNotShowing = false;
				}
				super.setVisible(b);
			}
			finally {
				// A modal show returns only after the dialog is hidden, so the flags are also
				// cleared before the show starts.
				if(!inProcessWindowClosingEvent && isVisible()) {
					isForciblyDisposed = false;
					isForciblyNotShowing = false;
				}
			}
		}
		else {
			isForciblyNotShowing = true;
		}
	}

	@Deprecated
	@Override
	public final void show(boolean b) {
		if(MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(this)) {
			try {
				MJDialogUtil.addOpenModalDialogWorkaround(this);
				super.show(b);
			}
			finally {
				if(!inProcessWindowClosingEvent && isVisible()) {
					isForciblyDisposed = false;
					isForciblyNotShowing = false;
				}
			}
		}
		else {
			isForciblyNotShowing = true;
		}
	}

	@Deprecated
	@Override
	public final void show() {
		if(MJDialogUtil.checkIfAppletDestroyCalledOrBeingCalled(this)) {
			try {
				MJDialogUtil.addOpenModalDialogWorkaround(this);
				super.show();
			}
			finally {
				if(!inProcessWindowClosingEvent && isVisible()) {
					isForciblyDisposed = false;
					isForciblyNotShowing = false;
				}
			}
		}
		else {
			isForciblyNotShowing = true;
		}
	}

	@Override
	@Deprecated
	public final void dispose() {
		// A dispose from the close button or from disposeClosing is not counted as forcible.
		if(!inProcessWindowClosingEvent) {
			isForciblyDisposed = true;
		}
		super.dispose();
	}

	@Override
	protected final void processWindowEvent(WindowEvent ev) {
		// The previous value is restored so a nested event cannot clear an outer closing flag.
		final boolean previousInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			inProcessWindowClosingEvent = (ev.getID() == WindowEvent.WINDOW_CLOSING);
			super.processWindowEvent(ev);
		}
		finally {
			inProcessWindowClosingEvent = previousInProcessWindowClosingEvent;
		}
	}

	/**
	 * Shows the dialog.
	 * 
	 * @throws MJDialogForciblyClosed if the dialog was forcibly not shown (applet being destroyed) or forcibly disposed.
	 */
	public final void setVisibleShowing() throws MJDialogForciblyClosed {
		setVisible(true);
		// For a modal dialog this runs after it was hidden, so a dispose made while it showed is
		// seen here.
		if(isForciblyNotShowing || isForciblyDisposed) {
			throw new MJDialogForciblyClosed();
		}
	}

	public final void setVisibleClosing() {
		final boolean previousInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			inProcessWindowClosingEvent = true;
			setVisible(false);
		}
		finally {
			inProcessWindowClosingEvent = previousInProcessWindowClosingEvent;
		}
	}

	public final void showClosing() {
		final boolean previousInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			inProcessWindowClosingEvent = true;
			show(false);
		}
		finally {
			inProcessWindowClosingEvent = previousInProcessWindowClosingEvent;
		}
	}

	public final void disposeClosing() {
		final boolean previousInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			inProcessWindowClosingEvent = true;
			// With the flag raised, dispose leaves isForciblyDisposed untouched.
			dispose();
		}
		finally {
			inProcessWindowClosingEvent = previousInProcessWindowClosingEvent;
		}
	}

}
