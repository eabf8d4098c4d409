/*
 * Builds indented plain-text debug reports. McDebugStringWriter keeps all text in its own buffer
 * and holds the base indentation. Its indent() returns McIndentedDebugStringWriter views that only
 * carry a deeper level and forward every write to that same root buffer. McDebugStringRowWriter
 * lays fixed-width cells onto any MiDebugStringWriter and starts a new line after a set number of
 * cells. The static helpers build indent prefixes, cut text to a line count, escape line breaks
 * and pick a UUID-shaped log ID out of a message, and they print "N/A" for missing values.
 */
package com.zalralix.util.debug;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.stream.Collectors;

public class McDebugFormattingUtil {
    /**
     * Read once at class load. All splitting and line ends here use this platform separator, so on
     * Windows a text holding only \n breaks is not treated as several lines.
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Five hex groups of 8-4-4-4-12 digits in either case; it is used with String.matches, so the
     * whole candidate must match.
     */
    private static final String UUID_STRING = "[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}";

    public static final String ls() {
        return lineSeparator;
    }

    public static final String NotApplicable(String indentation, String indentationDelta, int indentationLevel) {
        return indentString(indentation, indentationDelta, indentationLevel) + NotApplicable();
    }

    public static final String NotApplicable() {
        return "N/A";
    }

    /**
     * Keeps the first maxNoOfLines lines and joins them again with the separator. split drops
     * trailing empty pieces, so "a\n\nb\n" (with \n as the separator) and a limit of 3 give
     * "a\n\nb". A limit of zero gives an empty string, and a negative limit throws from
     * Stream.limit.
     */
    final static String onlyGetNLines(String lines, int maxNoOfLines) {
        return Arrays.stream(lines.split(ls()))
                .limit(maxNoOfLines)
                .collect(Collectors.joining(ls()));
    }

    /**
     * Takes the trimmed text after the last colon and returns it only if it is a whole UUID,
     * otherwise "N/A". With no colon, lastIndexOf gives -1, so the whole trimmed message is
     * tested. "Save failed: 123e4567-e89b-12d3-a456-426614174000" yields the UUID, while "id: 42"
     * yields "N/A".
     */
    final static String getLogId(String msg) {
        if (msg == null) {
            return NotApplicable();
        }
        String logId = msg.substring(msg.lastIndexOf(':') + 1).trim();
        if (logId.matches(UUID_STRING)) {
            return logId;
        } else {
            return NotApplicable();
        }
    }

