package com.zalralix.util;

import java.awt.Container;
import java.awt.event.WindowEvent;

import javax.annotation.Nonnull;
import javax.swing.JDialog;

/**
 * A JDialog that records whether showing it ended in a dispose nobody requested, so
 * setVisibleShowing can report a forcibly closed dialog.
 */
public class MJDialog extends JDialog  {

	public static class MJDialogForciblyClosed extends Exception {
		@SuppressWarnings("unused")
		public MJDialogForciblyClosed() {
		}
		// Wrapping constructor, so a rethrow can add its own stack trace
		public MJDialogForciblyClosed(final MJDialogForciblyClosed forciblyClosed) {
			super(forciblyClosed);
		}
		public MJDialogForciblyClosed(final MJOptionPane.MJCannotCreateDialog cannotCreateDialog) {
			super(cannotCreateDialog);
		}
	}

	@SuppressWarnings("unused")
	protected MJDialog() {
	}
	public MJDialog(@Nonnull final MINonNullDialogReference dialogReference) {
		super(dialogReference.get());
	}
	public MJDialog(@Nonnull final MINonNullDialogReference dialogReference, final boolean modal) {
		super(dialogReference.get(), modal);
	}
	public MJDialog(@Nonnull final MINonNullDialogReference dialogReference, final String title) {
		super(dialogReference.get(), title);
	}
	public MJDialog(@Nonnull final MINonNullDialogReference dialogReference, final String title, final boolean modal) {
		super(dialogReference.get(), title, modal);
	}
	public MJDialog(@Nonnull final MINonNullFrameReference parentFrameReference) {
		super(parentFrameReference.get());
	}
	public MJDialog(@Nonnull final MINonNullFrameReference parentFrameReference, final boolean modal) {
		super(parentFrameReference.get(), modal);
	}
	public MJDialog(@Nonnull final MINonNullFrameReference parentFrameReference, final String title) {
		super(parentFrameReference.get(), title);
	}
	public MJDialog(@Nonnull final MINonNullFrameReference parentFrameReference, final String title, final boolean modal) {
		super(parentFrameReference.get(), title, modal);
	}

	@Override
	public Container getContentPane() {
		return super.getContentPane();
	}

	/* Tracks whether a call to ::setVisible(true) or a show-method ended in a ::dispose
	 * that was not requested through one of the closing methods.
	*/
	private boolean inProcessWindowClosingEvent = false;
	/**
	 * isForciblyDisposed is set by any dispose outside a closing event or closing method. Both
	 * flags are cleared when setVisible(true) starts a show outside a closing event, and when a
	 * show ends with the dialog still visible. This class never sets
	 * isForciblyNotShowing.
	 */
	private boolean isForciblyDisposed = false;
	private boolean isForciblyNotShowing = false;

	@Deprecated
	@Override
	public final void setVisible(final boolean b) {
		try {
			// The listener is added before showing, because a modal show does not return until the
			// dialog is hidden.
			MJDialogUtil.addOpenModalDialogWorkaround(this);
			if (b && !inProcessWindowClosingEvent) {
				isForciblyDisposed = false;
				isForciblyNotShowing = false;
			}
			super.setVisible(b);
		} finally {
			// We reset the flags now.
			final boolean postEnabledFlag = !inProcessWindowClosingEvent;
			// For a modal dialog this runs after it has been hidden. isVisible() is then false, so
			// the flags survive for setVisibleShowing to read. A show made inside a closing event
			// never clears them.
			if (postEnabledFlag && isVisible()) {
				isForciblyDisposed = false;
				isForciblyNotShowing = false;
			}
		}
	}

	@Deprecated
	@Override
	public final void show(final boolean b) {
		try {
			MJDialogUtil.addOpenModalDialogWorkaround(this);
			super.show(b);
		} finally {
			// We reset the flags now.
			final boolean postEnabledFlag = !inProcessWindowClosingEvent;
			if (postEnabledFlag && isVisible()) {
				isForciblyDisposed = false;
				isForciblyNotShowing = false;
			}
		}
	}

	@Deprecated
	@Override
	public final void show() {
		try {
			MJDialogUtil.addOpenModalDialogWorkaround(this);
			super.show();
		} finally {
			// We reset the flags now.
			final boolean postEnabledFlag = !inProcessWindowClosingEvent;
			if (postEnabledFlag && isVisible()) {
				isForciblyDisposed = false;
				isForciblyNotShowing = false;
			}
		}
	}

	@Deprecated
	@Override
	public final void dispose() {
		// A dispose outside of a closing event or closing method counts as forced
		final boolean ignoreEnabledFlag = inProcessWindowClosingEvent;
		if (!ignoreEnabledFlag) {
			isForciblyDisposed = true;
		}
		super.dispose();
	}

	@Override
	protected final void processWindowEvent(final WindowEvent windowEvent) {
		// Be sure to set the flag identifying whether this window event is a closing event
		final boolean inProcessWindowClosingEventOld = inProcessWindowClosingEvent;
		try {
			inProcessWindowClosingEvent = windowEvent.getID() == WindowEvent.WINDOW_CLOSING;
			super.processWindowEvent(windowEvent);
		} finally  {
			inProcessWindowClosingEvent = inProcessWindowClosingEventOld;
		}
	}

	public final void setVisibleShowing() throws MJDialogForciblyClosed {
		setVisible(true);
		// This is checked after setVisible(true) returns, which for a modal dialog is after it has
		// closed.
		if (isForciblyDisposed || isForciblyNotShowing) {
			throw new MJDialogForciblyClosed();
		}
	}

	public final void setVisibleClosing() {
		// The flag is raised around the call so that a dispose triggered by hiding counts as
		// requested.
		final boolean oldInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			inProcessWindowClosingEvent = true;
			setVisible(false);
		} finally {
			inProcessWindowClosingEvent = oldInProcessWindowClosingEvent;
		}
	}

	public final void showClosing() {
		final boolean oldInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			inProcessWindowClosingEvent = true;
			show(false);
		} finally {
			inProcessWindowClosingEvent = oldInProcessWindowClosingEvent;
		}
	}

	public final void disposeClosing() {
		final boolean oldInProcessWindowClosingEvent = inProcessWindowClosingEvent;
		try {
			inProcessWindowClosingEvent = true;
			dispose();
		} finally {
			inProcessWindowClosingEvent = oldInProcessWindowClosingEvent;
		}
	}

}
