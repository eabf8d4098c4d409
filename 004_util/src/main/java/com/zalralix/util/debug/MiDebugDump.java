/*
 * Contract for objects that render their own debug text at a given indentation and level.
 */
package com.zalralix.util.debug;

public interface MiDebugDump {

	public String getDebugDump(String indentation, String indentationDelta, int indentationLevel);

}
