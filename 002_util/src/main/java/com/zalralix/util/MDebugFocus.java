/*
 * Turns on detailed AWT and Swing focus logging by attaching console handlers to the JDK's
 * focus-related java.util.logging loggers and setting those loggers to Level.ALL. The three
 * loggers in installAWTFocusLogger share one handler with the two traversal-policy installers,
 * which prints only the message text. installKeyboardFocusLogger works separately, through a
 * property listener on the current KeyboardFocusManager. Every install call adds another handler
 * or listener, so calling one twice prints each event twice.
 */
package com.zalralix.util;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class MDebugFocus {

	/**
	 * Installs a logger that logs the AWT focusing information.
	 */
	public static void installAWTFocusLogger() {
		final String loggerName = "java.awt.focus.Component";
		final Logger logger = Logger.getLogger(loggerName);
		if (logger != null) {
			// Unlike the shared handler below, this one also prints a stack trace for "Pass for "
			// messages, so the call path that started the focus pass can be seen.
			Handler consoleHandler = new Handler() {
				@Override
				public void close() throws SecurityException { // do nothing
				}

				@Override
				public void flush() { // do nothing
				}

				@Override
				public void publish(LogRecord record) { // Publish out to System.out
					System.out.println(record.getMessage());
					if (record.getMessage().indexOf("Pass for ") != -1) {
						MDebugUtils.printStackTrace();
					}
				}
			};

			logger.addHandler(consoleHandler);
			// The logger's level is the gate here: without Level.ALL, fine-level focus records
			// would be dropped before they reach the handler.
			logger.setLevel(Level.ALL);
		}

		final String loggerName2 = "java.awt.focus.DefaultKeyboardFocusManager";
		final Logger logger2 = Logger.getLogger(loggerName2);
		if (logger2 != null) {
			// Reuses the static handler, which prints the message text only.
			logger2.addHandler(handler);
			logger2.setLevel(Level.ALL);
		}
		final String loggerName3 = "java.awt.focus.KeyboardFocusManager";
		final Logger logger3 = Logger.getLogger(loggerName3);
		if (logger3 != null) {
			logger3.addHandler(handler);
			logger3.setLevel(Level.ALL);
		}
	}

	public static void installAWTFocusTraversalPolicyLogger() {
		final String loggerName = "java.awt.ContainerOrderFocusTraversalPolicy";
		final Logger logger = Logger.getLogger(loggerName);
		if (logger != null) {
			logger.addHandler(handler);
			logger.setLevel(Level.ALL);
		}
	}

	public static void installSwingFocusTraversalPolicyLogger() {
		final String loggerName = "javax.swing.SortingFocusTraversalPolicy";
		final Logger logger = Logger.getLogger(loggerName);
		if (logger != null) {
			logger.addHandler(handler);
			logger.setLevel(Level.ALL);
		}
	}

	/**
	 * Prints the raw message only, so any placeholder parameters in the record are not filled in,
	 * and the level and logger name are not shown.
	 */
	private static final Handler handler = new Handler() {
		@Override
		public void close() throws SecurityException { // do nothing
		}

		@Override
		public void flush() { // do nothing
		}

		@Override
		public void publish(LogRecord record) { // Publish out to System.out
			System.out.println(record.getMessage());
		}
	};

	/**
	 * Installs a listener that logs when the keyboard focus changes.
	 */
	public static void installKeyboardFocusLogger() {
		final KeyboardFocusManager keyboardFocusManager;

		keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

		if (keyboardFocusManager != null) {
			// Reads the owner from the manager rather than from the event, so the printed owner is
			// the one current when the listener runs.
			keyboardFocusManager.addPropertyChangeListener("focusOwner", new PropertyChangeListener() {
				public void propertyChange(final PropertyChangeEvent e) {
					Component focusOwner = keyboardFocusManager.getFocusOwner();

					if (focusOwner != null) {
						System.out.println("\n### Focus owner = " + focusOwner.toString() + "\n");
					}
					else {
						System.out.println("\n### Null focus owner\n");
					}
				}
			});
		}
	}

}
