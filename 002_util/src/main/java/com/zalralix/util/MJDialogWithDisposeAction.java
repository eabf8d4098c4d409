/*
 * A dialog that forwards each of its constructors unchanged to MJDialog and adds two things during
 * initialisation. First, it registers a new MJDisposeActionWindowListener, so closing the window
 * runs and clears the dispose actions stored on components below its root pane. Second, it applies
 * WorkAround16512.useHeavyWeightPopup to the root pane. Both happen for every constructor, because
 * the JDialog constructors call dialogInit.
 */
package com.zalralix.util;

import javax.annotation.Nonnull;

public class MJDialogWithDisposeAction extends MJDialog {

	@SuppressWarnings("unused")
	public MJDialogWithDisposeAction() {
		super();
	}

	public MJDialogWithDisposeAction(@Nonnull final MINonNullFrameReference parentFrameReference) {
		super(parentFrameReference);
	}

	public MJDialogWithDisposeAction(@Nonnull final MINonNullFrameReference parentFrameReference, final boolean modal) {
		super(parentFrameReference, modal);
	}

	public MJDialogWithDisposeAction(@Nonnull final MINonNullFrameReference parentFrameReference, final String title) {
		super(parentFrameReference, title);
	}

	public MJDialogWithDisposeAction(@Nonnull final MINonNullFrameReference parentFrameReference, final String title, final boolean modal) {
		super(parentFrameReference, title, modal);
	}

	public MJDialogWithDisposeAction(@Nonnull final MINonNullDialogReference dialogReference) {
		super(dialogReference);
	}

	public MJDialogWithDisposeAction(@Nonnull final MINonNullDialogReference dialogReference, final boolean modal) {
		super(dialogReference, modal);
	}

	public MJDialogWithDisposeAction(@Nonnull final MINonNullDialogReference dialogReference, final String title) {
		super(dialogReference, title);
	}

	public MJDialogWithDisposeAction(@Nonnull final MINonNullDialogReference dialogReference, final String title, final boolean modal) {
		super(dialogReference, title, modal);
	}

	/// Add disposeAction to a dialog.
	@Override
	protected void dialogInit() {
		// This must run first: JDialog.dialogInit creates the root pane that getRootPane() returns
		// below, and the listener setup assumes a fully initialised dialog.
		super.dialogInit();
		// Every such dialog gets its own listener instance.
		addWindowListener(MJDisposeActionWindowListener.getDisposeActionWindowListener());
		
		WorkAround16512.useHeavyWeightPopup(getRootPane());
	}

}
