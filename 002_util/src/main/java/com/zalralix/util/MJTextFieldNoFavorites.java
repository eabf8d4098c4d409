/*
 * Provides a JTextField that can swap its default document for an MJTextFieldDocument with undo
 * and redo, and tells its own selection listeners about focus and caret changes. The constructors
 * chain down to the five-argument one, and the shorter ones turn notifications on. Selection
 * reporting starts only once the field is first showing, when a one-shot hierarchy listener adds
 * the focus and caret listeners. Where selectAll and deselectText put the caret depends on the
 * horizontal alignment, through MJTextFieldUtils. The validate, validateTree and isVisible
 * overrides work together to make the field report itself invisible for the rest of a validate.
 */
package com.zalralix.util;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;

//======================================================================================================================
// Class: MJTextFieldNoFavorites
//======================================================================================================================
public class MJTextFieldNoFavorites extends JTextField implements MJTextField, MJField<JTextComponent, JComponent>, MJTableCellTracerRenderer {
	/**
	 * Set by prepareProcessEventRenderer and never cleared here; once true, the field paints
	 * nothing.
	 */
	private boolean isUsedAsTableCellTracer = false;

	//------------------------------------------------------------------------------------------------------------------
	public MJTextFieldNoFavorites(boolean setDocument) {
		// Empty text with undo and redo enabled.
		this("", setDocument, true);
	}

	//------------------------------------------------------------------------------------------------------------------
	public MJTextFieldNoFavorites(boolean setDocument, boolean addAndPrepareUndoRedo) {
		this("", setDocument, addAndPrepareUndoRedo);
	}

	//------------------------------------------------------------------------------------------------------------------
	public MJTextFieldNoFavorites(String text, boolean setDocument, boolean addAndPrepareUndoRedo) {
		// Notifications on, with fireTextFieldDocumentChanged passed as false.
		this(text, true, false, setDocument, addAndPrepareUndoRedo);
	}

	//------------------------------------------------------------------------------------------------------------------
	public MJTextFieldNoFavorites(boolean fire, boolean fireTextFieldDocumentChanged, boolean setDocument, boolean addAndPrepareUndoRedo) {
		this("", fire, fireTextFieldDocumentChanged, setDocument, addAndPrepareUndoRedo);
	}

