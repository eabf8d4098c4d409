/*
 * Renders a throwable's printed stack trace, causes included, as a block one level deeper than an
 * optional heading.
 */
package com.zalralix.util.debug;

import static com.zalralix.util.debug.McDebugFormattingUtil.indentNewLines;
import static com.zalralix.util.debug.McDebugFormattingUtil.indentString;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.zalralix.util.debug.McDebugFormattingUtil.McDebugStringWriter;

public class McDebugStacktraceDump {
    public static String getStacktrace(final Throwable t, String indentation, String indentationDelta, int indentationLevel, boolean withTitle) {
        final McDebugStringWriter dsw = new McDebugStringWriter(indentation, indentationDelta, indentationLevel);
        try {
            if (withTitle) {
                dsw.appendLine("Crash stack trace:");
                dsw.appendLine("------------------");
            }

            final StringWriter stringWriter = new StringWriter();
            // t must be non-null; the trace is captured into a string before indenting.
            t.printStackTrace(new PrintWriter(stringWriter));

            // indentNewLines indents only after line separators, so the first trace line needs its
            // prefix written here.
            dsw.append(indentString(indentation, indentationDelta, indentationLevel+1));
            dsw.append(indentNewLines(stringWriter.getBuffer().toString(), indentation, indentationDelta, indentationLevel+1));
            dsw.appendLine();

            return dsw.toString();
        } finally {
            dsw.close();
        }
    }
}
