/*
 * Produces a text dump of every live thread's stack, as returned by Thread.getAllStackTraces().
 * Each thread's name is printed at one indent, its frames at two, and a blank line follows each
 * thread. The string writer holds the indentation and is closed in the finally block after its
 * text is returned.
 */
package com.zalralix.util.debug;

import com.zalralix.util.debug.McDebugFormattingUtil.McDebugStringWriter;

import java.util.Map;
import java.util.Map.Entry;

public class McDebugThreadDump {

	public static String getThreadDump(final String indentation, final String indentationDelta, final int indentationLevel) {
		@SuppressWarnings("resource")
		final McDebugStringWriter dsw = new McDebugStringWriter(indentation, indentationDelta, indentationLevel);
		try {
			dsw.appendLine("Thread stack traces:");
			dsw.appendLine("--------------------");
			final Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
			for (final Entry<Thread, StackTraceElement[]> stackTrace : stackTraces.entrySet()) {
				final StackTraceElement[] stackTraceElements = stackTrace.getValue();
				dsw.indent().appendLine("Thread name: " + stackTrace.getKey().getName());
				for (final StackTraceElement stackTraceElement : stackTraceElements) {
					// Each frame is printed as class.method(file:line). The file name may be null
					// and the line number negative when unknown, and these are printed as they
					// are.
					dsw.indent().indent().appendLine(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")");
				}
				dsw.appendLine();
			}
			return dsw.toString();
		} finally {
			dsw.close();
		}
	}

}