	//------------------------------------------------------------------------------------------------------------------
	public MJTextFieldNoFavorites(String text, boolean fire, boolean fireTextFieldDocumentChanged,
		boolean setDocument, boolean addAndPrepareUndoRedo) {
		// Puts the text into JTextField's default document, which addTextFieldDocument replaces
		// when setDocument is true.
		super(text);

		// Waits for the first SHOWING_CHANGED event that leaves the field showing, then removes
		// itself, so the focus and caret listeners are added exactly once; until then no selection
		// events fire.
		addHierarchyListener(new HierarchyListener() {

			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					if (MJTextFieldNoFavorites.this.isShowing()) {
						removeHierarchyListener(this);
						addFocusAndCaretListeners();
					}
				}
			}
		});

		// Without this step the field keeps JTextField's default document, which has no undo, no
		// redo and no DocumentChangeListener support.
		if (setDocument) {
			addTextFieldDocument(text, fire, fireTextFieldDocumentChanged, addAndPrepareUndoRedo);
		}

		//--------------------------------------------------------------------------------------------------------------
		addMouseListener(new MJTextComponentTooltipListener(this));

	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public JTextComponent getJComponent() {
		return this;
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public JComponent getContainer() {
		return this;
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void deselectText() {
		// Collapses the selection to a point chosen by the horizontal alignment.
		MJTextFieldUtils.resetSelection(this);
	}

	//------------------------------------------------------------------------------------------------------------------
	public JTextField getTextComponent() {
		return this;
	}

	//------------------------------------------------------------------------------------------------------------------
	private void addFocusAndCaretListeners() {
		// Each focus gain, each permanent focus loss and each caret move fires a selection change,
		// while temporary focus losses are ignored.
		addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				fireSelectionChange();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary()) {
					fireSelectionChange();
				}
			}
		});

		addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				fireSelectionChange();
			}
		});
	}

	//------------------------------------------------------------------------------------------------------------------
	private void addTextFieldDocument(String text, boolean fire, boolean fireTextFieldDocumentChanged, boolean addAndPrepareUndoRedo) {
		// Built with setDocument false and installed by the setDocument call below. It takes the
		// text that the superclass put into the default document.
		MJTextFieldDocument document = new MJTextFieldDocument(this, fire, fireTextFieldDocumentChanged, text, false, addAndPrepareUndoRedo) {

			protected void documentUpdated() {
			}

			// Required by MLinkFieldModel, which the document leaves abstract; this field answers
			// that its link is not always shown.
			@Override
			public boolean isLinkAlwaysShown() {
				return false;
			}
		};
		// Replaces the default document; the new one already holds the text and, when enabled, has
		// installed undo and redo on this field.
		setDocument(document);
	}

	//------------------------------------------------------------------------------------------------------------------
	private void fireSelectionChange() {
		// Selection listeners live in JComponent's shared listenerList under their own class key.
		// The loop runs backwards, so the listener registered last is called first, and each one
		// gets a fresh SelectionEvent.
		EventListener listeners[] = listenerList.getListeners(MJTextField.SelectionListener.class);
		MDebugUtils.rt_assert(listeners != null);
		for (int i = listeners.length - 1; i >= 0; i--) {
			((MJTextField.SelectionListener)listeners[i]).selectionChange(new MJTextField.SelectionEvent(this));
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void addSelectionListener(MJTextField.SelectionListener l) {
		listenerList.add(MJTextField.SelectionListener.class, l);
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void removeSelectionListener(MJTextField.SelectionListener l) {
		listenerList.remove(MJTextField.SelectionListener.class, l);
	}

	/**
	 * Both flags are saved and restored by validate, so nested validate calls unwind to the
	 * earlier state.
	 */
	private boolean isInValidate = false;
	private boolean suppressIsVisible = false;

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void validate() {
		// While inside validate, validateTree switches suppression on once it has finished, so
		// isVisible reports false and repaint drops requests for the rest of super.validate. The
		// finally block restores both earlier values even if validation throws.
		boolean oldIsInValidate = isInValidate;
		isInValidate = true;
		boolean oldSuppressIsVisible = suppressIsVisible;
		try {
			super.validate();
		} finally {
			suppressIsVisible = oldSuppressIsVisible;
			isInValidate = oldIsInValidate;
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	protected void validateTree() {
		// Suppression starts only when validateTree is reached through this field's own validate;
		// a direct validateTree call leaves suppressIsVisible unchanged.
		super.validateTree();
		if (isInValidate) {
			suppressIsVisible = true;
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isVisible() {
		// False while suppression is on, otherwise the normal Component answer.
		return !suppressIsVisible && super.isVisible();
	}

	/**
	 * Field initializers run after super(text) returns, so during JTextField's own constructor
	 * getNavigationFilter returns null.
	 */
	final MJNavigationFilter navigationFilter = new MJNavigationFilter(this);

	/**
	 * Callers of getNavigationFilter always get this filter, whatever was passed to
	 * setNavigationFilter.
	 */
	@Override
	public NavigationFilter getNavigationFilter() {
		return navigationFilter;
	}

	@Override
	public void prepareProcessEventRenderer() {
		// One-way switch: nothing here resets it, and from then on update, paint and
		// paintImmediately do nothing.
		isUsedAsTableCellTracer = true;
	}

	//------------------------------------------------------------------------------------------------------------------
	// Only pass on the cursor if it differs from the one already set.
	@Override
	public void setCursor(Cursor cursor) {
		// Cursors are compared by identity, and when no cursor has been set on the field yet, the
		// call always goes through.
		if (isCursorSet()) {
			if (getCursor() != cursor) {
				super.setCursor(cursor);
			}
		} else {
			super.setCursor(cursor);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		// Requests are dropped while the field is hidden, not showing, or inside a suppressed
		// validate, because the isVisible checked here is the overridden one.
		if (isVisible() && isShowing()) {
			super.repaint(tm, x, y, width, height);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void update(Graphics g) {
		// Skipped entirely while the field is used as a table-cell tracer.
		if (!isUsedAsTableCellTracer) {
			super.update(g);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void paint(Graphics g) {
		if (!isUsedAsTableCellTracer) {
			super.paint(g);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void paintImmediately(int x, int y, int w, int h) {
		if (!isUsedAsTableCellTracer) {
			super.paintImmediately(x, y, w, h);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void selectAll() {
		// Left, leading and centered text end with the caret at the start and the mark at the end;
		// right and trailing text end the other way round.
		MJTextFieldUtils.allSelection(this);
	}
} // end of class MJTextFieldNoFavorites
