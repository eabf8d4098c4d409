/*
 * Tests that debug listeners log under the debug categories enabled in MLogger and only there.
 * Each test clears what MDebugUtils cached about categories, enables the wanted ones and captures
 * System.out. It then drives a component and searches the captured text. The @AfterEach method
 * undoes all of this so later tests see logging off and the real output stream.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.onEdt;
import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static com.zalralix.util.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MDebugJComponentTest {

	/**
	 * Kept so restore can put back the stream that logCategories replaces.
	 */
	private final PrintStream originalOut = System.out;
	private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

	/** Turns on the given debug categories, forgetting what MDebugUtils cached from earlier calls. */
	private void logCategories(final String... categories) throws Exception {
		// The cache is cleared first so that the categories set just after are looked up afresh
		// rather than taken from an earlier test.
		forgetCachedCategories();
		MLogger.setEnabled(true);
		MLogger.replaceInclude(Arrays.asList(categories));
		// Autoflush is on, so a logged line reaches the buffer without an explicit flush.
		System.setOut(new PrintStream(captured, true));
	}

	private static void forgetCachedCategories() throws Exception {
		// Reflection reaches the private static caches; setting the field to null and clearing the
		// set empties them.
		final Field debugOn = MDebugUtils.class.getDeclaredField("doAddDebugListeners");
		debugOn.setAccessible(true);
		debugOn.set(null, null);
		final Field subCategories = MDebugUtils.class.getDeclaredField("doAddSubCategoryDebugListeners");
		subCategories.setAccessible(true);
		((Set<?>) subCategories.get(null)).clear();
	}

	@AfterEach
	void restore() throws Exception {
		// System.out is put back first, so nothing logged later in the teardown lands in the
		// buffer.
		System.setOut(originalOut);
		MLogger.setEnabled(false);
		MLogger.replaceInclude(List.of());
		forgetCachedCategories();
		SwingTestSupport.disposeAll();
	}

	private String output() {
		return captured.toString();
	}

	@Test
	void componentLogsItsFocusEventsUnderItsCategoryOnly() throws Exception {
		// Only the ancestors subcategory is on, so focus events should be logged but the focus
		// border should not be added.
		logCategories("gui:events:jcomponent:ancestors");
		final JTextField field = onEdt(() -> {
			final JTextField f = new JTextField(10);
			f.setName("amount");
			MDebugJComponent.addDebugListeners(f);
			final JFrame frame = new JFrame("debug");
			final JPanel panel = new JPanel();
			panel.add(new JTextField(10));
			panel.add(f);
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			return f;
		});
		// The frame shows asynchronously, so the test polls before asking for focus.
		waitFor("the field to show", field::isShowing);
		runOnEdt(() -> field.requestFocusInWindow());
		// Focus arrives through later events, so the log line is polled for rather than checked
		// once.
		waitFor("the focus log", () -> output().contains("Focus gained by class javax.swing.JTextField 'amount'"));
		assertFalse(field.getBorder() instanceof CompoundBorder && ((CompoundBorder) field.getBorder()).getOutsideBorder() == MDebugJComponent.debugFocusBorder,
				"the focus border belongs to the jcomponent:focus category");
	}

	@Test
	void comboBoxLogsTheActionsOfItsEditor() throws Exception {
		logCategories("gui:events:jcombobox");
		final String editorClass = onEdt(() -> {
			// An editable combo box has a text-field editor, whose action events the debug
			// listeners are expected to log.
			final JComboBox<String> combo = new JComboBox<String>(new String[] { "one", "two" });
			combo.setEditable(true);
			MDebugJComboBox.addDebugListeners(combo);
			((JTextField) combo.getEditor().getEditorComponent()).postActionEvent();
			return combo.getEditor().getClass().toString();
		});
		// The captured output is the failure message, so a mismatch shows what was logged.
		assertTrue(output().contains("Action 'one' performed on " + editorClass), output());
	}
}
