/*
 * Keeps the text of one Swing text component in a PlainDocument that calls its own
 * DocumentChangeListeners on every insertion or removal, and can also give that component undo and
 * redo. Every content change goes through MJGapContent, which calls back into fireDocumentUpdated,
 * and that call reaches listeners only while the fire flag is set. When undo is enabled, the
 * constructor puts undo and redo actions into the component's action and input maps. It also
 * registers an edit listener that feeds each undoable edit into one UndoManager, which both
 * actions share. Favorite-value state is not stored here but read from client properties on the
 * component.
 */
package com.zalralix.util;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.GapContent;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

//======================================================================================================================
// Class: MJTextFieldDocument
//======================================================================================================================
public abstract class MJTextFieldDocument extends PlainDocument implements MLinkFieldModel {

	/**
	 * The component this document serves: its client properties answer the favorite-value queries,
	 * and with undo enabled its action and input maps receive the undo and redo bindings.
	 */
	private final JTextComponent textComponent;
	/**
	 * Gates fireDocumentUpdated: while false the content still changes but no
	 * DocumentChangeListener is called; starts as the constructor's fire argument and can be
	 * flipped later with setFireDocumentChange.
	 */
	private boolean fire;
	/**
	 * Client-property key whose Boolean value isFavoriteValue returns; while it is true,
	 * MJStringContent2 sends no notification for a removal.
	 */
	public static final String IS_FAVORITE_VALUE = "isFavoriteValue";
	/**
	 * Client-property key holding an Integer, returned by getFavoriteValueIndex, which gives null
	 * when it is unset.
	 */
	public static final String FAVORITE_VALUE_INDEX = "favoriteValueIndex";

	//------------------------------------------------------------------------------------------------------------------
	public interface DocumentChangeListener extends EventListener
	{
		/**
		 * Called with no arguments after each insertion or removal, so a listener must read the
		 * document itself to learn what changed.
		 */
		void documentUpdated();
	} // end of DocumentChangeListener
	
	//------------------------------------------------------------------------------------------------------------------
	// Undo/Redo:

	private final UndoManager undoManager;
	/**
	 * Built together with undoManager and redoAction, and all three stay null when undo is not
	 * enabled, which is why killUndoRedo checks the manager first.
	 */
	private final MJUndoAction undoAction;
	private final MJRedoAction redoAction;
	/**
	 * The constructor's fire argument, fixed at construction; setFireDocumentChange changes only
	 * the fire field, never this one.
	 */
	private final boolean isEditor;

	/**
	 * Serves both as the ActionMap and InputMap key and as the undo action's name whenever there
	 * is nothing to undo; REDOACTION plays the same two roles for redo.
	 */
	public static final String UNDOACTION = "undo";
	public static final String REDOACTION = "redo";

