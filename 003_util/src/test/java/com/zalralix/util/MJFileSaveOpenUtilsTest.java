/*
 * Tests the file dialogs of MJFileSaveOpenUtils and MJFileChooser. create must return an
 * MJFileDialog that carries the given title and mode and whose owner is the frame or dialog behind
 * the reference. The chooser test shows the chooser, answers it from the test thread and then
 * reads back what it reports. After approval, the file name and canonical directory are reported
 * and the chooser is disposed; after a cancel, both are null.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.onEdt;
import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MJFileSaveOpenUtilsTest {

	@AfterEach
	void disposeWindows() throws Exception {
		SwingTestSupport.disposeAll();
	}

	@Test
	void createGivesAFileDialogWithTitleModeAndOwner() throws Exception {
		final JFrame frame = onEdt(() -> new JFrame("owner"));
		final MJFileSaveOpenUtils.MJFileSaveOpenUtil save = onEdt(() -> MJFileSaveOpenUtils.create(MJDialogUtil.createFrameReference(frame), "Save report", MJFileDialog.SAVE));
		// The test depends on create returning an MJFileDialog behind the MJFileSaveOpenUtil
		// interface.
		final MJFileDialog saveDialog = (MJFileDialog) save;
		assertEquals("Save report", saveDialog.getTitle());
		assertEquals(MJFileDialog.SAVE, saveDialog.getMode());
		assertSame(frame, saveDialog.getOwner());

		final JDialog ownerDialog = onEdt(() -> new JDialog(frame));
		final MJFileDialog open = (MJFileDialog) onEdt(() -> MJFileSaveOpenUtils.create(MJDialogUtil.createDialogReference(ownerDialog), "Open report", MJFileDialog.LOAD));
		assertEquals(MJFileDialog.LOAD, open.getMode());
		assertSame(ownerDialog, open.getOwner());
	}

	/** Shows the chooser on the event thread and answers it from here with approve or cancel. */
	private static void showAndAnswer(final MJFileChooser chooser, final boolean approve) throws Exception {
		final CompletableFuture<Void> shown = new CompletableFuture<Void>();
		// invokeLater, because setVisibleShowing blocks while the chooser is open.
		SwingUtilities.invokeLater(() -> {
			try {
				chooser.setVisibleShowing();
				shown.complete(null);
			} catch (final Exception e) {
				shown.completeExceptionally(e);
			}
		});
		// Waits for any JDialog to show and takes it as the chooser's window, which is why earlier
		// windows are disposed after each test.
		SwingTestSupport.waitForShowing(JDialog.class);
		runOnEdt(approve ? chooser::approveSelection : chooser::cancelSelection);
		// Waits for the show call to end; a failure inside it comes back wrapped in an
		// ExecutionException, and a hang fails after 10 seconds.
		shown.get(10, TimeUnit.SECONDS);
	}

	@Test
	void chooserReportsTheApprovedFileAndNothingOnCancel(@TempDir final Path dir) throws Exception {
		final JFrame frame = onEdt(() -> new JFrame("owner"));
		final MJFileChooser chooser = onEdt(() -> MJFileChooser.createFileChooser(MJDialogUtil.createFrameReference(frame), "Open report", 0));
		assertEquals("Open report", chooser.getDialogTitle());
		// The file is set as a full path; on approval getFile gives only "report.txt", and
		// getDirectory gives the canonical path of dir.
		chooser.setFile(dir.resolve("report.txt").toString());
		showAndAnswer(chooser, true);
		assertEquals("report.txt", chooser.getFile());
		assertEquals(dir.toFile().getCanonicalPath(), chooser.getDirectory());
		assertTrue(chooser.isDisposed());

		// The same chooser, already disposed, is shown again; a cancel clears both the file and
		// the directory to null.
		showAndAnswer(chooser, false);
		assertNull(chooser.getFile());
		assertNull(chooser.getDirectory());
	}
}
