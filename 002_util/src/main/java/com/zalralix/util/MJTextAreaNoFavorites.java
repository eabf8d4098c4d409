package com.zalralix.util;

import java.awt.AWTKeyStroke;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;

/**
 * Text area where Tab and Shift+Tab move focus, and a configurable keystroke inserts a line break.
 * Painting stops once it is used as a table cell tracer.
 */
public class MJTextAreaNoFavorites extends JTextArea implements MJTextField, MJTableCellTracerRenderer {

	/**
	 * Shared by every instance and read on each key lookup, so changing it affects areas already
	 * built. Null means plain Enter.
	 */
	private static KeyStroke insertLineBreakKeyStroke;

	public static void setInsertLineBreakKeyStroke(final KeyStroke keyStroke) {
		insertLineBreakKeyStroke = keyStroke;
	}

	public static KeyStroke getInsertLineBreakKeyStroke() {
		return insertLineBreakKeyStroke != null ? insertLineBreakKeyStroke :
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	}

	// Set when used as a table cell tracer renderer; painting is then skipped.
	private boolean isUsedAsTableCellTracer = false;

	public MJTextAreaNoFavorites(final boolean isTextFieldDocument) {
		this("", isTextFieldDocument, true);
	}

	public MJTextAreaNoFavorites(final boolean isTextFieldDocument, final boolean addAndPrepareUndoRedo) {
		this("", isTextFieldDocument, addAndPrepareUndoRedo);
	}

	public MJTextAreaNoFavorites(final String initialText, final boolean isTextFieldDocument, final boolean addAndPrepareUndoRedo) {
		this(initialText, true, false, isTextFieldDocument, addAndPrepareUndoRedo);
	}

	/**
	 * Constructor with boolean params that gives more fine control over the textfield usage
	 * @param fire if the MJTextFieldDocument fires document changes and acts as an editor
	 * @param fireTextFieldDocumentChanged handed on to the MJTextFieldDocument
	 * @param isTextFieldDocument Is the textArea just a view of the MJTextFieldDocument
	 * @param addAndPrepareUndoRedo if the MJTextFieldDocument adds undo and redo (only when it fires)
	 */
	public MJTextAreaNoFavorites(final boolean fire, final boolean fireTextFieldDocumentChanged, final boolean isTextFieldDocument,
			final boolean addAndPrepareUndoRedo) {
		this("", fire, fireTextFieldDocumentChanged, isTextFieldDocument, addAndPrepareUndoRedo);
	}

