/*
 * Reads one integer option from an already parsed jargs command line at construction, keeping both
 * the value and whether the user supplied it.
 */
package com.zalralix.util.cmdline;

import jargs.gnu.CmdLineParser;

public class McIntegerOptionResponse {
	private final Integer value;
	private final boolean isDefined;

	public McIntegerOptionResponse(CmdLineParser parser, CmdLineParser.Option option, Integer defaultWhenNotSpecified) {
		final Integer i = (Integer) parser.getOptionValue(option);
		// An absent option takes the given default, which may itself be null, so getValue can
		// return null while isDefined is false.
		if(i == null) {
			this.value = defaultWhenNotSpecified;
			this.isDefined = false;
		} else {
			this.value = i;
			this.isDefined = true;
		}
	}

	public boolean isDefined() {
		return this.isDefined;
	}

	public Integer getValue() {
		return this.value;
	}

}
