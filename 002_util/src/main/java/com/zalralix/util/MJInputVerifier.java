/*
 * Tracks whether a Swing text component's text passes its verified field's check, and reports
 * mandatory, empty and read-only state for it. When listeners are requested, document edits and
 * undoable edits queue a revalidation on the event queue, while valid, mandatory and empty changes
 * from the field objects only repaint the component. isValid and verify recompute validity
 * synchronously before answering. A permanent focus loss from a valid, editable field reformats it
 * and writes the formatted text back into the document. The cached textIsValid flag is the state
 * these paths share, and the synchronous check counts a read-only or unsafe field as valid.
 */
package com.zalralix.util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class MJInputVerifier extends MBasicInputVerifier implements MVerifiedInputVerifier
		, MMandatoryField.MandatoryChangeListener
		, MVerifiedField.ValidChangeListener
		, DocumentListener
		, UndoableEditListener {

	private final JTextComponent textComponent;

	private final MFormattedField formattedField;
	private final MVerifiedField verifiedField;
	private final MMandatoryField mandatoryField;
	private final MSafeField safeField;

	/**
	 * Cached result of the last check, rewritten by checkIfValid either directly or from a task
	 * queued on the event dispatch thread.
	 */
	private Boolean textIsValid;

	public MJInputVerifier(final JTextComponent textComponent, final MFormattedField formattedField, final MVerifiedField verifiedField, final MMandatoryField mandatoryField, final MSafeField safeField, boolean addListeners) {
		this.textComponent = textComponent;
		this.formattedField = formattedField;
		this.verifiedField = verifiedField;
		this.mandatoryField = mandatoryField;
		this.safeField = safeField;

		// The document and undoable-edit listeners are registered only together with the valid
		// listener, so without a verified field, edits trigger no revalidation.
		if (addListeners && verifiedField != null) {
			this.verifiedField.addValidListener(this);
			textComponent.getDocument().addDocumentListener(this);
			textComponent.getDocument().addUndoableEditListener(this);
		}

		if (addListeners && mandatoryField != null) {
			mandatoryField.addMandatoryListener(this);
		}
		textIsValid = Boolean.TRUE;

		// Copy that the anonymous focus listener uses to reach the component's document.
		final JTextComponent finalComponent = textComponent;
		if (addListeners && formattedField != null) {
			textComponent.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(final FocusEvent event) {
					// reformat the text when a permanent focus loss leaves a valid, editable field
					if (!event.isTemporary() && isSafe() && isValid() && !isReadOnly()) {
						final String guiString = formattedField.getGUIString();
						formattedField.format();
						final String guiString1 = formattedField.getGUIString();
						// The document is rewritten only when formatting changed the display
						// string, so an unchanged field fires no events. The remove-then-insert
						// fires document events, which queue a revalidation through this class's
						// own listeners.
						if (!guiString.equals(guiString1)) {
							try {
								finalComponent.getDocument().remove(0, finalComponent.getDocument().getLength());
								finalComponent.getDocument().insertString(0, guiString1, null);
							}
							catch (final BadLocationException ex) {}
						}
					}
				}
			});
		}
	}

	/**
	 * Without a safe field the field counts as safe; otherwise isSafeToUseAPIField decides whether
	 * the verified field may be asked.
	 */
	private boolean isSafe() {
		if (safeField != null) {
			return safeField.isSafeToUseAPIField();
		}
		return true;
	}

	@Override
	public boolean isValid() {
		// A synchronous check runs first, so the answer reflects the current text rather than a
		// still-queued check. A null cached value reads as valid.
		checkIfValid(false);
		return textIsValid != null? textIsValid.booleanValue(): true;
	}

	@Override
	public boolean isEmpty() {
		return mandatoryField != null && mandatoryField.isEmpty();
	}

	@Override
	public boolean isReadOnly() {
		// The read-only flag comes from a client property on the text component, not from the
		// field objects.
		return MJGuiClientProperties.getComZalralixIsReadOnly(textComponent);
	}

	@Override
	public boolean isRequired() {
		return mandatoryField != null && mandatoryField.isMandatory();
	}

	@Override
	public boolean verify(final JComponent component) {
		return isValid();
	}

	private void checkIfValid() {
		checkIfValid(true);
	}

	/**
	 * A read-only field short-circuits to valid before the verified field is consulted. With
	 * invokeLater, the check runs after the current event has been handled. In that path an unsafe
	 * field leaves the previous cached value untouched, whereas the synchronous path resets it to
	 * TRUE.
	 */
	private void checkIfValid(final boolean invokeLater) {
		if (isReadOnly()) {
			textIsValid = Boolean.TRUE;
			return;
		}
		if (verifiedField != null) {
			if (invokeLater) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (isSafe()) {
							textIsValid = MStaticUtil.getBoolean(verifiedField.isValid());
						}
					}
				});
			}
			else {
				if (isSafe()) {
					textIsValid = MStaticUtil.getBoolean(verifiedField.isValid());
				}
				else {
					textIsValid = Boolean.TRUE;
				}
			}
		}
		else {
			textIsValid = Boolean.TRUE;
		}
	}

	// --------------------------------------------
	// MMandatoryField.MandatoryChangeListener
	// --------------------------------------------

	@Override
	public void mandatoryChanged() {
		// Repaint only; no validity recomputation happens for mandatory or empty changes.
		textComponent.repaint();
	}

	@Override
	public void emptyChanged() {
		textComponent.repaint();
	}

	// --------------------------------------------
	// MVerifiedField.ValidChangeListener
	// --------------------------------------------

	@Override
	public void validChanged() {
		textComponent.repaint();
	}

	// --------------------------------------------
	// DocumentListener
	// --------------------------------------------

	@Override
	public void changedUpdate(final DocumentEvent event) {
		// Zero-length events carry no changed text and are ignored; any nonzero change queues a
		// deferred check.
		if (event.getLength() > 0) {
			checkIfValid();
		}
	}

	@Override
	public void insertUpdate(final DocumentEvent event) {
		if (event.getLength() > 0) {
			checkIfValid();
		}
	}

	@Override
	public void removeUpdate(final DocumentEvent event) {
		if (event.getLength() > 0) {
			checkIfValid();
		}
	}

	// --------------------------------------------
	// UndoableEditListener
	// --------------------------------------------

	@Override
	public void undoableEditHappened(final UndoableEditEvent event) {
		// Every undoable edit queues another check, so a single insert can queue two deferred
		// checks, one from insertUpdate and one from here.
		checkIfValid();
	}
}