	//------------------------------------------------------------------------------------------------------------------
	private final void addUndoRedoActions(JTextComponent textComponent) {
		MDebugUtils.rt_assert(textComponent != null);

		// Without an action map neither the actions nor the key bindings are installed, but the
		// edit listener at the end is still added, so undo history is still kept.
		final ActionMap actionMap = textComponent.getActionMap();
		if (actionMap != null) {
			// Install undo/redo actions:
			actionMap.put(UNDOACTION, undoAction);
			actionMap.put(REDOACTION, redoAction);
			
			// JTextComponent.getInputMap returns the focused-component map, so these keys work
			// only while this component has focus.
			final InputMap inputMap = textComponent.getInputMap();
			if (inputMap != null) {
				// Add undo/redo key mappings:
				final int menuShortcutKeyMask =  MJGuiUtils.getMenuShortcutKeyMaskForApplicationOrApplet(true);
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuShortcutKeyMask), UNDOACTION);
				// Undo is the shortcut mask with Z everywhere; redo is Shift plus the mask with Z
				// on macOS and the mask with Y on other platforms.
				if (MThisPlatform.getThisPlatform().isMacOSX()) {
					inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuShortcutKeyMask | InputEvent.SHIFT_MASK), REDOACTION);
				} else {
					inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, menuShortcutKeyMask), REDOACTION);
				}
			}
		}
				
		// From here on, each edit the document reports is handed to the undo manager.
		this.addUndoableEditListener(new MJUndoableEditListener());
	}

	/**
	 * The constructor of this action already queries undoManager, so the outer constructor must
	 * assign the manager before creating it.
	 */
	public class MJUndoAction extends AbstractAction {

		public MJUndoAction()
		{
			updateUndoState();
		} // end of MJUndoAction

		/**
		 * Undoes the latest edit, then refreshes both actions, because an undo makes a redo
		 * available; a CannotUndoException only trips the debug assertion and is otherwise
		 * swallowed.
		 */
		public void actionPerformed(ActionEvent event)
		{
			try {
				undoManager.undo();
			} catch(CannotUndoException e) {
				MDebugUtils.rt_assert(false);
			}
			updateUndoState();
			redoAction.updateRedoState();
		} // end of actionPerformed

		/**
		 * Enabled and named with the manager's presentation name when something can be undone,
		 * otherwise disabled and named with the plain UNDOACTION key.
		 */
		public void updateUndoState()
		{
			if (undoManager.canUndo()) {
				setEnabled(true);
				putValue(Action.NAME, undoManager.getUndoPresentationName());
			}
			else {
				setEnabled(false);
				putValue(Action.NAME, UNDOACTION);
			}
		} // end of updateUndoState

	} // end of MJUndoAction

	//------------------------------------------------------------------------------------------------------------------
	public class MJRedoAction extends AbstractAction
	{
		public MJRedoAction() {
			updateRedoState();
		} // end of MJRedoAction

		/**
		 * Redoes the last undone edit and refreshes both actions, because a redo makes undo
		 * available again.
		 */
		public void actionPerformed(ActionEvent event) {
			try {
				undoManager.redo();
			} catch(CannotRedoException e) {
				MDebugUtils.rt_assert(false);
			}

			updateRedoState();
			undoAction.updateUndoState();
		} // end of actionPerformed

		public void updateRedoState()
		{
			if (undoManager.canRedo()) {
				setEnabled(true);
				putValue(Action.NAME, undoManager.getRedoPresentationName());
			}
			else {
				setEnabled(false);
				putValue(Action.NAME, REDOACTION);
			}
		} // end of updateRedoState
	} // end of class MJRedoAction

	/**
	 * UndoManager.addEdit discards any edits still waiting to be redone, so after each new edit
	 * both actions are refreshed, not only undo.
	 */
	private class MJUndoableEditListener implements UndoableEditListener {

		public void undoableEditHappened(UndoableEditEvent e) {
			undoManager.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	} // end of MJUndoableEditListener


	//------------------------------------------------------------------------------------------------------------------
	private static final class MJStringContent2 implements AbstractDocument.Content
	{
		/**
		 * Set once through setDocument; until then no change is reported.
		 */
		private MJTextFieldDocument textComponentDocument = null;
		private static String emptyStringContent = "";
		/**
		 * The whole text as a single String; the trailing newline the document expects is not
		 * stored but added by length and getChars.
		 */
		private String stringContent = emptyStringContent;

		/**
		 * Cached char copy of stringContent plus a trailing newline, built lazily by getChars and
		 * set back to null on every change.
		 */
		private char[] characterContent = null;

		public MJStringContent2()
		{
		} // end of MJStringContent2

		public final void setDocument(MJTextFieldDocument textComponentDocument)
		{
			MDebugUtils.rt_assert(textComponentDocument != null);
			MDebugUtils.rt_assert(this.textComponentDocument == null);
			this.textComponentDocument = textComponentDocument;
		} // end of setDocument

		private final void fireDocumentUpdated()
		{
			if (textComponentDocument != null) {
				textComponentDocument.fireDocumentUpdated();
			}
		} // end of fireDocumentUpdated

		/**
		 * A position created on non-empty content keeps its fixed offset, and one created on empty
		 * content at offset 0 stays at 0. One created on empty content at any other offset follows
		 * the end of the current text: offset 1 taken on empty content reports 3 once the content
		 * becomes abc.
		 */
		public Position createPosition(int offset)
		{
			final Position position =
				new Position() {
						final int stringContentLengthWhenCreated = stringContent.length();
						public int getOffset() {
							if (stringContentLengthWhenCreated > 0) {
								return offset;
							}
							if (offset == 0) {
								return 0;
							} else {
								// Created in an empty content: the position follows the end of the current content.
								return stringContent.length();
							}
						}
				};
			return position;
		} // end of createPosition

		/**
		 * For example, abc gives 4 and empty content gives 1.
		 */
		public int length() {
			// Note that we always return one extra length for the newline "character".
			return stringContent.length() + 1;
		} // end of length

		/**
		 * Replaces the entire text rather than inserting into it, and accepts offset 0 only; a
		 * null string clears the text. Returns null, so AbstractDocument gets no content edit to
		 * record.
		 */
		public UndoableEdit insertString(int where, String s)
		{
			if (where != 0) {
				throw new IllegalArgumentException("'where' is != 0");
			}
			stringContent = (s != null) ? s : emptyStringContent;
			characterContent = null;
			fireDocumentUpdated();
			return null;
		} // end of insertString

		/**
		 * Accepts only removal of the whole text from offset 0 and throws IllegalArgumentException
		 * for anything else; no notification is sent while the component is flagged as a favorite
		 * value.
		 */
		public UndoableEdit remove(int where, int nitems)
		{
			if (where != 0) {
				throw new IllegalArgumentException("'where' is != 0");
			}
			if (nitems != stringContent.length()) {
				throw new IllegalArgumentException("'nitems' is != 'stringContent.length()'");
			}
			stringContent = emptyStringContent;
			characterContent = null;
			if (!textComponentDocument.isFavoriteValue()) {
				fireDocumentUpdated();
			}
			return null;
		} // end of remove

		public String getString(int where, int len) {
			return stringContent.substring(where, where+len);
		} // end of getString

		/**
		 * Ranges may reach into the implied newline; for example, where 0 and len 4 on abc are
		 * accepted. The Segment receives the cached array itself; a later change builds a new
		 * array and leaves the old one as it was.
		 */
		public void getChars(int where, int len, Segment txt) throws BadLocationException {
			if (where + len > length()) {
				throw new BadLocationException("Invalid location", len);
			}
			if (characterContent == null) {
				final int l = stringContent.length();
				characterContent = new char[l+1]; // Note added '+1' to make room for the newline.
				stringContent.getChars(0, l, characterContent, 0);
				characterContent[l] = '\n';
			}
			txt.array = characterContent;
			txt.offset = where;
			txt.count = len;
		} // end of getChars

	} // end of MJStringContent2

	//------------------------------------------------------------------------------------------------------------------
	
	private static final class MJGapContent extends GapContent
	{
		private MJTextFieldDocument textComponentDocument = null;

		public final void setDocument(MJTextFieldDocument textComponentDocument)
		{
			MDebugUtils.rt_assert(textComponentDocument != null);
			MDebugUtils.rt_assert(this.textComponentDocument == null);
			this.textComponentDocument = textComponentDocument;
		} // end of setDocument

		/**
		 * The null check covers changes made before the document constructor links this content.
		 */
		private final void fireDocumentUpdated()
		{
			if (textComponentDocument != null) {
				textComponentDocument.fireDocumentUpdated();
			}
		} // end of fireDocumentUpdated

		/**
		 * GapContent changes the text first and the notification follows, so listeners already see
		 * the new characters. Both run inside AbstractDocument's insert, before the document's own
		 * DocumentListeners are told.
		 */
		public UndoableEdit insertString(int where, String str) throws BadLocationException {

			UndoableEdit undoableEdit = super.insertString(where, str);

			fireDocumentUpdated();
			return undoableEdit;
		} // end of insertString

		/**
		 * Same order as insertString: the characters are gone before listeners run. A replace,
		 * such as setText over existing text, removes and then inserts, so it notifies twice.
		 */
		public UndoableEdit remove(int where, int nitems) throws BadLocationException {

			UndoableEdit undoableEdit = super.remove(where, nitems);

			fireDocumentUpdated();
			return undoableEdit;
		} // end of remove


	} // end of MJGapContent

	//------------------------------------------------------------------------------------------------------------------
	private MJTextFieldDocument(MJGapContent content, JTextComponent textComponent, boolean fire, String text, boolean setDocument, boolean allowUndoRedo)
	{
		// The content can be linked back only after super returns, because this cannot be used
		// earlier; content changes report to the document from that point on.
		super(content);

		this.textComponent = textComponent;
		MDebugUtils.rt_assert(this.textComponent != null);
		this.fire = fire;
		content.setDocument(this);
		// When false, the caller installs the document itself, as MJTextFieldNoFavorites does
		// right after construction.
		if (setDocument) {
			textComponent.setDocument(this);
		}

		// The initial text (none when null) goes in before undo is prepared, so it cannot be undone.
		try {
			// A null or empty text inserts nothing; no listener can be registered yet, so this
			// insertion notifies nobody even though fire may be true.
			insertString(0, text, null);
		} catch (BadLocationException e) {
			throw new MInternalError(e);
		}

		isEditor = fire;
		// Undo needs both flags, so with fire false there is no undo even when allowUndoRedo is
		// true.
		if (fire && allowUndoRedo) {
			undoManager = new UndoManager();
			undoAction = new MJUndoAction();
			redoAction = new MJRedoAction();
			addUndoRedoActions(textComponent);
		} else {
			undoManager = null;
			undoAction = null;
			redoAction = null;
		}
	} // end of MJTextFieldDocument

   //------------------------------------------------------------------------------------------------------------------
	protected MJTextFieldDocument(JTextComponent component, boolean fire, boolean fireTextFieldDocumentChanged, String text, boolean setComponent, boolean addAndPrepareUndoRedo) {
		// Gives each document its own fresh MJGapContent.
		this(new MJGapContent(), component, fire, text, setComponent, addAndPrepareUndoRedo);
	}

	//------------------------------------------------------------------------------------------------------------------
	protected MJTextFieldDocument(JTextComponent component, boolean fire, boolean fireTextFieldDocumentChanged, boolean setComponent, boolean addAndPrepareUndoRedo) {
		this(component, fire, fireTextFieldDocumentChanged, null, setComponent, addAndPrepareUndoRedo);
	}


	/**
	 * Defaults: notifications on, undo and redo installed, no initial text.
	 */
	protected MJTextFieldDocument(JTextComponent component, boolean setComponent) {
		this(component, true, true, setComponent, true);
	}

	//------------------------------------------------------------------------------------------------------------------
	public void killUndoRedo() {

		// Only documents built with fire and undo own a manager; after die, both actions are
		// refreshed to match the manager's new state.
		if (isEditor && undoManager != null) {
			undoManager.die();
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	private EventListenerList documentUpdatedListenerList = null;

	//------------------------------------------------------------------------------------------------------------------
	protected void fireDocumentUpdated() {
		// EventListenerList stores pairs of class token and listener, so stepping back two at a
		// time from the end calls the listener added last first.
		if (fire && documentUpdatedListenerList != null) {
			Object list[] = documentUpdatedListenerList.getListenerList();
			for (int i = list.length-2; i>=0; i-=2) {
				if (list[i] == DocumentChangeListener.class) {
					((DocumentChangeListener)list[i+1]).documentUpdated();
				}
			}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	public void addDocumentChangeListener(DocumentChangeListener l) {
		// The list is created on the first registration; fireDocumentUpdated treats a null list as
		// having no listeners.
		if (documentUpdatedListenerList == null) {
			documentUpdatedListenerList = new EventListenerList();
		}
		documentUpdatedListenerList.add(DocumentChangeListener.class, l);
	}

	//------------------------------------------------------------------------------------------------------------------
	public void removeDocumentChangeListener(DocumentChangeListener l) {
		if (documentUpdatedListenerList != null) {
			documentUpdatedListenerList.remove(DocumentChangeListener.class, l);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	public void setFireDocumentChange(boolean fire) {
		// Affects notifications only; undo support and isEditor stay as they were set at
		// construction.
		this.fire = fire;
	}

	//------------------------------------------------------------------------------------------------------------------
	public boolean getFireDocumentChange() {
		return fire;
	}

	//------------------------------------------------------------------------------------------------------------------
	public boolean isFavoriteValue()
	{
		MDebugUtils.rt_assert(textComponent != null);

		// With no property set the answer is false; a value that is set must be a Boolean.
		Object object = textComponent.getClientProperty(IS_FAVORITE_VALUE);
		if (object != null) {
			MDebugUtils.rt_assert(object instanceof Boolean);
			return ((Boolean)object).booleanValue();
		}
		return false;
	} // end of isFavoriteValue

	//------------------------------------------------------------------------------------------------------------------
	public Integer getFavoriteValueIndex()
	{
		MDebugUtils.rt_assert(textComponent != null);

		// Returns null when the property is unset; a value that is set must be an Integer.
		Object object = textComponent.getClientProperty(FAVORITE_VALUE_INDEX);
		if (object != null) {
			MDebugUtils.rt_assert(object instanceof Integer);
			return (Integer)object;
		}
		return null;
	} // end of getFavoriteValueIndex

} // end of MJTextFieldDocument
