/*
 * Reads one boolean option from an already parsed jargs command line at construction, keeping both
 * the value and whether the user supplied it.
 */
package com.zalralix.util.cmdline;

import jargs.gnu.CmdLineParser;

public class McBooleanOptionResponse {
	private final boolean value;
	private final boolean isDefined;

	public McBooleanOptionResponse(CmdLineParser parser, CmdLineParser.Option option, boolean defaultWhenNotSpecified) {
		final Boolean b = (Boolean) parser.getOptionValue(option);
		// A null result means the option was absent, so the default is used and isDefined stays
		// false, which separates a given false from a defaulted one.
		if(b == null) {
			this.value = defaultWhenNotSpecified;
			this.isDefined = false;
		} else {
			this.value = b;
			this.isDefined = true;
		}
	}

	public boolean isDefined() {
		return this.isDefined;
	}

	public boolean getValue() {
		return this.value;
	}
}
