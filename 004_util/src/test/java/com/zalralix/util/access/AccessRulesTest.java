/*
 * Checks McAccessRules built from include and exclude patterns, where "*" is a wildcard and a
 * pattern between slashes is a regular expression. The expected results show matching ignores case
 * and names that no rule matches are allowed. A separate test covers wildcard backtracking in
 * McStringMatcher.
 */
package com.zalralix.util.access;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AccessRulesTest {

	@Test
	void includeAndExcludeWithWildcardAndRegex() {
		// The rules cache by default. The final exclude of "*" denies anything that neither
		// include matches.
		final McAccessRules rules = McAccessRules.builder().include("Database:*").include("/rpc:(get|put)/").exclude("*").build();
		assertTrue(rules.isCaching());
		assertTrue(rules.hasAccess("database:Query"));
		assertTrue(rules.hasAccess("RPC:Get"));
		// The regex allows only get or put, so Delete falls through to the exclude.
		assertFalse(rules.hasAccess("RPC:Delete"));
		assertFalse(rules.hasAccess("Dialog"));

		final McAccessRules excludeOnly = McAccessRules.builder().caching(false).exclude("Dialog*Open").build();
		assertFalse(excludeOnly.hasAccess("DialogFileOpen"));
		// The pattern must match the whole name, so the trailing "ed" in "DialogFileOpened"
		// escapes the exclude.
		assertTrue(excludeOnly.hasAccess("DialogFileOpened"));
		assertTrue(excludeOnly.hasAccess("Database"));
		// Rules with no entries grant every name.
		assertTrue(McAccessRules.empty().hasAccess("anything"));
		// A malformed regex is rejected when it is added, not when it is matched.
		assertThrows(IllegalArgumentException.class, () -> McAccessRules.builder().include("/(/"));
	}

	@Test
	void wildcardMatchesWhenTheMiddlePartRecursAtTheEnd() {
		// Both wildcards match nothing here, which the matcher finds only if the first "*" does
		// not take the first "b".
		assertTrue(McStringMatcher.create("a*b*b").matches("abb"));
		assertTrue(McStringMatcher.create("*Test*Test").matches("FooTestBarTest"));
		assertFalse(McStringMatcher.create("*Test*Test").matches("FooTest"));
	}
}
