package com.zalralix.util.cmdline;

import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Generic base class for command line options handling via {@see CmdLineParser}.
 *
 */
public abstract class McCmdLineHandler {
	private static final String missingCmdLineOptionMsg = "Missing command line option";
	/**
	 * Maps a section name to its option descriptions; a list is created the first time a section
	 * is used.
	 */
	private final MiMap<String, Collection<McOptionDescription>> optionSections = McTypeSafe.createHashMap();
	/**
	 * Options in this section print straight under "Usage:" with no section heading.
	 */
	protected static final String DEFAULT_SECTION = "";

	protected static class McOptionDescription {
		private final String option;
		private final String description;

		public McOptionDescription(final String option, final String description) {
			this.option = option;
			this.description = description;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder();
			sb.append(this.option);
			// The description is optional; when it is null only the option text is printed.
			if(this.description != null) {
				sb.append(" ");
				sb.append(this.description);
			}
			return sb.toString();
		}
	}

	/**
	 * Creates the section list on first use, so sections need no separate registration.
	 */
	protected void addOptionDescription(final String section, final McOptionDescription optionDescription) {
		if(!this.optionSections.containsKeyTS(section)) {
			this.optionSections.put(section, new ArrayList<McOptionDescription>());
		}
		this.optionSections.getTS(section).add(optionDescription);
	}

	public static interface MiExceptionHandler {
		void handleException(RuntimeException e);
	}

	/**
	 * The default handler prints the message and usage, then exits with status 1. Only
	 * setExceptionHandler(null) makes handleException rethrow instead.
	 */
	private MiExceptionHandler exceptionHandler = new MiExceptionHandler() {
		@Override
		public void handleException(final RuntimeException e) {
			printErrorAndExit(e.getMessage(), true);
		}

	};

	/**
	 * Set an exception handler for handling error thrown from {@link McCmdLineHandler#handleError(String)}.
	 * If no exception handler is set the errors are thrown
	 *
	 * @param handler for handling exceptions
	 */
	public void setExceptionHandler(final MiExceptionHandler handler) {
		this.exceptionHandler = handler;
	}

	/**
	 * Handle the given exception
	 *
	 * @param e exception to handle
	 * @throws RuntimeException the given exception if no exception handler is set
	 */
	public void handleException(final RuntimeException e) {
		if(this.exceptionHandler != null) {
			this.exceptionHandler.handleException(e);
		} else {
			// Reached only after setExceptionHandler(null), because the field starts with a
			// default handler.
			throw e;
		}
	}

	/**
	 * Convenience method for handling an error message via the exception handler with {@link McError#create}
	 *
	 * @param errorMessage
	 */
	public void handleError(final String errorMessage) {
		handleException(McError.create(errorMessage));
	}

	/**
	 * Causes the error handler to be invoked with a missing command line option error, and the corresponding error message.
	 *
	 * @param optionString missing command line option
	 */
	public void missingCmdLineOption(final String optionString) {
		handleError(missingCmdLineOptionMsg + ": " + optionString);
	}

	/**
	 * Generates an error message
	 *
	 * @param errorMessage message to print
	 * @param printUsage also print usage to standard error
	 */
	private void printError(final String errorMessage, final boolean printUsage) {
		System.err.println(errorMessage);
		if(printUsage) {
			printUsage(System.err);
		}
	}

	/**
	 * Generates an error message and exit
	 *
	 * @param errorMessage message to print
	 * @param printUsage also print usage to standard error
	 */
	private final void printErrorAndExit(final String errorMessage, final boolean printUsage) {
		printError(errorMessage, printUsage);
		// Status 1 reports failure, and nothing after this call runs.
		System.exit(1);
	}

	/**
	 * Print option help into given PrintStream
	 *
	 * @param ps PrintStream
	 */
	public final void printUsage(final PrintStream ps) {
		ps.append("Usage:\n");
		for(final Map.Entry<String, Collection<McOptionDescription>> section : this.optionSections.entrySetTS()) {
			// Options in the default section are listed without a heading line.
			if(!DEFAULT_SECTION.equals(section.getKey())) {
				ps.append(section.getKey() + ":\n");
			}
			for(final McOptionDescription option : section.getValue()) {
				ps.append("    ");
				ps.append(option.toString());
				ps.append("\n");
			}
		}
	}

	/**
	 * Print usage into given PrintStream and exits the application.
	 *
	 * @param ps PrintStream
	 */
	public final void printUsageAndExit(final PrintStream ps) {
		printUsage(ps);
		// Always exits with status 1, a failure status, after printing usage.
		System.exit(1);
	}

	/**
	 * Prints version information
	 *
	 * @param ps PrintStream
	 */
	public abstract void printVersionInformation(PrintStream ps);

	/**
	 * Build option description
	 *
	 * @param option
	 * @param argLabel argument label
	 * @param defaultValue default value
	 * @param description description
	 * @return option description
	 */
	protected String describeOption(final String option, final MiOpt<String> argLabel, final MiOpt<String> defaultValue, final MiOpt<String> description) {
		// Example: ("-x", opt("n"), none, opt("count")) gives "[-x n]count". With default "5" it
		// gives "-x ncount (default is '5')" instead.
		final StringBuilder res = new StringBuilder();
		res.append(option);

		if(argLabel.isDefined()) {
			res.append(" " + argLabel.get());
		}

		// The brackets are added before the description is appended, so they enclose only the
		// option and its label. No default is treated as optional.
		if(defaultValue.isNone()) {
			res.insert(0, '[');
			res.append(']');
		}

		if(description.isDefined()) {
			res.append(description.get());
		}

		if(defaultValue.isDefined()) {
			res.append(" (default is '" + defaultValue.get() + "')");
		}

		return res.toString();
	}

	/**
	 * Optional options are wrapped in brackets; mandatory ones are left bare.
	 */
	private static String formatMandatory(final String option, final boolean mandatory) {
		return mandatory ? option : "[" + option + "]";
	}

	private static String formatOption(final String option, final String value, final boolean mandatory) {
		// A null or empty value leaves out the argument placeholder.
		if(value != null && value.length() > 0) {
			return formatMandatory(option + " " + value, mandatory);
		}
		return formatMandatory(option, mandatory);
	}

	protected static String formatOption(final char shortOption, final String longOption, final boolean mandatory, final String value) {
		// Example: ('h', "help", false, null) gives "[{-h,--help}]".
		return formatOption("{-" + shortOption + ",--" + longOption + "}", value, mandatory);
	}

	protected static String formatOption(final String longOption, final boolean mandatory, final String value) {
		// Example: ("port", true, "N") gives "--port N".
		return formatOption("--" + longOption, value, mandatory);
	}

}
