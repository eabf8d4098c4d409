/*
 * Dumps the processor count and the runtime's free, total and maximum memory in bytes. The heading
 * is at the base level and the values are one level deeper.
 */
package com.zalralix.util.debug;

import com.zalralix.util.debug.McDebugFormattingUtil.McDebugStringWriter;

public class McDebugJVMPropertiesDump {
    public static String getJVMProperties(String indentation, String indentationDelta, int indentationLevel) {
        final McDebugStringWriter dsw = new McDebugStringWriter(indentation, indentationDelta, indentationLevel);

        try {
            dsw.appendLine("JVM Properties:");
            dsw.appendLine("---------------");

            // Each indent() call makes a throwaway view one level deeper over the same buffer.
            dsw.indent().appendLine("Available processors = "+Runtime.getRuntime().availableProcessors());
            dsw.indent().appendLine();
            dsw.indent().appendLine("Free memory = "+Runtime.getRuntime().freeMemory());
            dsw.indent().appendLine("Total memory = "+Runtime.getRuntime().totalMemory());
            dsw.indent().appendLine("Maximum memory = "+Runtime.getRuntime().maxMemory());

            return dsw.toString();
        } finally {
            dsw.close();
        }
    }
}
