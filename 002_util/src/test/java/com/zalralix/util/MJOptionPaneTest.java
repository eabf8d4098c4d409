/*
 * Tests MJOptionPane dialogs and the network error checks of MJErrorUtil. The confirm dialog is
 * opened from the event dispatch thread; the test finds it, answers it and reads the answer
 * through a future. The error checks are expected to search the whole cause chain and to stop on a
 * chain that loops.
 */
package com.zalralix.util;

import static com.zalralix.util.SwingTestSupport.onEdt;
import static com.zalralix.util.SwingTestSupport.runOnEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MJOptionPaneTest {

	@AfterEach
	void disposeWindows() throws Exception {
		SwingTestSupport.disposeAll();
	}

	@Test
	void confirmDialogOverAFrameReturnsTheAnswerGiven() throws Exception {
		final JFrame frame = onEdt(() -> new JFrame("owner"));
		final CompletableFuture<Integer> answer = new CompletableFuture<Integer>();
		// The dialog call is posted with invokeLater and its result passed through a future,
		// leaving the test thread free to find and answer the dialog.
		SwingUtilities.invokeLater(() -> answer.complete(MJOptionPane.showConfirmDialog(MJDialogUtil.createFrameReference(frame), "Delete?", "Confirm", MJOptionPane.YES_NO_OPTION)));
		final JDialog dialog = SwingTestSupport.waitForShowing(JDialog.class);
		assertEquals("Confirm", dialog.getTitle());
		assertSame(frame, dialog.getOwner());
		// The dialog's first content component is taken to be the option pane; setting its value
		// answers as a button would.
		runOnEdt(() -> ((JOptionPane) dialog.getContentPane().getComponent(0)).setValue(MJOptionPane.NO_OPTION));
		assertEquals(MJOptionPane.NO_OPTION, answer.get(10, TimeUnit.SECONDS));
	}

	@Test
	void createDialogNeedsAComponentUnderARoot() throws Exception {
		final MJOptionPane pane = onEdt(() -> new MJOptionPane("message"));
		final JLabel rootless = onEdt(() -> new JLabel());
		// A label never added to a window has no root, so creating a dialog for it is expected to
		// fail with MJCannotCreateDialog.
		assertThrows(MJOptionPane.MJCannotCreateDialog.class, () -> pane.createDialog(MJDialogUtil.createComponentReference(rootless), "title"));
	}

	@Test
	void networkErrorsAreFoundAnywhereInTheCauseChain() {
		final IOException wrappedHandshake = new IOException("send failed", new RuntimeException(new SSLHandshakeException("no cipher")));
		// The handshake exception sits two causes deep and is still found; it is not counted as a
		// certificate error.
		assertTrue(MJErrorUtil.isNetworkCommunicationSslTlsHttpsError(wrappedHandshake));
		assertFalse(MJErrorUtil.isNetworkCommunicationCertificateError(wrappedHandshake));
		assertTrue(MJErrorUtil.isNetworkCommunicationCertificateError(new IOException(new CertificateException("expired"))));

		// a cause chain that loops back ends the search instead of running forever
		final IOException first = new IOException("first");
		final IOException second = new IOException("second", first);
		// initCause closes the loop first, second, first, which the search must not follow
		// forever.
		first.initCause(second);
		assertFalse(MJErrorUtil.isNetworkCommunicationSslTlsHttpsError(first));
	}
}
