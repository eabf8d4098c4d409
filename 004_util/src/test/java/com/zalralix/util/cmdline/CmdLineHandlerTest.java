/*
 * Drives McCmdLineHandler through a jargs parser with a boolean, an integer and a string option.
 * The Handler subclass rebuilds its three responses after each parse, so they always reflect the
 * latest arguments. Usage output groups option descriptions by section, and a parse error becomes
 * an McError once the exception handler is null.
 */
package com.zalralix.util.cmdline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.zalralix.util.McOpt;
import com.zalralix.util.errorhandling.McError;

import jargs.gnu.CmdLineParser;

class CmdLineHandlerTest {

	/**
	 * Option descriptions are registered in the constructor, so usage can be printed without
	 * parsing first.
	 */
	private static final class Handler extends McCmdLineHandler {
		final CmdLineParser parser = new CmdLineParser();
		final CmdLineParser.Option verbose = this.parser.addBooleanOption('v', "verbose");
		final CmdLineParser.Option count = this.parser.addIntegerOption('n', "count");
		final CmdLineParser.Option name = this.parser.addStringOption("name");
		McBooleanOptionResponse verboseResponse;
		McIntegerOptionResponse countResponse;
		McStringOptionResponse nameResponse;

		Handler() {
			addOptionDescription(DEFAULT_SECTION, new McOptionDescription(formatOption('v', "verbose", false, null), "talk more"));
			// The count option is listed under its own "Input" section with argument N and default
			// 1.
			addOptionDescription("Input", new McOptionDescription(describeOption("--count", McOpt.opt("N"), McOpt.opt("1"), McOpt.none()), null));
		}

		void parse(final String... args) {
			try {
				this.parser.parse(args);
			} catch (final CmdLineParser.OptionException e) {
				// Parse errors are passed to handleError, and the responses below are still
				// rebuilt from whatever the parser holds.
				handleError(e.getMessage());
			}
			// Defaults apply when an option is absent: false, 1 and "none".
			this.verboseResponse = new McBooleanOptionResponse(this.parser, this.verbose, false);
			this.countResponse = new McIntegerOptionResponse(this.parser, this.count, 1);
			this.nameResponse = new McStringOptionResponse(this.parser, this.name, "none");
		}

		@Override
		public void printVersionInformation(final PrintStream ps) {
			ps.append("1.0");
		}
	}

	@Test
	void optionsAreParsedAndAnUnknownOneIsReported() {
		final Handler handler = new Handler();
		handler.parse("-v", "--name", "abc");
		assertTrue(handler.verboseResponse.getValue() && handler.verboseResponse.isDefined());
		assertEquals(1, handler.countResponse.getValue());
		// Absent from the arguments, count reports its default and counts as not defined.
		assertFalse(handler.countResponse.isDefined());
		assertEquals("abc", handler.nameResponse.getValue());

		// The same parser is reused, and the rebuilt response shows 42.
		handler.parse("-n", "42");
		assertEquals(42, handler.countResponse.getValue());

		handler.setExceptionHandler(null);
		// With the exception handler set to null, the unknown option's message is raised as an
		// McError.
		final McError error = assertThrows(McError.class, () -> handler.parse("--colour"));
		assertTrue(error.getMessage().contains("--colour"), error.getMessage());
	}

	@Test
	void usageListsTheSections() {
		final ByteArrayOutputStream usage = new ByteArrayOutputStream();
		new Handler().printUsage(new PrintStream(usage, true));
		final String text = usage.toString();
		assertTrue(text.startsWith("Usage:\n"), text);
		// A boolean option appears in brackets, with its short and long forms in braces, after
		// four spaces.
		assertTrue(text.contains("    [{-v,--verbose}] talk more\n"), text);
		assertTrue(text.contains("Input:\n    --count N (default is '1')\n"), text);
	}
}
