/*
 * Builds a fixed-layout error summary: time, innermost error, log ID, client version, user,
 * database shortname, OS and server connection details. Connection values come from a
 * MiDebugSummaryDump registered with setDebugSummaryDump, and each of those getters falls back to
 * "N/A" when none is registered. The client version likewise stays "N/A" until setClientVersion is
 * called.
 */
package com.zalralix.util.debug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import com.zalralix.util.debug.McDebugFormattingUtil.McDebugStringWriter;

public class McDebugSummaryDump {

    /**
     * Supplies the session values printed in the summary, which are printed as returned.
     */
    public static interface MiDebugSummaryDump {

        String getUserNameInformation();

        String getServerAddress();

        String getServerPort();

        String getConnectionType();

        String getDatabaseShortname();
    }

    private static String clientVersion = McDebugFormattingUtil.NotApplicable();

    /**
     * Follows getCause() to the end of the chain and returns the first maxNoOfLines lines of that
     * throwable's toString(). An exception caused by an IOException yields the IOException's class
     * and message. A cause already seen means the chain loops, so "N/A" is returned rather than
     * walking forever.
     */
    private static String getInnermostMessage(Throwable t, int maxNoOfLines) {
        final Set<Throwable> dejavu = new HashSet<>();
        Throwable innermostThrowable = t;

        dejavu.add(innermostThrowable);
        while (innermostThrowable.getCause() != null) {
            innermostThrowable = innermostThrowable.getCause();
            //	Detect a probably endless loop and bail out.
            if (dejavu.contains(innermostThrowable)) {
                return McDebugFormattingUtil.NotApplicable();
            } else {
                dejavu.add(innermostThrowable);
            }
        }
        return McDebugFormattingUtil.onlyGetNLines(innermostThrowable.toString(), maxNoOfLines);
    }

    /**
     * Reads the message of t itself, not of its innermost cause, so a log ID that only a wrapped
     * exception carries is not found.
     */
    private static String getLogId(Throwable t) {
        return McDebugFormattingUtil.getLogId(t.getMessage());
    }

    private static String getDateAndTime() {
        // Current local time with zone name and numeric offset, using a new SimpleDateFormat on
        // each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z(Z)").format(new Date(System.currentTimeMillis())).toString();
    }

    private static String getClientVersion() {
        return clientVersion;
    }

    public static void setClientVersion(String clientVersion) {
        McDebugSummaryDump.clientVersion = clientVersion;
    }

    private static String getUserName() {
        if (hasDebugSummaryDump()) {
            return debugSummaryDump.getUserNameInformation();
        } else {
            return McDebugFormattingUtil.NotApplicable();
        }
    }

    private static String getServerAddress() {
        if (hasDebugSummaryDump()) {
            return debugSummaryDump.getServerAddress();
        } else {
            return McDebugFormattingUtil.NotApplicable();
        }
    }

    private static String getServerPort() {
        if (hasDebugSummaryDump()) {
            return debugSummaryDump.getServerPort();
        } else {
            return McDebugFormattingUtil.NotApplicable();
        }
    }

    private static String getConnectionType() {
        if (hasDebugSummaryDump()) {
            return debugSummaryDump.getConnectionType();
        } else {
            return McDebugFormattingUtil.NotApplicable();
        }
    }

    private static String getDatabaseShortname() {
        if (hasDebugSummaryDump()) {
            return debugSummaryDump.getDatabaseShortname();
        } else {
            return McDebugFormattingUtil.NotApplicable();
        }
    }

    private static String getClientOS() {
        // A missing os.name or os.version property prints as "null".
        return System.getProperty("os.name")+" ("+System.getProperty("os.version")+")";
    }

    private static final Object debugSummaryDumpLock = new Object();
    private static MiDebugSummaryDump debugSummaryDump;


    /**
     * Replaces any earlier registration, and null removes it, so the getters go back to "N/A".
     */
    public static void setDebugSummaryDump(MiDebugSummaryDump newDebugSummaryDump) {
        synchronized (debugSummaryDumpLock) {
            debugSummaryDump = newDebugSummaryDump;
        }
    }

    public static boolean hasDebugSummaryDump() {
        synchronized (debugSummaryDumpLock) {
            return debugSummaryDump != null;
        }
    }

    /**
     * t must be non-null, since its cause chain and message are read. The labels are padded to one
     * width so the colons line up, and the blank lines at the base level group the values.
     */
    public static String getSummaryDump(String indentation, String indentationDelta, int indentationLevel, final Throwable t) {
        final McDebugStringWriter dsw = new McDebugStringWriter(indentation, indentationDelta, indentationLevel);

        try {
            dsw.appendLine("Error summary");
            dsw.appendLine("-------------");

            dsw.indent().appendLine("Date and time            : " + getDateAndTime());

            dsw.indent().appendLine("Error                    : " + getInnermostMessage(t, 1));
            dsw.indent().appendLine("Log ID                   : " + getLogId(t));
            dsw.appendLine();
            dsw.indent().appendLine("Client version           : " + getClientVersion());

            dsw.appendLine();
            dsw.indent().appendLine("User name                : " + getUserName());

            dsw.appendLine();
            dsw.indent().appendLine("Shortname                : " + getDatabaseShortname());

            dsw.appendLine();
            dsw.indent().appendLine("Client OS                : " + getClientOS());

            dsw.appendLine();
            dsw.indent().appendLine("Server address           : " + getServerAddress());
            dsw.indent().appendLine("Server port              : " + getServerPort());
            dsw.indent().appendLine("Server connection type   : " + getConnectionType());

            dsw.appendLine();

            return dsw.toString();
        } finally {
            dsw.close();
        }
    }

}
