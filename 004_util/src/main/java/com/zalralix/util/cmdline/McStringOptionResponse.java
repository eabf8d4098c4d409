/*
 * Reads one string option from an already parsed jargs command line at construction, keeping both
 * the value and whether the user supplied it.
 */
package com.zalralix.util.cmdline;

import jargs.gnu.CmdLineParser;

public class McStringOptionResponse {
	private final String value;
	private final boolean isDefined;

	public McStringOptionResponse(CmdLineParser parser, CmdLineParser.Option option, String defaultWhenNotSpecified) {
		final String s = (String) parser.getOptionValue(option);
		// An absent option takes the given default, which may be null, so getValue can return null
		// while isDefined is false.
		if(s == null) {
			this.value = defaultWhenNotSpecified;
			this.isDefined = false;
		} else {
			this.value = s;
			this.isDefined = true;
		}
	}

	public boolean isDefined() {
		return this.isDefined;
	}

	public String getValue() {
		return this.value;
	}
}
