package com.zalralix.util;

/**
 * Receives category names that enable groups of debug output.
 */
public interface MDebugLoggerCategories {
	void addCategory(String string);
}