	/**
	 * Constructor with boolean params that gives more fine control over the textfield usage
	 * @param initialText initial text of the field
	 * @param fire if the MJTextFieldDocument fires document changes and acts as an editor
	 * @param fireTextFieldDocumentChanged handed on to the MJTextFieldDocument
	 * @param isTextFieldDocument Is the textArea just a view of the MJTextFieldDocument
	 * @param addAndPrepareUndoRedo if the MJTextFieldDocument adds undo and redo (only when it fires)
	 */
	public MJTextAreaNoFavorites(final String initialText, final boolean fire, final boolean fireTextFieldDocumentChanged,
														final boolean isTextFieldDocument, final boolean addAndPrepareUndoRedo) {
		super(initialText);
		// Focus and caret listeners are added only when the area first becomes showing. The
		// listener then removes itself, so they are added once.
		this.addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(final HierarchyEvent event) {
				if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
					if (isShowing()) {
						removeHierarchyListener(this);
						addFocusAndCaretListeners();
					}
				}
			}
		});

		// Without this flag the area keeps its default document.
		if (isTextFieldDocument) {
			addTextFieldDocument(initialText, fire, fireTextFieldDocumentChanged, addAndPrepareUndoRedo);
		}
		addMouseListener(new MJTextComponentTooltipListener(this));

		// The returned traversal sets are copied because they cannot be modified. Adding Tab keeps
		// the area from taking it as text input.
		final Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		this.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		final Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK));
		this.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

		// Plain Enter is removed from whichever map in the chain holds it. A new map in front then
		// sends the configured keystroke to "insert-break". If the configured keystroke is plain
		// Enter, that restores it.
		final InputMap oldInputMap = getInputMap(JComponent.WHEN_FOCUSED);
		if (oldInputMap != null) {
			// Remove insert-break keystroke from the existing input map.
			final KeyStroke oldInsertLineBreakKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			final InputMap inputMapHavingOldInsertLineBreakKeyStroke = MJComponentUtil.findInputMap(oldInputMap, oldInsertLineBreakKeyStroke);
			if (inputMapHavingOldInsertLineBreakKeyStroke != null) {
				inputMapHavingOldInsertLineBreakKeyStroke.remove(oldInsertLineBreakKeyStroke);
			}

			// Create a new input map with insert-break redirected to another keybinding, and make the old one its parent.
			final InputMap newInputMap = new InputMap() {
				// The keystroke is fetched on each lookup, so a later setInsertLineBreakKeyStroke
				// takes effect at once.
				@Override
				public Object get(final KeyStroke keyStroke) {
					// Null keys fall through to the default lookup.
					if (keyStroke == null || getInsertLineBreakKeyStroke() == null) return super.get(keyStroke);

					// Redirect insert-break to another keystroke.
					if (keyStroke.equals(getInsertLineBreakKeyStroke())) return "insert-break";

					// Default.
					return super.get(keyStroke);
				}
			};
			// The old map stays as parent, so all other bindings still resolve.
			newInputMap.setParent(oldInputMap);
			this.setInputMap(JComponent.WHEN_FOCUSED, newInputMap);
		}
	}

	public JTextComponent getJComponent() {
		return this;
	}

	public JComponent getContainer() {
		return this;
	}

	@Override
	public void deselectText() {
		MJTextComponentUtils.resetSelection(this);
	}

	@Override
	public JTextComponent getTextComponent() {
		return this;
	}

	/**
	 * Temporary focus loss is ignored; focus gain, permanent loss and every caret move notify
	 * listeners.
	 */
	private void addFocusAndCaretListeners() {
		addFocusListener(new FocusListener() {
			@Override
			public void focusGained(final FocusEvent e) {
				fireSelectionChange();
			}

			@Override
			public void focusLost(final FocusEvent e) {
				if (!e.isTemporary()) {
					fireSelectionChange();
				}
			}
		});
		addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(final CaretEvent e) {
				fireSelectionChange();
			}
		});
	}

	private void addTextFieldDocument(final String initialText, final boolean fire, final boolean fireTextFieldDocumentChanged, final boolean addAndPrepareUndoRedo) {
		this.setDocument(new MJTextFieldDocument(this, fire, fireTextFieldDocumentChanged, initialText, false, addAndPrepareUndoRedo) {
			protected void documentUpdated() {
				// Do nothing
			}

			@Override
			public boolean isLinkAlwaysShown() {
				return false;
			}
		});
	}

	/**
	 * Listeners are called last-added first, each with its own event.
	 */
	private void fireSelectionChange() {
		final Object[] listeners = listenerList.getListeners(MJTextField.SelectionListener.class);
		MDebugUtils.rt_assert(listeners != null);
		for (int i = listeners.length - 1; i >= 0; --i) {
			final SelectionEvent event = new MJTextField.SelectionEvent(this);
			((SelectionListener)listeners[i]).selectionChange(event);
		}
	}

	@Override
	public void addSelectionListener(final MJTextField.SelectionListener listener) {
		listenerList.add(MJTextField.SelectionListener.class, listener);
	}

	@Override
	public void removeSelectionListener(final MJTextField.SelectionListener listener) {
		listenerList.remove(MJTextField.SelectionListener.class, listener);
	}

	/**
	 * From the end of validateTree until validate returns, isVisible reports false. Repaints
	 * requested in that span are dropped. Both flags are restored in finally, so nested validate
	 * calls keep the outer state.
	 */
	private boolean isInValidate = false;

	private boolean suppressIsVisible = false;

	@Override
	public void validate() {
		final boolean prevIsInValidate = isInValidate;
		isInValidate = true;
		final boolean prevSuppressIsVisible = suppressIsVisible;
		try {
			super.validate();
		}
		finally {
			suppressIsVisible = prevSuppressIsVisible;
			isInValidate = prevIsInValidate;
		}
	}

	@Override
	protected void validateTree() {
		super.validateTree();
		if (isInValidate) suppressIsVisible = true;
	}

	@Override
	public boolean isVisible() {
		return !suppressIsVisible && super.isVisible();
	}

	/**
	 * One filter per instance; getNavigationFilter always returns it.
	 */
	final MJNavigationFilter navigationFilter = new MJNavigationFilter(this);

	@Override
	public NavigationFilter getNavigationFilter() {
		return navigationFilter;
	}

	/**
	 * One-way: nothing clears the flag, so painting stays off for this instance.
	 */
	@Override
	public void prepareProcessEventRenderer() {
		isUsedAsTableCellTracer = true;
	}

	/**
	 * Repaint is requested only while visible and showing, which also drops repaints during
	 * validate.
	 */
	@Override
	public void repaint(final long tm, final int x, final int y, final int width, final int height) {
		final boolean isVisible = isVisible();
		if (isVisible && isShowing()) {
			super.repaint(tm, x, y, width, height);
		}
	}

	/**
	 * Once a cursor is set, the same cursor object again is skipped; the check is by reference,
	 * not equality.
	 */
	@Override
	public void setCursor(final Cursor cursor) {
		if (isCursorSet()) {
			if (getCursor() != cursor) {
				super.setCursor(cursor);
			}
		}
		else {
			super.setCursor(cursor);
		}
	}

	/**
	 * update, paint and paintImmediately all do nothing once the area is a tracer.
	 */
	@Override
	public void update(final Graphics g) {
		if (!isUsedAsTableCellTracer) {
			super.update(g);
		}
	}

	@Override
	public void paint(final Graphics g) {
		if (!isUsedAsTableCellTracer) {
			super.paint(g);
		}
	}

	@Override
	public void paintImmediately(final int x, final int y, final int width, final int height) {
		if (!isUsedAsTableCellTracer) {
			super.paintImmediately(x, y, width, height);
		}
	}

	/**
	 * Goes through MJTextComponentUtils, so an existing full selection is left untouched.
	 */
	@Override
	public void selectAll() {
		MJTextComponentUtils.allSelection(this);
	}

}