    /**
     * Turns each CR and LF into a backslash plus r or n, so "a\r\nb" becomes the six characters a,
     * \, r, \, n, b and fits on one line. A null line throws NullPointerException.
     */
    final static String escapeNewLine(final String line) {
        final StringBuilder stringBuilder = new StringBuilder();

        for (final char c : line.toCharArray()) {
            switch (c) {
            case '\r':
                stringBuilder.append("\\r");
                break;
            case '\n':
                stringBuilder.append("\\n");
                break;
            default:
                stringBuilder.append(c);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Puts the level's indent after every line separator. The text before the first separator gets
     * none, so the caller must prefix it, and a trailing separator also gets an indent after it.
     */
    final static String indentNewLines(final String systemPropertyValue, final String indentation, final String indentationDelta, int indentationLevel) {
        return systemPropertyValue.replace(ls(), ls() + indentString(indentation, indentationDelta, indentationLevel));
    }

    /**
     * Returns indentation plus indentationDelta repeated indentationLevel times, so ("  ", "\t",
     * 2) gives two spaces and two tabs. A level of zero or less gives just indentation.
     */
    public static String indentString(String indentation, String indentationDelta, int indentationLevel) {
        StringBuilder indentationLevelAsString = new StringBuilder();
        for (int i = 1; i <= indentationLevel; i++) {
            indentationLevelAsString.append(indentationDelta);
        }

        return indentation + indentationLevelAsString.toString();
    }

    /**
     * Nested view with no buffer of its own. It holds only its level and hands every call to the
     * root writer together with that level.
     */
    private static class McIndentedDebugStringWriter implements MiDebugStringWriter {
        private final McDebugStringWriter enclosingDebugStringWriter;
        private final int indentationLevel;

        public McIndentedDebugStringWriter(McDebugStringWriter enclosingDebugStringWriter, int indentationLevel) {
            this.enclosingDebugStringWriter = enclosingDebugStringWriter;
            this.indentationLevel = indentationLevel;
        }

        @Override
        public MiDebugStringWriter appendIndent() {
            this.enclosingDebugStringWriter.appendIndent(this.indentationLevel);
            return this;
        }

        @Override
        public MiDebugStringWriter append(String... strings) {
            this.enclosingDebugStringWriter.append(strings);
            return this;
        }

        @Override
        public MiDebugStringWriter append(String string) {
            enclosingDebugStringWriter.append(string);
            return this;
        }

        @Override
        public MiDebugStringWriter appendLine(String... strings) {
            StringBuilder sb = new StringBuilder();
            for (final String string : strings) {
                sb.append(string);
            }
            this.enclosingDebugStringWriter.appendLine(this.indentationLevel, sb.toString());
            return this;
        }

        @Override
        public MiDebugStringWriter appendLine(String string) {
            this.enclosingDebugStringWriter.appendLine(this.indentationLevel, string);
            return this;
        }

        @Override
        public MiDebugStringWriter appendLine() {
            this.appendLine("");
            return this;
        }

        /**
         * Builds the deeper view on the same root, not on this view, so deep nesting never forms a
         * chain of delegates.
         */
        @Override
        public MiDebugStringWriter indent() {
            return new McIndentedDebugStringWriter(this.enclosingDebugStringWriter, this.indentationLevel+1);
        }
    }

    /**
     * Root writer whose text sits in the inherited StringWriter buffer and is read with
     * toString(). Each indent is the fixed indentation plus indentationDelta once per level.
     */
    public static class McDebugStringWriter extends StringWriter implements MiDebugStringWriter {

        private final String indentation;
        private final String indentationDelta;
        private final int indentationLevel;

        public McDebugStringWriter(String indentation, String indentationDelta) {
            this(indentation, indentationDelta, 1);
        }

        public McDebugStringWriter(String indentation, String indentationDelta, int indentationLevel) {
            this.indentation = indentation;
            this.indentationDelta = indentationDelta;
            this.indentationLevel = indentationLevel;
        }

        @Override
        public MiDebugStringWriter appendIndent() {
            super.append(indentString(this.indentation, this.indentationDelta, this.indentationLevel));
            return this;
        }

        public MiDebugStringWriter appendIndent(int specificIndentationLevel) {
            super.append(indentString(this.indentation, this.indentationDelta, specificIndentationLevel));
            return this;
        }

        @Override
        public MiDebugStringWriter append(String... strings) {
            for (final String string : strings) {
                super.append(string);
            }
            return this;
        }

        @Override
        public MiDebugStringWriter append(String string) {
            super.append(string);
            return this;
        }

        @Override
        public MiDebugStringWriter indent() {
            return new McIndentedDebugStringWriter(this, this.indentationLevel+1);
        }

        @Override
        public MiDebugStringWriter appendLine(String... strings) {
            StringBuilder sb = new StringBuilder();
            for (final String string : strings) {
                sb.append(string);
            }

            this.appendLine(this.indentationLevel, sb.toString());
            return this;
        }

        @Override
        public MiDebugStringWriter appendLine(String string) {
            this.appendLine(this.indentationLevel, string);
            return this;
        }

        @Override
        public MiDebugStringWriter appendLine() {
            this.appendLine("");
            return this;
        }

        private MiDebugStringWriter appendLine(int specificIndentationLevel, String s) {
            append(indentString(indentation, indentationDelta, specificIndentationLevel) + s + ls());
            return this;
        }

        @Override
        public void close() {
            //	Do not close
        }
    }

    /**
     * Writes cells in rows of noOfCellsARow. The first cell writes the opening indent, and a cell
     * arriving on a full row first ends that line and indents a new one. The two counters make
     * each instance serve one table only.
     */
    public static class McDebugStringRowWriter implements MiDebugStringRowWriter {

        private final MiDebugStringWriter dsw;
        private final int noOfCellsARow;
        private final int noOfCharsACell;
        private final int prefixNoOfCharsACell;
        private final int postfixNoOfCharsACell;
        private boolean firstCell = true;
        private int currentNoOfCellsOnRow = 0;

        private static String intToWhiteSpace(int whiteSpace) {
            char[] noOfCharsACellAsWhiteSpaceAsArray = new char[whiteSpace];
            Arrays.fill(noOfCharsACellAsWhiteSpaceAsArray, ' ');

            return new String(noOfCharsACellAsWhiteSpaceAsArray);
        }

        public McDebugStringRowWriter(MiDebugStringWriter dsw, int noOfCellsARow, int noOfCharsACell, int prefixNoOfCharsACell, int postfixNoOfCharsACell) {
            this.dsw = dsw;
            this.noOfCellsARow = noOfCellsARow;
            this.noOfCharsACell = noOfCharsACell;
            this.prefixNoOfCharsACell = prefixNoOfCharsACell;
            this.postfixNoOfCharsACell = postfixNoOfCharsACell;
        }

        @Override
        public MiDebugStringRowWriter appendCell(String string) {
            if (firstCell) {
                firstCell = false;
                this.dsw.appendIndent();
            }
            // A full row is closed before the next cell is written, not after its last cell, so
            // the final row gets no line break.
            if ((currentNoOfCellsOnRow >= noOfCellsARow)) {
                currentNoOfCellsOnRow = 0;
                this.dsw.appendLine();
                this.dsw.appendIndent();
            }

            // Builds prefix spaces (skipped for a row's first cell), then the text padded with
            // spaces and cut to exactly noOfCharsACell characters, then postfix spaces. With width
            // 5, "ab" becomes "ab" plus three spaces and "abcdefg" becomes "abcde". A null string
            // throws at string.length().
            this.dsw.append(
                    (currentNoOfCellsOnRow > 0 ? intToWhiteSpace(prefixNoOfCharsACell) : "") +
                            (string + intToWhiteSpace(noOfCharsACell)).substring(0, Math.min(Math.max(string.length(), noOfCharsACell), noOfCharsACell)) +
                            (currentNoOfCellsOnRow < noOfCellsARow ? intToWhiteSpace(postfixNoOfCharsACell) : "")
                    );

            currentNoOfCellsOnRow++;
            return this;
        }
    }

    public static interface MiDebugStringRowWriter {

        MiDebugStringRowWriter appendCell(String string);

    }

    public static interface MiDebugStringWriter {

        MiDebugStringWriter appendIndent();

        MiDebugStringWriter append(String... strings);

        MiDebugStringWriter append(String string);

        MiDebugStringWriter appendLine(String... strings);

        MiDebugStringWriter appendLine(String string);

        MiDebugStringWriter appendLine();

        MiDebugStringWriter indent();

    }
}
