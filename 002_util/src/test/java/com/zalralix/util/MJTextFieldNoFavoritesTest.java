/*
 * Tests the text field and text area components that have no favourites on the Swing event thread.
 * The areas covered are undo and redo through the field's action map, initial text that is not
 * recorded as an edit, caret navigation that collapses a selection, and an input verifier driven
 * by a mandatory-field rule. Every Swing call goes through runOnEdt or onEdt, so component state
 * is only touched on the event thread.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.onEdt;
import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import org.junit.jupiter.api.Test;

class MJTextFieldNoFavoritesTest {

	/**
	 * Fetches the action by key from the field's action map and calls it directly with the field
	 * as event source. If no action is bound under the key, ActionMap.get returns null and the
	 * call fails with a NullPointerException.
	 */
	private static void perform(final JTextComponent field, final String actionKey) {
		final Action action = field.getActionMap().get(actionKey);
		action.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, actionKey));
	}

	@Test
	void fieldUndoesAndRedoesEditsAndIsItsOwnField() throws Exception {
		runOnEdt(() -> {
			final MJTextFieldNoFavorites field = new MJTextFieldNoFavorites(true);
			// The undo and redo keys used below are constants of MJTextFieldDocument, so the test
			// first pins that the field installs a document of that type.
			assertTrue(field.getDocument() instanceof MJTextFieldDocument);
			field.setText("abc");
			// The result "abcd" shows the caret stood after "abc", so "d" is appended. One undo
			// then removes exactly this insertion and leaves the setText content in place.
			field.replaceSelection("d");
			assertEquals("abcd", field.getText());
			perform(field, MJTextFieldDocument.UNDOACTION);
			assertEquals("abc", field.getText());
			// Redo becomes available only after something has been undone, so its enabled state is
			// checked before it is fired.
			assertTrue(field.getActionMap().get(MJTextFieldDocument.REDOACTION).isEnabled());
			perform(field, MJTextFieldDocument.REDOACTION);
			assertEquals("abcd", field.getText());
		});
	}

	@Test
	void fieldsAndAreasKeepTheirInitialTextWhichIsNotAnEdit() throws Exception {
		runOnEdt(() -> {
			// The three-argument constructor takes the initial text. Undo is disabled right after
			// construction, which shows that this text is not recorded as an undoable edit.
			final MJTextFieldNoFavorites field = new MJTextFieldNoFavorites("initial", true, true);
			assertEquals("initial", field.getText());
			assertFalse(field.getActionMap().get(MJTextFieldDocument.UNDOACTION).isEnabled());
			// The text area constructor with initial text keeps its text the same way.
			assertEquals("notes", new MJTextAreaNoFavorites("notes", true, true).getText());
		});
	}

	@Test
	void arrowKeysCollapseASelectionToItsEdge() throws Exception {
		runOnEdt(() -> {
			final MJTextFieldNoFavorites field = new MJTextFieldNoFavorites(true, false);
			field.setText("selected text");
			// After select(3, 8) the mark is at 3 and the caret at 8, so 8 is the position the
			// navigation filter starts from.
			field.select(3, 8);
			try {
				final Position.Bias[] bias = new Position.Bias[1];
				// Moving EAST from 8 stays at 8 instead of stepping to 9, and moving WEST jumps to
				// 3 instead of 7. The filter collapses the selection to its edge in the direction
				// of travel.
				assertEquals(8, field.getNavigationFilter().getNextVisualPositionFrom(field, 8, Position.Bias.Forward, SwingConstants.EAST, bias));
				assertEquals(3, field.getNavigationFilter().getNextVisualPositionFrom(field, 8, Position.Bias.Forward, SwingConstants.WEST, bias));
			} catch (final Exception e) {
				// getNextVisualPositionFrom declares a checked exception, which a Runnable cannot
				// throw, so it is rewrapped as an assertion failure.
				throw new AssertionError(e);
			}
		});
	}

	/** The field's own rule: a value is required, and any text is valid. */
	private static final class RequiredField implements MVerifiedField, MMandatoryField {
		/**
		 * The component whose current text decides both emptiness and validity.
		 */
		private final JTextComponent textComponent;

		RequiredField(final JTextComponent textComponent) {
			this.textComponent = textComponent;
		}

		@Override
		public boolean isValid() {
			// The field is valid exactly when it is non-empty, so for this rule validity and the
			// mandatory requirement coincide.
			return !isEmpty();
		}

		@Override
		public boolean isMandatory() {
			return true;
		}

		@Override
		public boolean isEmpty() {
			// An empty string counts as empty; the text is read fresh on each call, so the answer
			// follows later setText calls.
			return textComponent.getText().isEmpty();
		}

		/**
		 * Listener registration is ignored because the test calls verify directly and does not
		 * wait for change events.
		 */
		@Override
		public void addValidListener(final ValidChangeListener validListener) {
		}

		@Override
		public void removeValidListener(final ValidChangeListener validListener) {
		}

		@Override
		public void addMandatoryListener(final MandatoryChangeListener l) {
		}

		@Override
		public void removeMandatoryListener(final MandatoryChangeListener l) {
		}
	}

	@Test
	void verifierRejectsAnEmptyMandatoryFieldUnlessReadOnly() throws Exception {
		// The field is built on the event thread first, so that the second block can pass it to
		// the verifier and install the verifier on it.
		final MJTextFieldNoFavorites field = onEdt(() -> new MJTextFieldNoFavorites(true));
		final MJInputVerifier verifier = onEdt(() -> {
			final RequiredField required = new RequiredField(field);
			// The same RequiredField serves as both the verified-field argument and the
			// mandatory-field argument. The two nulls and the final true are passed as they stand.
			final MJInputVerifier v = new MJInputVerifier(field, null, required, required, null, true);
			field.setInputVerifier(v);
			return v;
		});
		runOnEdt(() -> {
			assertTrue(verifier.isRequired());
			assertTrue(verifier.isEmpty());
			// The check goes through the verifier read back from the field, which shows that
			// setInputVerifier took effect, and that an empty required field fails.
			assertFalse(field.getInputVerifier().verify(field));
			field.setText("value");
			assertTrue(verifier.verify(field));
			field.setText("");
			assertFalse(verifier.verify(field));
			// Marking the field read-only through the client property makes the verifier accept it
			// even though the field is still empty.
			MJGuiClientProperties.setComZalralixIsReadOnly(field, true);
			assertTrue(verifier.isReadOnly());
			assertTrue(verifier.verify(field));
		});
	}
}
