/*
 * Static debugging toolkit for a Swing client. It provides toolkit-wide AWT listeners for a
 * Ctrl+Shift+Alt debug shortcut and for event logging, a watchdog thread that dumps every thread's
 * stack when the event dispatch thread stops answering, a stack sampler, stack-trace and
 * component-tree printers, and assertion helpers. Each install method is guarded by its own static
 * flag, so repeated calls register only one listener or thread, and the uninstall methods reset
 * the flag so it can be installed again. The AWT event log, the blocking log and the Java analyzer
 * log are written into in-memory buffers and read back as strings through the get...Log methods.
 */
package com.zalralix.util;

import com.zalralix.util.calendar.MJCalendarUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class MDebugUtils
{
	/**
	 * Guards installDebugWindowShortcut so only one shortcut listener is registered; the listener
	 * is kept in the next field so uninstall can remove that exact instance.
	 */
	private static boolean debugWindowShortcutInstalled = false;
	private static AWTEventListener debugWindowShortcutListener;

	/**
	 * Registers a toolkit-wide key listener, so it works whichever window has focus:
	 * Ctrl+Shift+Alt+M calls showDebugWindow and Ctrl+Shift+Alt+Q calls
	 * toggleGeneratingDefaultLoggingOutput. A second call while installed is ignored, so the first
	 * callback stays in effect.
	 */
	public static void installDebugWindowShortcut(final MDebugWindowCallBack debugWindowCallBack)
	{
		assert debugWindowCallBack != null : "Parameter check, 'debugWindowCallBack' must be != null";

		if (!MDebugUtils.debugWindowShortcutInstalled) {
			MDebugUtils.debugWindowShortcutListener = new AWTEventListener()
			{
				@Override
				public void eventDispatched(final AWTEvent event) {
					if (event instanceof KeyEvent) {
						final KeyEvent keyEvent = (KeyEvent) event;
						final MPlatform thisPlatform = MThisPlatform.getThisPlatform();
						// The shortcut fires on key press for an applet on macOS with Java 7 or
						// newer, and on key release everywhere else; matching only one of the two
						// IDs keeps a single keystroke from triggering the action twice.
						final int debugWindowEventId = thisPlatform.isApplet() && thisPlatform.isMacOSX() && thisPlatform.isJava170OrNewer() ? KeyEvent.KEY_PRESSED
								: KeyEvent.KEY_RELEASED;

						if (keyEvent.getID() == debugWindowEventId && keyEvent.isShiftDown() && keyEvent.isControlDown() && keyEvent.isAltDown()) {
							switch (keyEvent.getKeyCode()) {
							case KeyEvent.VK_M:
								debugWindowCallBack.showDebugWindow();
								break;
							case KeyEvent.VK_Q:
								debugWindowCallBack.toggleGeneratingDefaultLoggingOutput();
								break;
							}
						}
					}
				}
			};

			Toolkit.getDefaultToolkit().addAWTEventListener(MDebugUtils.debugWindowShortcutListener, AWTEvent.KEY_EVENT_MASK);
			MDebugUtils.debugWindowShortcutInstalled = true;
		}
	}

	/**
	 * Removes the listener and drops the reference; calling it when nothing is installed does
	 * nothing.
	 */
	public static void uninstallDebugWindowShortcut()
	{
		if (MDebugUtils.debugWindowShortcutInstalled) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(MDebugUtils.debugWindowShortcutListener);
			MDebugUtils.debugWindowShortcutInstalled = false;
			MDebugUtils.debugWindowShortcutListener = null;
		}
	}

	/**
	 * Prints a local timestamp followed by two spaces; with four S letters the milliseconds are
	 * zero-padded to four digits, so 42 ms prints as 0042. A new formatter per call means the
	 * listener on the event thread and the watchdog thread never share one SimpleDateFormat.
	 */
	private static void printCurrentDateTimeMillis(final PrintStream stream) {
		stream.print(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSSS").format(new Date()).toString());
		stream.print("  ");
	}

	private static boolean AWTLogListenerInstalled = false;
	private static AWTEventListener AWTLogListener;

	/**
	 * Logs the focus, key and mouse events the toolkit dispatches, each with a timestamp, into the
	 * buffer read by getShortAWTLog. Mouse motion and wheel events are not in the mask and so
	 * never arrive.
	 */
	public static void installAWTLogListener() {
		if (!MDebugUtils.AWTLogListenerInstalled) {
			MDebugUtils.AWTLogListener = new AWTEventListener()
			{
				@Override
				public void eventDispatched(final AWTEvent event) {
					switch (event.getID()) {
					case KeyEvent.KEY_PRESSED:
					case KeyEvent.KEY_RELEASED:
					case KeyEvent.KEY_TYPED:
						// Key events of password fields are not logged
						if (event.getSource() instanceof JPasswordField) {
							break;
						}
						MDebugUtils.printCurrentDateTimeMillis(MDebugUtils.AWTDebugPrintStream);
						MDebugUtils.AWTDebugPrintStream.println(event.toString());
						break;
					case MouseEvent.MOUSE_ENTERED:
					case MouseEvent.MOUSE_EXITED:
						// Mouse enter and exit events are not logged
						break;
					// Reached for focus events and for the remaining mouse events such as press,
					// release and click.
					default:
						MDebugUtils.printCurrentDateTimeMillis(MDebugUtils.AWTDebugPrintStream);
						MDebugUtils.AWTDebugPrintStream.println(event.toString());
						break;
					}
				}
			};

			Toolkit.getDefaultToolkit().addAWTEventListener(MDebugUtils.AWTLogListener, AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
					| AWTEvent.MOUSE_EVENT_MASK);
			MDebugUtils.AWTLogListenerInstalled = true;
		}
	}

	public static void uninstallAWTLogListener() {
		if (MDebugUtils.AWTLogListenerInstalled) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(MDebugUtils.AWTLogListener);
			MDebugUtils.AWTLogListenerInstalled = false;
			MDebugUtils.AWTLogListener = null;
		}
	}

	private static boolean AWTBlockingThreadInstalled = false;
	private static Thread AWTBlockThread;

	/**
	 * Probe for the event queue: post queues it only if the previous copy has run; otherwise the
	 * event thread has not reached it since the last sample, and all thread stacks are dumped to
	 * the blocking log.
	 */
	private static class MAWTBlockRunnable implements Runnable
	{
		/**
		 * Starts true so the very first post queues the probe instead of reporting a block.
		 */
		private final AtomicBoolean hasRun = new AtomicBoolean(true);

		@Override
		public void run() {
			this.hasRun.set(true);
		}

		public void post() {
			// compareAndSet flips true to false atomically, so at most one copy is ever pending.
			// Example: the probe is posted at 0 s and has still not run at 2 s, so a dump is
			// written; it is not re-queued, so a dump follows every 2 s until run() sets the flag
			// and the next post queues it again.
			if (this.hasRun.compareAndSet(true, false)) {
				SwingUtilities.invokeLater(this);
			} else {
				MDebugUtils.printCurrentDateTimeMillis(MDebugUtils.AWTBlockingPrintStream);
				MDebugUtils.AWTBlockingPrintStream.println();
				MDebugUtils.printStackTraces("  ", MDebugUtils.AWTBlockingPrintStream);
			}
		}
	}

	/**
	 * Milliseconds between probes; an event thread that stays busy about this long or longer
	 * triggers a dump.
	 */
	private static final long MAWTBlockThreadSamplingInterval = 2000;

	/**
	 * Daemon watchdog thread, so it never keeps the JVM alive by itself.
	 */
	private static class MAWTBlockThread extends Thread
	{
		private final MAWTBlockRunnable blockRunnable = new MAWTBlockRunnable();
		private final Object blockRunnableLock = new Object();

		public MAWTBlockThread() {
			super("AWT blocking thread");

			this.setDaemon(true);
			this.setPriority(Thread.NORM_PRIORITY);
		}

		@Override
		public void run() {
			this.blockRunnable.post();

			// An interrupt that arrives outside wait, for example during post, is seen here and
			// also ends the loop.
			while (!isInterrupted()) {
				try {
					synchronized (this.blockRunnableLock) {
						// Nothing notifies this lock, so the wait acts as a 2-second sleep that
						// interrupt() ends with InterruptedException.
						this.blockRunnableLock.wait(MDebugUtils.MAWTBlockThreadSamplingInterval);
					}

					this.blockRunnable.post();
				} catch (final InterruptedException e) {
					break;
				}
			}
		}
	}

	public static void installAWTBlockingLogListener() {
		if (!MDebugUtils.AWTBlockingThreadInstalled) {
			MDebugUtils.AWTBlockThread = new MAWTBlockThread();
			MDebugUtils.AWTBlockThread.start();

			MDebugUtils.AWTBlockingThreadInstalled = true;
		}
	}

	/**
	 * Interrupts the watchdog, which leaves its loop; the flag is reset so a later install starts
	 * a fresh thread.
	 */
	public static void uninstallAWTBlockingLogListener() {
		if (MDebugUtils.AWTBlockingThreadInstalled) {
			MDebugUtils.AWTBlockThread.interrupt();

			MDebugUtils.AWTBlockingThreadInstalled = false;
		}
	}

	private static boolean AWTFocusLoggerInstalled = false;

	public static void installAWTFocusLogger() {
		if (!MDebugUtils.AWTFocusLoggerInstalled) {
			MDebugFocus.installAWTFocusLogger();
			MDebugFocus.installAWTFocusTraversalPolicyLogger();

			MDebugUtils.AWTFocusLoggerInstalled = true;
		}
	}

	private static boolean SwingFocusLoggerInstalled = false;

	public static void installSwingFocusLogger() {
		if (!MDebugUtils.SwingFocusLoggerInstalled) {
			MDebugFocus.installSwingFocusTraversalPolicyLogger();

			MDebugUtils.SwingFocusLoggerInstalled = true;
		}
	}

	private static boolean keyboardFocusLoggerInstalled = false;

	public static void installKeyboardFocusLogger() {
		if (!MDebugUtils.keyboardFocusLoggerInstalled) {
			MDebugFocus.installKeyboardFocusLogger();

			MDebugUtils.keyboardFocusLoggerInstalled = true;
		}
	}

	/**
	 * Null until first asked, then caches whether logging is on for the gui:events prefix for the
	 * rest of the run.
	 */
	private static Boolean doAddDebugListeners = null;
	/**
	 * Subcategories already found to be logging; only positive answers are cached, so a disabled
	 * subcategory is asked of MLogger again on each call.
	 */
	private static HashSet<String> doAddSubCategoryDebugListeners = new HashSet<>();

	protected static boolean doAddDebugListeners() {
		if (MDebugUtils.doAddDebugListeners == null) {
			MDebugUtils.doAddDebugListeners = MStaticUtil.getBoolean(MLogger.isLoggingPrefix("gui:events"));
		}
		MDebugUtils.rt_assert(MDebugUtils.doAddDebugListeners != null);
		return MDebugUtils.doAddDebugListeners;
	}

	/**
	 * True only when gui:events is enabled and the subcategory is logging; for category focus the
	 * name checked is gui:events:focus.
	 */
	protected static boolean doAddDebugListeners(final String category) {
		if (MDebugUtils.doAddDebugListeners()) {
			final String subCategory = "gui:events:" + category;
			if (MDebugUtils.doAddSubCategoryDebugListeners.contains(subCategory)) {
				return true;
			}
			if (MLogger.isLogging(subCategory)) {
				MDebugUtils.doAddSubCategoryDebugListeners.add(subCategory);
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Prints a separator of 70 dashes, seven runs of ten, to standard output.
	 */
	protected static void writeBracket() {
		for (int i = 0; i < 7; i++) {
			System.out.print("----------");
		}
		System.out.println();
	}

	protected static void writeDescription(final String name) {
		MDebugUtils.writeBracket();
		System.out.println(name);
	}

	/**
	 * Maps ItemEvent.SELECTED and DESELECTED to their names; any other value returns an empty
	 * string and, with assertions enabled, fails the assertion.
	 */
	protected static String getStateChangeDescription(final int state) {
		String result = "";
		switch (state) {
		case ItemEvent.SELECTED: {
			result = "SELECTED";
			break;
		}
		case ItemEvent.DESELECTED: {
			result = "DESELECTED";
			break;
		}
		default: {
			MDebugUtils.rt_assert(false);
		}
		}
		return result;
	}

	/**
	 * Throws and catches a fresh Exception only to print the caller's current stack to standard
	 * error.
	 */
	public static void printStackTrace() {
		try {
			throw new Exception();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the current stack as a single line, because every line break becomes the two
	 * characters backslash and n; the trace begins with java.lang.Exception and this method's own
	 * frame.
	 */
	public static String getStackTrace() {
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		final PrintWriter writer = new PrintWriter(stream) {
			// Line breaks are written as a literal backslash-n sequence
			@Override
			public void println()
			{
				print("\\n");
			}
		};

		try {
			throw new Exception();
		} catch (final Exception e) {
			e.printStackTrace(writer);
		}

		writer.flush();
		return stream.toString();
	}

	/**
	 * Encodes and decodes with UTF-16, a charset every Java platform must support, so all
	 * characters in the message survive the round trip; the empty-string fallback covers only the
	 * checked exception. The buffer starts at 32 KB and grows as needed.
	 */
	public static String getStackTrace(final Throwable e) {
		try {
			final ByteArrayOutputStream stream = new ByteArrayOutputStream(32 * 1024);
			e.printStackTrace(new PrintStream(stream, true, "utf-16"));
			return stream.toString("utf-16");
		} catch (final UnsupportedEncodingException ex) {
			return "";
		}
	}

	/**
	 * Prints the current stack to standard error only if the text occurs in it, compared
	 * case-insensitively under US rules, and returns whether it printed. The trace always holds
	 * this method's own MDebugUtils frame, so text such as printstacktrace always matches.
	 */
	public static boolean printStackTrace(final String text) {
		try {
			final ByteArrayOutputStream stream = new ByteArrayOutputStream(32 * 1024);
			final PrintStream stream1 = new PrintStream(stream, true, "utf-16");
			try {
				throw new Exception();
			} catch (final Exception e) {
				e.printStackTrace(stream1);
				if (stream.toString("utf-16").toUpperCase(Locale.US).indexOf(text.toUpperCase(Locale.US)) == -1) {
					return false;
				}
				e.printStackTrace();
				return true;
			}
		} catch (final UnsupportedEncodingException e) {
			return false;
		}
	}

	/**
	 * The writer overload flushes the wrapping PrintWriter, so the properties reach the stream
	 * before the stream itself is flushed.
	 */
	public static void printSystemInfo(final PrintStream stream) {
		MDebugUtils.printSystemInfo(new PrintWriter(stream));
		stream.flush();

	}

	/**
	 * A security manager may refuse access to the properties; its message is written instead.
	 */
	public static void printSystemInfo(final PrintWriter writer) {
		try {
			System.getProperties().list(writer);
		} catch (final SecurityException e) {
			writer.println("SecurityException trying to read system properties:");
			writer.println(e.getMessage());
		}
		writer.flush();
	}

	/**
	 * These checks fire only when the JVM runs with assertions enabled; otherwise the condition is
	 * evaluated and ignored.
	 */
	public static void rt_assert(final boolean condition) {
		assert condition : "Assertion failed.";
	}

	public static void rt_assert(final boolean condition, final String message) {
		assert condition : "Assertion failed:\n" + message;
	}

	public static boolean isOnEDT() {
		return EventQueue.isDispatchThread();
	}

	/**
	 * Each call registers another toolkit listener that, on every mouse, motion and wheel event,
	 * prints the deepest component under the pointer and, if it is a container, its subtree.
	 */
	public static void printComponentUnderMouse() {
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			@Override
			public void eventDispatched(final AWTEvent event) {
				if (event instanceof MouseEvent) {
					final MouseEvent mouseEvent = (MouseEvent) event;
					final Object source = mouseEvent.getSource();
					if (source instanceof Component) {
						// The event's coordinates are relative to its source, which is the parent
						// that getDeepestComponentAt expects.
						final Component deepestComponentAt = SwingUtilities.getDeepestComponentAt((Component) source, mouseEvent.getX(), mouseEvent.getY());
						if (deepestComponentAt != null) {
							printComponent(deepestComponentAt);
						}
					}
				}
			}
		}, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
	}

	/**
	 * Caches the indent strings built by createLevel, keyed by depth, so deep trees reuse the same
	 * strings.
	 */
	private static Map<Integer, String> levelCache = new HashMap<>();

	/**
	 * Two spaces per level: level 3 gives six spaces and level 0 an empty string.
	 */
	private static String createLevel(final int level) {
		final char[] cs = new char[level * 2];
		Arrays.fill(cs, ' ');
		return new String(cs);
	}

	private static String getLevel(final int level) {
		if (levelCache.containsKey(level)) {
			return levelCache.get(level);
		}
		final String levelString = createLevel(level);
		levelCache.put(level, levelString);
		return levelString;
	}

	public static void printComponent(final Component component) {
		printComponent(component, 0);
	}

	/**
	 * The cast selects the Container overload at compile time; without it this call would resolve
	 * to itself and recurse forever.
	 */
	private static void printComponent(final Component component, final int level) {
		if (component != null) {
			if (component instanceof Container) {
				final Container container = (Container) component;
				printComponent(container, level);
			} else {
				System.out.println(getLevel(level) + component);
			}
		}
	}

	/**
	 * Prints the container, then its children one level deeper. After the child at index 6 it
	 * stops with ... at the container's own indent if at least one more child follows: 10 children
	 * print 7 and then ..., while exactly 7 children all print.
	 */
	private static void printComponent(final Container container, final int level) {
		if (container != null) {
			System.out.println(getLevel(level) + container);
			final Component[] components = container.getComponents();
			int componentCount = 0;
			for (final Component component : components) {
				printComponent(component, level + 1);

				if (componentCount > 5 && componentCount < components.length - 1) {
					System.out.println(getLevel(level) + "...");
					break;
				} else {
					componentCount++;
				}
			}
		}
	}

	/**
	 * Takes a snapshot of all live threads and prints each thread's name, one line per frame in
	 * class.method(file:line) form, and then a blank line. Map order is not defined, so thread
	 * order varies between dumps.
	 */
	public static void printStackTraces(final String prefix, final PrintStream stream) {
		final Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
		for (final Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
			final StackTraceElement[] value = entry.getValue();
			stream.println(prefix + "Thread name: " + entry.getKey().getName());
			for (final StackTraceElement element : value) {
				stream.println(prefix + "  " + element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")");
			}
			stream.println();
		}
	}

	private static Thread sampleThread;

	/**
	 * Starts one sampler thread that writes a blank line and a dump of all thread stacks about
	 * every 10 ms; further calls while it runs are ignored.
	 */
	public static void startSampling(final PrintStream samplePrintStream) {
		if (MDebugUtils.sampleThread == null) {
			MDebugUtils.sampleThread = new Thread() {
				@Override
				public void run() {
					while (!isInterrupted()) {
						samplePrintStream.println();
						try {
							sleep(10);
						} catch (final InterruptedException e) {
							break;
						}
						MDebugUtils.printStackTraces("", samplePrintStream);
					}
				}
			};
			MDebugUtils.sampleThread.start();
		}
	}

	/**
	 * Interrupts the sampler, which exits at its sleep or at its loop check, and clears the field
	 * so startSampling can create a new one.
	 */
	public static void stopSampling() {
		if (MDebugUtils.sampleThread != null) {
			MDebugUtils.sampleThread.interrupt();
			MDebugUtils.sampleThread = null;
		}
	}

	/**
	 * Byte size passed to the AWT, blocking and Java analyzer buffers; the server call buffer uses
	 * the no-argument constructor.
	 */
	private static final int MMaxDebugBufferSize = 16384;

	public final static OutputStream ServerCallDebugOutputStream = new MTruncatingByteArrayOutputStream();
	private final static OutputStream AWTDebugOutputStream = new MTruncatingByteArrayOutputStream(MDebugUtils.MMaxDebugBufferSize);
	/**
	 * The print streams write through MASCIIOutputStream into these buffers, and the get...Log
	 * methods read the buffers back with toString.
	 */
	private final static PrintStream AWTDebugPrintStream = new PrintStream(new MASCIIOutputStream(MDebugUtils.AWTDebugOutputStream));
	private final static OutputStream AWTBlockingOutputStream = new MTruncatingByteArrayOutputStream(MDebugUtils.MMaxDebugBufferSize);
	private final static PrintStream AWTBlockingPrintStream = new PrintStream(new MASCIIOutputStream(MDebugUtils.AWTBlockingOutputStream));
	/**
	 * Shared by the two Java analyzer writers and getJavaAnalyzerLog, so a reader never sees a
	 * request or reply block half written.
	 */
	private final static Object JavaAnalyzerPrintStreamLock = new Object();
	private final static OutputStream JavaAnalyzerOutputStream = new MTruncatingByteArrayOutputStream(MDebugUtils.MMaxDebugBufferSize);
	private final static PrintStream JavaAnalyzerPrintStream = new PrintStream(new MASCIIOutputStream(MDebugUtils.JavaAnalyzerOutputStream));

	public static String getShortServerCallLog() {
		return MDebugUtils.ServerCallDebugOutputStream != null ? MDebugUtils.ServerCallDebugOutputStream.toString() : "Empty server call log";
	}

	public static String getShortAWTLog() {
		return MDebugUtils.AWTDebugOutputStream != null ? MDebugUtils.AWTDebugOutputStream.toString() : "Empty AWT log";
	}

	public static String getBlockingAWTLog() {
		return MDebugUtils.AWTBlockingOutputStream != null ? MDebugUtils.AWTBlockingOutputStream.toString() : "Empty AWT blocking log";
	}

	public static String getJavaAnalyzerLog() {
		synchronized (MDebugUtils.JavaAnalyzerPrintStreamLock) {
			return MDebugUtils.JavaAnalyzerOutputStream != null ? MDebugUtils.JavaAnalyzerOutputStream.toString() : "Empty Java Analyzer log";
		}
	}

	/**
	 * Writes a framed block stamped by MJCalendarUtils; printReplyToJavaAnalyzerLog writes the
	 * same frame with a reply header.
	 */
	public static void printRequestToJavaAnalyzerLog(final String message) {
		synchronized (JavaAnalyzerPrintStreamLock) {
			MDebugUtils.JavaAnalyzerPrintStream.println();
			MDebugUtils.JavaAnalyzerPrintStream.println("*************************************************************");
			MDebugUtils.JavaAnalyzerPrintStream.println("** Receiving request from WS client (" + MJCalendarUtils.getCurrentDateTimeMillisAsISODateTimeMillis() + "):");
			MDebugUtils.JavaAnalyzerPrintStream.println(message);
			MDebugUtils.JavaAnalyzerPrintStream.println("*************************************************************");
		}
	}

	public static void printReplyToJavaAnalyzerLog(final String message) {
		synchronized (JavaAnalyzerPrintStreamLock) {
			MDebugUtils.JavaAnalyzerPrintStream.println();
			MDebugUtils.JavaAnalyzerPrintStream.println("*************************************************************");
			MDebugUtils.JavaAnalyzerPrintStream.println("** Sending reply to WS client (" + MJCalendarUtils.getCurrentDateTimeMillisAsISODateTimeMillis() + "):");
			MDebugUtils.JavaAnalyzerPrintStream.println(message);
			MDebugUtils.JavaAnalyzerPrintStream.println("*************************************************************");
		}
	}
}
