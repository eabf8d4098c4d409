/*
 * Declares the names of the com.zalralix. system properties as string constants and, while the
 * class initializes, records each name against the .ini files that may set it. Each constant is
 * built by joining prefix strings and handed to a file variant, which goes through
 * addConfiguration into the per-file map, the DEFAULTS_INI and SETTINGS_INI groupings and the set
 * of all names. Names with a variable part are recorded with <<placeholder>> there and kept as
 * functions that build the concrete names. Separate sets mark exported and non-public names. At
 * runtime getProperty and its typed variants read JVM system properties under the com.zalralix.
 * prefix, and setProperty and setProperties write them and notify the shared observed object when
 * a value changes.
 */
package com.zalralix.util.configuration;

import static com.zalralix.util.McOpt.none;
import static com.zalralix.util.McOpt.opt;
import static com.zalralix.util.configuration.MeConfigurationFiles.BATCH_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.CACHE_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.CLIENT_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.DEFAULTS_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.EXTENSION_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.LOGGING_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.MAIL_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.MONITOR_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.MPM_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.SECURITY_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.SERVER_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.SETTINGS_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.SYSTEM_INI;
import static com.zalralix.util.configuration.MeConfigurationFiles.WEB_INI;

import com.zalralix.util.McKey;
import com.zalralix.util.MStringUtil;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McAssert;
import com.zalralix.util.listener.McSimpleObserved;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;
import com.zalralix.util.typesafe.MiSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * <p>
 * All non-standard system properties used in Zalralix products must begin with the
 * prefix <code>com.zalralix.</code> and must be registered in this file.
 * </p>
 * <p>
 * In order to change system properties at runtime, use {@link #setProperty(String, Object)}.
 * </p>
 */

public final class McSystemProperty {
	// Stands in for the variable part of prefixed property names
	public static final String PLACEHOLDER = "<<placeholder>>";

	private McSystemProperty() {
		// utility class
	}

	/**
	 * Every name that reaches addConfiguration lands here, already in its placeholder form when it
	 * is templated. Static fields initialize top to bottom, so this set and the other registries
	 * must stay above the first constant that calls file; if one moved below, that call would find
	 * the field still null.
	 */
	private static final MiSet<String> allSystemProperties = McTypeSafe.hashSet();

	// Records the name among all known system properties
	private static String register(String name) {
		// The set absorbs duplicates, so a name recorded for several files, or recorded once as a
		// plain name and again through a nature variant, appears once. The only caller in this
		// class is addConfiguration, so names that only pass through vmArg or publicTokenPart, or
		// are plain string constants, never get here and are missing from getAllSystemProperties.
		allSystemProperties.add(name);
		return name;
	}

	// System properties that are exported
	private static final Set<String> exportedSystemProperties = new HashSet<>();

	// System properties that are not published
	private static final Set<String> nonPublicSystemProperties = new HashSet<>();

	// Mapping from configuration file to the properties used in that file.
	private static final MiMap<MeConfigurationFiles, MiSet<String>> configurationFileProperties = McTypeSafe.hashMap();

	/**
	 * Used both to join name segments and, in addConfiguration, to detect a name that ends in a
	 * separator and still needs its variable part marked.
	 */
	private static final String DOT = ".";

	/**
	 * Writes one name into up to three sets of the per-file map and into allSystemProperties. Each
	 * call adds to the named file, to DEFAULTS_INI, and to SETTINGS_INI unless the file is in the
	 * exclusive group. Repeated calls with the same name and file change nothing, because every
	 * target is a set. Within this class every chain that reaches here starts in a static field
	 * initializer.
	 */
	private static void addConfiguration(String nameOrPrefix, MeConfigurationFiles file) {
		// Only a trailing dot triggers this. LOGIN_MODULE_OPTION_PREFIX_FUNC produces
		// "login.module-option:<<placeholder>>." at registration, which becomes
		// "login.module-option:<<placeholder>>.<<placeholder>>" here. A name such as "server.port"
		// passes through unchanged. The converted form is what the registries hold, while the
		// caller still gets back the name it passed in.
		final String property = nameOrPrefix.endsWith(DOT) ? new StringBuilder(nameOrPrefix).append(PLACEHOLDER).toString() : nameOrPrefix; // append a placeholder after a trailing dot
		// Files in the derived group may not be named directly; the check runs before any set is
		// touched, so a rejected call adds nothing to the map.
		McAssert.assertFalse(MeConfigurationFiles.getDerived().containsTS(file), "A property " + property + " cannot explicitly be defined as belonging to: '" + file + "'");
		// computeIfAbsent creates the set for a file on its first use, so the map holds keys only
		// for files that received at least one name.
		configurationFileProperties.computeIfAbsent(file, (key) -> McTypeSafe.hashSet()).add(property);
		// add the property to DEFAULTS_INI
		configurationFileProperties.computeIfAbsent(DEFAULTS_INI, (key) -> McTypeSafe.hashSet()).add(property);
		// add the property to SETTINGS_INI unless the file is exclusive
		if (!MeConfigurationFiles.getExclusive().containsTS(file)) {
			// A file in the exclusive group keeps its names out of SETTINGS_INI, although they
			// still go to DEFAULTS_INI above.
			configurationFileProperties.computeIfAbsent(SETTINGS_INI, (key) -> McTypeSafe.hashSet()).add(property);
		}
		// Registering the converted name keeps allSystemProperties in step with the per-file map,
		// so both hold the same spelling of every templated name.
		register(property); //ensure the property is registered
	}

	/**
	 * Adds the two templated forms of a name to one file. For "server.description" and SYSTEM_INI
	 * it records "server.description.nature.<<placeholder>>" and
	 * "server.description.<<placeholder>>". NATURE_POSTPREFIX is declared far below, but it is
	 * built only from literal constants, so it is a compile-time constant and already holds
	 * ".nature." when the earliest static initializers call this.
	 */
	private static void addNatureShortnameConf(String nameOrPrefix, MeConfigurationFiles file) {
		addConfiguration(nameOrPrefix + NATURE_POSTPREFIX + PLACEHOLDER, file);
		addConfiguration(nameOrPrefix + DOT + PLACEHOLDER, file);
	}

	/**
	 * Registers a name for every listed file and returns the name unchanged, so a constant can be
	 * declared and registered in one expression. With the flag unset each file gets the plain
	 * name. With it set, the nature and shortname templates are added as well, and SERVER_INI is
	 * treated differently from the other files, as the branches below show.
	 */
	private static String file(boolean systemNatureShortname, String nameOrPrefix, MeConfigurationFiles file, MeConfigurationFiles... files) {
		// merge the collection of files
		final MiSet<MeConfigurationFiles> confFiles = McTypeSafe.hashSet(files).append(file);
		// The removal doubles as the test, so SERVER_INI drops out of the set before the loop
		// below. For MAIL_SERVER_ADRESS, with SERVER_INI and MAIL_INI, SERVER_INI gets
		// "mailserver.address", while MAIL_INI gets only
		// "mailserver.address.nature.<<placeholder>>" and "mailserver.address.<<placeholder>>" and
		// never the plain name.
		if (systemNatureShortname && confFiles.removeTS(SERVER_INI)) {
			addConfiguration(nameOrPrefix, SERVER_INI);
			// In this branch the remaining files receive the templated forms only; the plain name
			// goes to SERVER_INI alone.
			confFiles.forEach((f) -> addNatureShortnameConf(nameOrPrefix, f));
		} else {
			// Reached when the flag is unset or SERVER_INI was not listed. For SERVER_DESCRIPTION
			// with SYSTEM_INI, that one file gets the plain name and both templates. For
			// SYSTEM_MAINTENANCE with SERVER_INI and SYSTEM_INI and the flag unset, both files get
			// the plain name only.
			confFiles.forEach((f) -> {
				addConfiguration(nameOrPrefix, f);
				if (systemNatureShortname) {
					addNatureShortnameConf(nameOrPrefix, f);
				}
			});
		}
		// The caller gets the name as passed, without the placeholder appended by
		// addConfiguration, so the public constant is the literal property name.
		return nameOrPrefix;
	}

	/**
	 * The usual form: plain name in each file, no nature or shortname templates.
	 */
	private static String file(String nameOrPrefix, MeConfigurationFiles file, MeConfigurationFiles... files) {
		return file(false, nameOrPrefix, file, files);
	}

	/**
	 * The name is recorded as non-public before registration, in its raw form and not the
	 * converted one addConfiguration may produce. The rest is the same as file without the flag.
	 */
	private static String fileNonPublic(String nameOrPrefix, MeConfigurationFiles file, MeConfigurationFiles... files) {
		nonPublicSystemProperties.add(nameOrPrefix);
		return file(nameOrPrefix, file, files);
	}

	/**
	 * Marks the name as exported, then registers it like any plain name. Only these helpers fill
	 * the exported set, so a name registered through file alone is never exported.
	 */
	private static String fileExport(String name, MeConfigurationFiles file, MeConfigurationFiles... files) {
		exportedSystemProperties.add(name);
		return file(name, file, files);
	}

	/**
	 * Marks the name in both the non-public and the exported sets, then registers it through
	 * fileExport; the name goes to the file map once.
	 */
	private static String fileExportNonPublic(String name, MeConfigurationFiles file, MeConfigurationFiles... files) {
		nonPublicSystemProperties.add(name);
		return fileExport(name, file, files);
	}

	/**
	 * Returns its argument. It records nothing, so names built with it appear in no registry and
	 * no .ini file mapping.
	 */
	private static String vmArg(String nameOrPrefix) {
		return nameOrPrefix;
	}

	/**
	 * Returns its argument without recording it. The FILE_PATH, URL and PROPERTY tokens built with
	 * it are registered only indirectly, as the leading part of the templates their FUNC constants
	 * register.
	 */
	private static String publicTokenPart(String tokenPart) {
		return tokenPart;
	}

	// Registers the property template obtained by applying the function to the placeholder
	private static Function<String, String> file(boolean systemNatureShortname, Function<String, String> func, MeConfigurationFiles file, MeConfigurationFiles... files) {
		// Applying the builder to PLACEHOLDER gives the template that the registries hold. For
		// SERVER_MAX_FUNC this is "server.<<placeholder>>.max".
		final String property = func.apply(PLACEHOLDER);
		file(systemNatureShortname, property, file, files);
		// The builder itself is returned, so the public constant turns a concrete part into a
		// concrete name on each call without touching the registries again.
		return func;
	}

	/**
	 * Shorthand for a template with no nature or shortname variants.
	 */
	private static Function<String, String> file(Function<String, String> func, MeConfigurationFiles file, MeConfigurationFiles... files) {
		return file(false, func, file, files);
	}

	/**
	 * Builds names by inserting a part right after prefix inside an existing name. For name
	 * "server.max" and prefix "server.", an argument "abc" gives "server.abc.max", and the
	 * template "server.<<placeholder>>.max" is recorded for the given file. A null or empty
	 * argument returns "server.max" itself, as infix leaves the name alone.
	 */
	private static Function<String, String> fileInfixAfter(final String name, final String prefix, MeConfigurationFiles file, MeConfigurationFiles... files) {
		final Function<String, String> func = (infix) -> infix(name, prefix, infix);
		return file(func, file, files);
	}

	/**
	 * Joins prefix and argument with no separator, so any dot must sit at the end of prefix. With
	 * "mpm.filters." and "x" the result is "mpm.filters.x"; with "client.rmi.keep-alive" and
	 * ".interval" it is "client.rmi.keep-alive.interval".
	 */
	private static Function<String, String> postfix(final String prefix) {
		return (postfix) -> {
			return new StringBuilder(prefix).append(postfix).toString();
		};
	}

	/**
	 * With the flag set, the template "prefix<<placeholder>>" also gets its nature and shortname
	 * forms; for FILEPATH_FUNC that adds "filepath.<<placeholder>>.nature.<<placeholder>>" and
	 * "filepath.<<placeholder>>.<<placeholder>>" to EXTENSION_INI.
	 */
	private static Function<String, String> filePostfix(boolean systemNatureShortname, final String prefix, MeConfigurationFiles file, MeConfigurationFiles... files) {
		final Function<String, String> func = postfix(prefix);
		return file(systemNatureShortname, func, file, files);
	}

	private static Function<String, String> filePostfix(final String prefix, MeConfigurationFiles file, MeConfigurationFiles... files) {
		return filePostfix(false, prefix, file, files);
	}

	/**
	 * The template is registered once, in string form, when this runs; the integer function only
	 * formats the number with String.valueOf. For NON_VERSIONED_UPDATE_SITE_FUNC, 3 gives
	 * "client.p2.nonVersionedUpdateSitePrefix.3", and a negative number keeps its minus sign.
	 */
	private static Function<Integer, String> filePostfixInt(final String prefix, MeConfigurationFiles file, MeConfigurationFiles... files) {
		// adapts the string function to integer arguments
		final Function<String, String> func = filePostfix(prefix, file, files);
		// A null Integer would be formatted by String.valueOf(Object) as "null" and appended to
		// the name.
		final Function<Integer, String> result = (i) -> func.apply(String.valueOf(i));
		return result;
	}

	/**
	 * Places the argument between two fixed parts with no separators added. REDIS_CONFIG_URI with
	 * "cache" gives "redis.config.cache.uri", and the registered template is
	 * "redis.config.<<placeholder>>.uri".
	 */
	private static Function<String, String> fileInfixBetween(final String prefix, final String postFix, MeConfigurationFiles file, MeConfigurationFiles... files) {
		final Function<String, String> func = (infix) -> new StringBuilder(prefix).append(infix).append(postFix).toString();
		return file(func, file, files);
	}

	/**
	 * Same as fileInfixBetween but takes a number. For
	 * SECURITY_FILECHECK_EXTERNAL_COMMAND_INDEX_FUNC, 2 gives
	 * "security.filecheck.external.2.command".
	 */
	private static Function<Integer, String> fileInfixBetweenInt(final String prefix, final String postFix, MeConfigurationFiles file, MeConfigurationFiles... files) {
		// adapts the string function to integer arguments
		final Function<String, String> func = fileInfixBetween(prefix, postFix, file, files);
		// The number is formatted first, and the string builder then places it between the fixed
		// parts.
		final Function<Integer, String> result = (i) -> func.apply(String.valueOf(i));
		return result;
	}

	/**
	 * This McObserved object fires whenever a system property is changed through {@link #setProperty(String, Object)} or {@link #setProperties(Map)}
	 */
	public static final McSimpleObserved observed = new McSimpleObserved();

	/**
	 * Get all defined system properties, including those that are not public.
	 *
	 * @return an immutable set of all defined system properties
	 */
	public static MiSet<String> getAllSystemProperties() {
		// The names are added only while the class initializes, so once any static member can be
		// reached, this view shows a fixed set that includes placeholder templates.
		return McTypeSafe.unmodifiableSet(allSystemProperties);
	}

	/**
	 * Get all defined system properties that are exported.
	 *
	 * @return an immutable set of all exported system properties
	 */
	public static Set<String> getExportedSystemProperties() {
		// Collections.unmodifiableSet gives a read-only view backed by the live set rather than a
		// copy; writes through it throw UnsupportedOperationException.
		return Collections.unmodifiableSet(exportedSystemProperties);
	}

	/**
	 * Get all defined system properties that are marked as non-public.
	 *
	 * @return an immutable set of all non-public system properties
	 */
	public static MiSet<String> getNonPublicSystemProperties() {
		// Holds names as passed to fileNonPublic or fileExportNonPublic, without the placeholder
		// that addConfiguration appends to names ending in a dot.
		return McTypeSafe.unmodifiableSet(nonPublicSystemProperties);
	}

	/**
	 * Get a mapping from configuration files (.ini files) to a collection of the system properties they define.
	 *
	 * @return an unmodifiable mapping from configuration file to the system properties defined in the file
	 */
	public static final MiMap<MeConfigurationFiles, MiSet<String>> getConfigurationFileProperties() {
		// Keys are only files that received at least one name; DEFAULTS_INI collects every
		// registered name, and SETTINGS_INI collects those not in an exclusive file.
		return McTypeSafe.unmodifiableMap(configurationFileProperties);
	}

	/**
	 * Get a system property.
	 * The key is prefixed with <code>com.zalralix.</code> if needed.
	 *
	 * @param key the name of the system property
	 * @return the value of the system property
	 */
	public static MiOpt<String> getProperty(String key) {
		// The key is always prefixed, so this never reads a name outside com.zalralix. It also
		// means an empty key never reaches System.getProperty, while a null key fails inside
		// prefixed.
		return opt(System.getProperty(prefixed(key)));
	}

	/**
	 * Get an integer system property.
	 * The key is prefixed with <code>com.zalralix.</code> if needed.
	 * <p>
	 * Equivalent to: <code>return opt(Integer.getInteger(prefixed(key)));</code>
	 * </p>
	 *
	 * @param key the name of the system property
	 * @return the value of the system property
	 */
	public static MiOpt<Integer> getInteger(String key) {
		// Integer.getInteger returns null both when the property is missing and when its value
		// does not parse as a decimal, octal or hex integer, so a malformed value looks the same
		// as an absent one here and does not throw.
		return opt(Integer.getInteger(prefixed(key)));
	}

	/**
	 * Get a boolean system property.
	 * The keys are prefixed with <code>com.zalralix.</code> if needed.
	 *
	 * @param keys the names of the system properties, tried in order
	 * @return the value of the first defined system property
	 */
	public static MiOpt<Boolean> getBoolean(final String... keys) {
		// Keys are checked in order and the first one with any value wins, even if a later key
		// holds a different value. An empty key array skips the loop and returns none.
		for (final String key : keys) {
			final MiOpt<String> optValue = getProperty(key);
			if (optValue.isDefined()) {
				// Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or an
				// empty string give false. With keys ("a", "b"), "a" unset and "b" set to "TRUE",
				// the result is true.
				return opt(Boolean.valueOf(optValue.get()));
			}
		}
		// Reached only when no key has a value, so none means unset rather than false.
		return none();
	}

	/**
	 * Get a time system property that may have a corresponding time unit system property.
	 * <p>
	 * The unit is read from the unit key, falling back to the default unit when that property is not set.
	 * </p>
	 *
	 * @param timeUnit The time unit of the resulting time value
	 * @param valueKey The key of the value
	 * @param unitKey The key of the unit
	 * @param defaultUnit The default unit if no time unit are defined anywhere
	 * @return the long value in the given time unit, if the system property exists
	 * @throws IllegalArgumentException on values that cannot be parsed
	 */
	public static MiOpt<Long> getTimeValue(TimeUnit timeUnit, String valueKey, String unitKey, TimeUnit defaultUnit) throws IllegalArgumentException {
		// A unit property that is missing, or whose value yields nothing from parseTimeUnit, falls
		// back to defaultUnit. The unit that results becomes the default passed to the overload
		// below, which MStringUtil.parseTimeValue uses together with the value text.
		final TimeUnit defaulTimeUnit = getProperty(unitKey).flatMap(MStringUtil::parseTimeUnit).getElse(defaultUnit);
		// The unit here only acts as the default for the value text; the result is always
		// expressed in timeUnit.
		return getTimeValue(timeUnit, valueKey, defaulTimeUnit);
	}

	/**
	 * Get a time system property, converted to the given time unit.
	 *
	 * @param timeUnit The time unit of the resulting time value
	 * @param valueKey The valueKey of the value
	 * @param defaultTimeUnit The default unit if no time unit are defined anywhere
	 * @return the long value in the given time unit, if the system property exists
	 * @throws IllegalArgumentException on values that cannot be parsed to a long
	 */
	public static MiOpt<Long> getTimeValue(TimeUnit timeUnit, String valueKey, TimeUnit defaultTimeUnit) throws IllegalArgumentException {
		// Read through getProperty, so valueKey gets the com.zalralix. prefix like every other
		// read.
		final MiOpt<String> valueStr = McSystemProperty.getProperty(valueKey);
		// Parse the value (throws if it cannot be parsed)
		if (valueStr.isDefined()) {
			// A value that parseTimeValue cannot turn into a number throws, with the raw text in
			// the message, instead of returning none. Callers therefore see none only when the
			// property is unset.
			return opt(MStringUtil.parseTimeValue(timeUnit, valueStr.get(), defaultTimeUnit).getElseThrow(() -> new IllegalArgumentException("Invalid time value: " + valueStr.get())));
		}
		// Unset value property: none, whatever the unit property holds.
		return none();
	}

	/**
	 * Splits on commas and removes the whitespace around each comma, but not at the very start or
	 * end of the value. " a , b" splits to " a" and "b".
	 */
	private static final String SPLIT_PATTERN = "\\s*,\\s*";
	/**
	 * Public so callers can pass it to getList(key, pattern); "a ; b" splits to "a" and "b".
	 */
	public static final String SEMICOLON_SPLIT_PATTERN = "\\s*;\\s*";
	/**
	 * Same idea for colons: "host : port" splits to "host" and "port".
	 */
	public static final String COLON_SPLIT_PATTERN = "\\s*:\\s*";

	/**
	 * Get a system property and return it as a list of strings.
	 * <p>
	 * The string is split with the '\s*,\s*' pattern.
	 * </p>
	 *
	 * @param key the name of the system property
	 * @return the split strings, if the system property exists
	 */
	public static MiOpt<List<String>> getList(String key) {
		// Uses the comma pattern. An unset property gives none, not an empty list.
		return getList(key, SPLIT_PATTERN);
	}

	/**
	 * Get a system property and return it as a list of strings.
	 * <p>
	 * The string is split on the passed split pattern.
	 * </p>
	 *
	 * @param key the name of the system property
	 * @param splitPattern the pattern to split on
	 * @return the split strings, if the system property exists
	 */
	public static MiOpt<List<String>> getList(String key, final String splitPattern) {
		// String.split drops trailing empty strings, so "a,b," gives [a, b], "a,,b" gives [a, ,
		// b], and an empty value gives a single empty string. Arrays.asList returns a fixed-size
		// list backed by the split array, so add and remove throw.
		return getProperty(key).map(v -> Arrays.asList(v.split(splitPattern)));
	}

	/**
	 * Set a system property, or clear it when the value is null.
	 * <p>
	 * The property is prefixed with <code>com.zalralix.</code> if needed.
	 * </p>
	 */
	private static final MiOpt<String> setPropertyInternal(String property, Object value) {
		// A null value clears the property instead of writing the text "null". Both paths apply
		// the com.zalralix. prefix.
		if (value != null) {
			// System.setProperty returns the previous value, or null if none was set, and that
			// value is wrapped for the caller.
			return opt(System.setProperty(prefixed(property), value.toString()));
		} else {
			return opt(System.clearProperty(prefixed(property)));
		}
	}

	/**
	 * Set a system property.
	 * <p>
	 * The property is prefixed with <code>com.zalralix.</code> if needed.
	 * If the new value is different than the old value, this method will trigger all listeners
	 * using the {@link #observed} object.
	 * </p>
	 *
	 * @return the previous value of the property, if the value changed
	 */
	public static final MiOpt<String> setProperty(String property, Object value) {
		// The value is turned into a string once, so the same text is both written and compared
		// below; a null stays null and clears the property.
		final String newValue = value == null ? null : value.toString();
		final MiOpt<String> oldValue = setPropertyInternal(property, newValue);
		// Changed means the wrapped previous value differs from the wrapped new one. Writing "5"
		// over "5", or clearing an unset property, counts as unchanged and fires nothing.
		final boolean changed = !oldValue.equals(opt(newValue));
		if (changed) {
			// Observers are notified after the write, so a listener that reads the property sees
			// the new value.
			observed.fireChanged();
			return oldValue;
		}
		// On no change the caller gets none even though a previous value existed, so this result
		// cannot be used to read the old value when nothing changed.
		return none();
	}

	/**
	 * Set multiple system properties at once.
	 * <p>
	 * This is semantically equivalent to calling {@link #setProperty(String, Object)} on each
	 * property, except the observers are only notified once.
	 * </p>
	 *
	 * @return true if one or more values were changed
	 */
	public static final boolean setProperties(Map<String, Object> props) {
		// Accumulates across all entries, so one changed entry makes the whole call report true
		// and fire once.
		boolean changed = false;
		// Entries are written in the map's iteration order. Two keys that prefix to the same name,
		// such as "x" and "com.zalralix.x", leave the later one's value. A null value clears that
		// property.
		for (final Map.Entry<String, Object> entry : props.entrySet()) {
			// Each entry is written at once. If a write throws, for example on a null key, the
			// earlier writes stay in place and no notification fires for them.
			final MiOpt<String> oldValue = setPropertyInternal(entry.getKey(), entry.getValue());
			// The same comparison as setProperty: the stringified new value against the returned
			// previous value.
			changed |= !oldValue.equals(opt(entry.getValue() == null ? null : entry.getValue().toString()));
		}
		// Observers fire at most once per call, after all entries are written.
		if (changed) {
			observed.fireChanged();
		}
		return changed;
	}

	// This will insert infix (if any) in the property (if it starts with prefix), just before the rest of the property (with out the fix)
	private static final String infix(String property, String prefix, String infix) {
		// The name is returned unchanged when there is nothing to insert or when it does not start
		// with prefix. infix("web.port", "server.", "x") gives "web.port".
		if (infix == null || infix.isEmpty() || !property.startsWith(prefix)) {
			return property;
		}
		// Inserts the part plus a dot between prefix and the rest. For "metrics.csv.enabled",
		// prefix "metrics.csv." and part "db" the result is "metrics.csv.db.enabled".
		return new StringBuilder(property.substring(0, prefix.length())).append(infix).append(DOT).append(property.substring(prefix.length())).toString();
	}

	/**
	 * Append prefix to the system property name if necessary.
	 * <p>
	 * The prefix will be added only if the system property name does not already have the prefix.
	 * </p>
	 */
	public static final String prefixed(String property) {
		// The check is exact and case-sensitive. "server.port" becomes "com.zalralix.server.port",
		// and a name already under com.zalralix. is left alone, so prefixing twice has no further
		// effect.
		return property.startsWith(COM_ZALRALIX_PREFIX) ? property : COM_ZALRALIX_PREFIX + property;
	}

	/**
	 * A literal constant, so it is inlined into prefixed and the field below even though it is
	 * declared after the method that uses it.
	 */
	private static final String COM_ZALRALIX_PREFIX = "com.zalralix.";

	// This is not an actual system property, so we do nothing
	public static final Function<String, String> COM_ZALRALIX_FUNC = postfix(COM_ZALRALIX_PREFIX);

	/**
	 * The bare token is not registered; it only serves as the root of the server names below.
	 */
	public static final String SERVER = vmArg("server");

	/**
	 * Root of the "server." names; SERVER_MAX_FUNC and SERVER_POOL_SIZE_FUNC insert their variable
	 * part right after it.
	 */
	private static final String SERVER_PREFIX = SERVER + DOT;

	private static final String SERVER_CONFIG_PREFIX = SERVER_PREFIX + "config" + DOT;
	/**
	 * The first constant that registers, so every registry above must already be initialized when
	 * this line runs. It records "server.config.reload-interval" for SYSTEM_INI.
	 */
	public static final String SERVER_CONFIG_RELOAD_INTERVAL = file(SERVER_CONFIG_PREFIX + "reload-interval", SYSTEM_INI);
	// NOTE: VM ARG ONLY
	public static final String SERVER_CONFIG_VALIDATION_ENABLED_VM_ARG = vmArg(SERVER_CONFIG_PREFIX + "validation.enabled");

	/**
	 * Recorded only for SERVER_INI, plus DEFAULTS_INI and, unless SERVER_INI is exclusive,
	 * SETTINGS_INI.
	 */
	public static final String SERVER_ADDRESS = file(SERVER_PREFIX + "address", SERVER_INI);

	public static final String SERVER_EXEPATH = file(SERVER_PREFIX + "exepath", SERVER_INI);
	/**
	 * The name is "server.exepath-token-limit", a sibling of SERVER_EXEPATH rather than a child,
	 * since the separator is a hyphen.
	 */
	public static final String SERVER_EXEPATH_TOKEN_LIMIT = file(SERVER_PREFIX + "exepath-token-limit", SERVER_INI);

	public static final String SERVER_PROCESS_VALIDATION_TIMEOUT = file(SERVER_PREFIX + "process-validation-timeout", SERVER_INI);

	public static final String SERVER_LISTEN_FROM = file(SERVER_PREFIX + "listen-from", SERVER_INI);

	public static final String SERVER_PORT = file(SERVER_PREFIX + "port", SERVER_INI);
	/**
	 * Both in the non-public set and mapped to SERVER_INI, so it is still listed as belonging to a
	 * file.
	 */
	public static final String SERVER_PORTS_NON_PUBLIC = fileNonPublic(SERVER_PREFIX + "ports", SERVER_INI);

	/**
	 * The flag adds "server.description.nature.<<placeholder>>" and
	 * "server.description.<<placeholder>>" to SYSTEM_INI. SERVER_INI is not listed, so the plain
	 * name goes to SYSTEM_INI as well.
	 */
	public static final String SERVER_DESCRIPTION = file(true, SERVER_PREFIX + "description", SYSTEM_INI);
	public static final String SERVER_TIMEZONE = file(SERVER_PREFIX + "timezone", SYSTEM_INI);
	public static final String SERVER_CHARSET = file(SERVER_PREFIX + "charset", SYSTEM_INI);

	/**
	 * The plain name goes to SERVER_INI; its templated counterpart on the next line goes to
	 * SYSTEM_INI.
	 */
	public static final String SERVER_MAX = file(SERVER_PREFIX + "max", SERVER_INI);
	/**
	 * Builds names such as "server.abc.max" from "abc" and records "server.<<placeholder>>.max"
	 * for SYSTEM_INI. An empty or null argument yields "server.max".
	 */
	public static final Function<String, String> SERVER_MAX_FUNC = fileInfixAfter(SERVER_MAX, SERVER_PREFIX, SYSTEM_INI);

	public static final String SERVER_POOL_SIZE = file(SERVER_PREFIX + "pool", SERVER_INI);
	/**
	 * "abc" gives "server.abc.pool"; the template "server.<<placeholder>>.pool" is recorded for
	 * SYSTEM_INI.
	 */
	public static final Function<String, String> SERVER_POOL_SIZE_FUNC = fileInfixAfter(SERVER_POOL_SIZE, SERVER_PREFIX, SYSTEM_INI);

	/**
	 * Kept next to the key it belongs to; nothing in this class reads it.
	 */
	public static final int SERVER_TIMEOUT_DEFAULT = 600;
	/**
	 * Exported as well as mapped to SERVER_INI.
	 */
	public static final String SERVER_TIMEOUT = fileExport(SERVER_PREFIX + "timeout", SERVER_INI);

	// NOTE: VM ARG ONLY
	public static final String SERVER_AUTOCOMMIT = SERVER_PREFIX + "autocommit";

	/**
	 * Recorded as "server.lifetime" for SYSTEM_INI.
	 */
	public static final String SERVER_LIFETIME = file(SERVER_PREFIX + "lifetime", SYSTEM_INI);

	private static final String SERVER_DEFAULTS_PREFIX = SERVER_PREFIX + "defaults" + DOT;
	/**
	 * Resolves to "server.defaults.database-shortname", non-public and mapped to SYSTEM_INI.
	 */
	public static final String SERVER_DEFAULT_DATABASE_SHORTNAME = fileNonPublic(SERVER_DEFAULTS_PREFIX + "database-shortname", SYSTEM_INI);
	public static final String SERVER_DEFAULT_LOCALE = fileNonPublic(SERVER_DEFAULTS_PREFIX + "locale", SYSTEM_INI);

	/**
	 * Not under "server.", so the full name is "com.zalralix.service-provider.timeout" after
	 * prefixing.
	 */
	private static final String SERVICE_PROVIDER_PREFIX = "service-provider" + DOT;
	public static final String SERVICE_PROVIDER_TIMEOUT = fileExport(SERVICE_PROVIDER_PREFIX + "timeout", SYSTEM_INI);
	/**
	 * In the exported and non-public sets and mapped to LOGGING_INI, not to the SYSTEM_INI file
	 * its sibling uses.
	 */
	public static final String SERVICE_PROVIDER_METRICS_INTERVAL = fileExportNonPublic(SERVICE_PROVIDER_PREFIX + "metrics-interval", LOGGING_INI);

	private static final String NETWORK_PREFIX = "network" + DOT;
	/**
	 * Resolves to "network.timeout", exported and mapped to SERVER_INI.
	 */
	public static final String NETWORK_TIMEOUT = fileExport(NETWORK_PREFIX + "timeout", SERVER_INI);

	/**
	 * A top-level name with no segment before it, exported and mapped to CLIENT_INI.
	 */
	public static final String TIMEOUT_MARGIN = fileExport("timeout-margin", CLIENT_INI);
	/**
	 * Kept beside its key; nothing in this class applies it.
	 */
	public static final int TIMEOUT_MARGIN_DEFAULT = 5;

	private static final String SERVER_AUTH_PREFIX = SERVER_PREFIX + "auth" + DOT;

	private static final String EMAIL_TOKEN_MESSAGE_PREFIX = SERVER_AUTH_PREFIX + "email-token" + DOT + "message" + DOT;
	/**
	 * The plain name is recorded for both SERVER_INI and SECURITY_INI, since the flag is unset.
	 */
	public static final String EMAIL_TOKEN_MESSAGE_TEMPLATE = file(EMAIL_TOKEN_MESSAGE_PREFIX + "template", SERVER_INI, SECURITY_INI);
	public static final String EMAIL_TOKEN_MESSAGE_TEMPLATE_DEFAULT = "../email_templates/accesstoken.txt";
	/**
	 * Resolves to "server.auth.email-token.message.address", recorded for SERVER_INI and
	 * SECURITY_INI.
	 */
	public static final String EMAIL_TOKEN_MESSAGE_ADDRESS = file(EMAIL_TOKEN_MESSAGE_PREFIX + "address", SERVER_INI, SECURITY_INI);
	public static final String EMAIL_TOKEN_MESSAGE_ADDRESS_DEFAULT = "donotreply@vendor.example";

	private static final String USER_AUTHENTICATION_PREFIX = SERVER_AUTH_PREFIX + "user-authentication" + DOT;
	/**
	 * Resolves to "server.auth.user-authentication.id", recorded for SERVER_INI and SECURITY_INI.
	 */
	public static final String USER_AUTHENTICATION_ID = file(USER_AUTHENTICATION_PREFIX + "id", SERVER_INI, SECURITY_INI);

	private static final String KERBEROS_PREFIX = SERVER_AUTH_PREFIX + "kerberos" + DOT;
	/**
	 * Exported; resolves to "server.auth.kerberos.negotiate-cache-lifetime".
	 */
	public static final String KERBEROS_NEGOTIATE_CACHE_LIFETIME = fileExport(KERBEROS_PREFIX + "negotiate-cache-lifetime", SECURITY_INI);
	// NOTE: VM ARG ONLY
	public static final String SERVER_AUTH_TEST_WM_ARG = vmArg(SERVER_AUTH_PREFIX + "test");

	private static final String TOTP_PREFIX = SERVER_AUTH_PREFIX + "totp" + DOT;
	/**
	 * The issuer goes to SERVER_INI while the other TOTP names go to SECURITY_INI; all of them are
	 * exported.
	 */
	public static final String TOTP_ISSUER = fileExport(TOTP_PREFIX + "issuer", SERVER_INI);
	public static final String TOTP_ALGORITHM = fileExport(TOTP_PREFIX + "algorithm", SECURITY_INI);
	public static final String TOTP_DIGITS = fileExport(TOTP_PREFIX + "digits", SECURITY_INI);
	public static final String TOTP_TIME_STEP = fileExport(TOTP_PREFIX + "time-step", SECURITY_INI);
	public static final String TOTP_WINDOW_SIZE = fileExport(TOTP_PREFIX + "window-size", SECURITY_INI);
	public static final String TOTP_MAX_LOCKOUT = fileExport(TOTP_PREFIX + "max-lockout", SECURITY_INI);
	public static final String TOTP_MIN_LOCKOUT = fileExport(TOTP_PREFIX + "min-lockout", SECURITY_INI);

	private static final String FILEDROP_PREFIX = "filedrop" + DOT;
	/**
	 * The filedrop names all start with "filedrop." and are recorded for SYSTEM_INI.
	 */
	public static final String FILEDROP_MODE = file(FILEDROP_PREFIX + "mode", SYSTEM_INI);
	public static final String FILEDROP_REDIS_CONFIG = file(FILEDROP_PREFIX + "redis.config", SYSTEM_INI);
	public static final String FILEDROP_EXPIRY_MINUTES = file(FILEDROP_PREFIX + "expiry.minutes", SYSTEM_INI);
	public static final String FILEDROP_DOWNLOAD_DROP_VANISHES_ONCE_RETRIEVED = file(FILEDROP_PREFIX + "download-drop-vanishes-once-retrieved", SYSTEM_INI);

	private static final String IMAGES_PREFIX = "images" + DOT;
	/**
	 * Resolves to "images.database.cleaner.interval.secs".
	 */
	public static final String IMAGES_DATABASE_CLEANER_INTERVAL_SECS = file(IMAGES_PREFIX + "database" + DOT + "cleaner" + DOT + "interval" + DOT + "secs", SYSTEM_INI);
	public static final String IMAGES_DATABASE_IMAGE_EXPIRY_SECS = file(IMAGES_PREFIX + "database" + DOT + "image-expiry" + DOT + "secs", SYSTEM_INI);

	private static final String IMAGES_CACHE_PREFIX = IMAGES_PREFIX + "cache" + DOT;
	/**
	 * Resolves to "images.cache.mode"; the redis names below nest one level deeper.
	 */
	public static final String IMAGES_CACHE_MODE = file(IMAGES_CACHE_PREFIX + "mode", SYSTEM_INI);
	private static final String IMAGES_CACHE_REDIS_PREFIX = IMAGES_CACHE_PREFIX + "redis" + DOT;
	public static final String IMAGES_CACHE_REDIS_CONFIG = file(IMAGES_CACHE_REDIS_PREFIX + "config", SYSTEM_INI);
	/**
	 * Resolves to "images.cache.redis.image-expiry.secs".
	 */
	public static final String IMAGES_CACHE_REDIS_IMAGE_EXPIRY_SECS = file(IMAGES_CACHE_REDIS_PREFIX + "image-expiry" + DOT + "secs", SYSTEM_INI);
	public static final String IMAGES_CACHE_REDIS_MAX_RETRIES = file(IMAGES_CACHE_REDIS_PREFIX + "max-retries", SYSTEM_INI);
	public static final String IMAGES_CACHE_REDIS_LRU_MAX_SIZE = file(IMAGES_CACHE_REDIS_PREFIX + "lru-max-size", SYSTEM_INI);

	private static final String IMAGES_ACCESS_PREFIX = IMAGES_PREFIX + "access" + DOT;
	/**
	 * Resolves to "images.access.mode"; its siblings add "redis.config" and "expiry.secs".
	 */
	public static final String IMAGES_ACCESS_MODE = file(IMAGES_ACCESS_PREFIX + "mode", SYSTEM_INI);
	public static final String IMAGES_ACCESS_REDIS_CONFIG = file(IMAGES_ACCESS_PREFIX + "redis.config", SYSTEM_INI);
	public static final String IMAGES_ACCESS_EXPIRY_SECS = file(IMAGES_ACCESS_PREFIX + "expiry.secs", SYSTEM_INI);

	public static final String REDIS_CONFIG_DEFAULT = "default";
	private static final String REDIS_CONFIG_PREFIX = "redis.config" + DOT;
	/**
	 * Resolves to "redis.config.default.uri" for SERVER_INI. REDIS_CONFIG_URI applied to "default"
	 * builds the same string, though its template is recorded for SYSTEM_INI instead.
	 */
	public static final String REDIS_CONFIG_DEFAULT_URI = file(REDIS_CONFIG_PREFIX + REDIS_CONFIG_DEFAULT + ".uri", SERVER_INI);
	/**
	 * Any config name gives "redis.config.<name>.uri"; the recorded template is
	 * "redis.config.<<placeholder>>.uri".
	 */
	public static final Function<String, String> REDIS_CONFIG_URI = fileInfixBetween(REDIS_CONFIG_PREFIX, ".uri", SYSTEM_INI);
	/**
	 * Starts with a dot because it follows the config name directly: "default" plus this plus
	 * "timeout.millis" gives "redis.config.default.jedis-pool.timeout.millis".
	 */
	private static final String REDIS_CONFIG_JEDIS_POOL_PREFIX = ".jedis-pool" + DOT;
	/**
	 * Records "redis.config.<<placeholder>>.jedis-pool.timeout.millis" for SYSTEM_INI; the four
	 * pool functions below follow the same shape.
	 */
	public static final Function<String, String> REDIS_CONFIG_JEDIS_POOL_TIMEOUT_MILLIS = fileInfixBetween(REDIS_CONFIG_PREFIX, REDIS_CONFIG_JEDIS_POOL_PREFIX + "timeout.millis", SYSTEM_INI);
	public static final Function<String, String> REDIS_CONFIG_JEDIS_POOL_MAX_TOTAL = fileInfixBetween(REDIS_CONFIG_PREFIX, REDIS_CONFIG_JEDIS_POOL_PREFIX + "max-total", SYSTEM_INI);
	public static final Function<String, String> REDIS_CONFIG_JEDIS_POOL_MAX_IDLE = fileInfixBetween(REDIS_CONFIG_PREFIX, REDIS_CONFIG_JEDIS_POOL_PREFIX + "max-idle", SYSTEM_INI);
	public static final Function<String, String> REDIS_CONFIG_JEDIS_POOL_MIN_IDLE = fileInfixBetween(REDIS_CONFIG_PREFIX, REDIS_CONFIG_JEDIS_POOL_PREFIX + "min-idle", SYSTEM_INI);
	public static final Function<String, String> REDIS_CONFIG_JEDIS_POOL_MAX_WAIT_MILLIS = fileInfixBetween(REDIS_CONFIG_PREFIX, REDIS_CONFIG_JEDIS_POOL_PREFIX + "max-wait.millis", SYSTEM_INI);

	private static final String EVENTS_PREFIX = "events" + DOT;
	/**
	 * The events names start with "events." and are recorded for SYSTEM_INI.
	 */
	public static final String EVENTS_MODE = file(EVENTS_PREFIX + "mode", SYSTEM_INI);
	public static final String EVENTS_REDIS_CONFIG = file(EVENTS_PREFIX + "redis.config", SYSTEM_INI);
	public static final String EVENTS_TOUCHER_INTERVAL_SECS = file(EVENTS_PREFIX + "toucher.interval.secs", SYSTEM_INI);
	public static final String EVENTS_CHANNEL_EXPIRY_SECS = file(EVENTS_PREFIX + "channel-expiry.secs", SYSTEM_INI);
	public static final String EVENTS_REQUEST_EXPIRY_SECS = file(EVENTS_PREFIX + "request-expiry.secs", SYSTEM_INI);
	public static final String EVENTS_CLEANER_INTERVAL_SECS = file(EVENTS_PREFIX + "cleaner.interval.secs", SYSTEM_INI);
	/**
	 * Resolves to "events.request-vanishes-once-result-retrieved".
	 */
	public static final String EVENTS_REQUEST_VANISHES_ONCE_RESULT_RETRIEVED = file(EVENTS_PREFIX + "request-vanishes-once-result-retrieved", SYSTEM_INI);

	private static final String WEB_PREFIX = "web" + DOT;

	/**
	 * Resolves to "web.port" for SERVER_INI, while most other "web." names go to WEB_INI.
	 */
	public static final String WS_PORT = file(WEB_PREFIX + "port", SERVER_INI);

	/**
	 * "web.compression"; the next line adds ".vary" to make "web.compression.vary".
	 */
	public static final String WS_COMPRESSION = file(WEB_PREFIX + "compression", WEB_INI);
	public static final String WS_COMPRESSION_VARY = file(WEB_PREFIX + "compression.vary", WEB_INI);
	public static final String WS_COMBINE_HEADERS = file(WEB_PREFIX + "combine-headers", WEB_INI);
	public static final String WS_FORCE_PROTOCOL = file(WEB_PREFIX + "force-protocol", WEB_INI);
	public static final String WS_HTTPS_ONLY = file(WEB_PREFIX + "https-only", WEB_INI);
	public static final String WS_FORCE_HOST = file(WEB_PREFIX + "force-host", WEB_INI);
	public static final String WS_FORCE_PORT = file(WEB_PREFIX + "force-port", WEB_INI);
	public static final String WS_DISABLE_AUTHENTICATION_SCHEMES = file(WEB_PREFIX + "disable-authentication-schemes", WEB_INI);
	public static final String WS_DISABLE_DOMAIN_CREDENTIALS = file(WEB_PREFIX + "disable-domain-credentials", WEB_INI);

	/**
	 * Spelled out rather than built from WEB_PREFIX, but gives the same "web.proxy." root.
	 */
	private static final String WS_PROXY_PREFIX = "web" + DOT + "proxy" + DOT;

	/**
	 * Resolves to "web.proxy.encryption" for SERVER_INI.
	 */
	public static final String WS_PROXY_ENCRYPTION = file(WS_PROXY_PREFIX + "encryption", SERVER_INI);

	/**
	 * Has no "web." of its own; the names below join WEB_PREFIX and this, as in
	 * "web.jetty.threads-requests-min".
	 */
	private static final String WEB_JETTY_PREFIX = "jetty" + DOT;

	// Allows overriding the default min threads for requests
	public static final String WS_JETTY_THREADS_REQUESTS_MIN = file(WEB_PREFIX + WEB_JETTY_PREFIX + "threads-requests-min", SYSTEM_INI);
	// Allows overriding the default max threads for SSE
	public static final String WS_JETTY_THREADS_SSE_MAX = file(WEB_PREFIX + WEB_JETTY_PREFIX + "threads-sse-max", SYSTEM_INI);
	// The upper bound of network request acceptors
	public static final String WS_JETTY_ACCEPTORS_UPPER_BOUND = file(WEB_PREFIX + WEB_JETTY_PREFIX + "acceptors-upper-bound", SYSTEM_INI);

	/**
	 * Root of the "web.services." names used by most WEB_INI settings below.
	 */
	private static final String WS_PREFIX = WEB_PREFIX + "services" + DOT;
	/**
	 * Resolves to "web.services.enabled" for SERVER_INI.
	 */
	public static final String WEB_SERVICES_ENABLED = file(WS_PREFIX + "enabled", SERVER_INI);
	public static final String WEB_SERVICES_CONFIGURABLE_DEFAULT_VERSIONS_ENABLED = file(WS_PREFIX + "configurable-default-versions.enabled", WEB_INI);

	private static final String WS_ROOT = "root";
	private static final String WS_ROOT_PREFIX = WS_PREFIX + WS_ROOT + DOT;
	/**
	 * Resolves to "web.services.root.enabled".
	 */
	public static final String WS_ROOT_ENABLED = file(WS_ROOT_PREFIX + "enabled", WEB_INI);
	public static final String WS_ROOT_DEFAULT_VERSION = file(WS_ROOT_PREFIX + "version-default", WEB_INI);
	public static final String WS_ROOT_TPUAPU_VISIBLE = file(WS_ROOT_PREFIX + "versions.visible", WEB_INI);
	public static final String WS_ROOT_INSTALLATIONS_VISIBLE = file(WS_ROOT_PREFIX + "installations.visible", WEB_INI);

	private static final String WS_DIAGNOSTICS_PREFIX = WS_PREFIX + "diagnostics" + DOT;
	/**
	 * Resolves to "web.services.diagnostics.enabled"; the siblings add "version-default", "paths"
	 * and "cookies".
	 */
	public static final String WS_DIAGNOSTICS_ENABLED = file(WS_DIAGNOSTICS_PREFIX + "enabled", WEB_INI);
	public static final String WS_DIAGNOSTICS_DEFAULT_VERSION = file(WS_DIAGNOSTICS_PREFIX + "version-default", WEB_INI);
	public static final String WS_DIAGNOSTICS_PATHS = file(WS_DIAGNOSTICS_PREFIX + "paths", WEB_INI);
	public static final String WS_DIAGNOSTICS_COOKIES = file(WS_DIAGNOSTICS_PREFIX + "cookies", WEB_INI);

	private static final String WS_EVENTS = "events";
	private static final String WS_EVENTS_PREFIX = WS_PREFIX + WS_EVENTS + DOT;
	/**
	 * The private WS_EVENTS token is reused by the cache-control name further down.
	 */
	public static final String WS_EVENTS_ENABLED = file(WS_EVENTS_PREFIX + "enabled", WEB_INI);

	/**
	 * Public token, also reused further down to build cache-control names.
	 */
	public static final String WS_POPUPS = "popups";
	private static final String WS_POPUPS_PREFIX = WS_PREFIX + WS_POPUPS + DOT;
	public static final String WS_POPUPS_ENABLED = file(WS_POPUPS_PREFIX + "enabled", WEB_INI);
	public static final String WS_POPUPS_DEFAULT_VERSION = file(WS_POPUPS_PREFIX + "version-default", WEB_INI);

	public static final String WS_CONTAINERS = "containers";
	private static final String WS_CONTAINERS_PREFIX = WS_PREFIX + WS_CONTAINERS + DOT;
	public static final String WS_CONTAINERS_ENABLED = file(WS_CONTAINERS_PREFIX + "enabled", WEB_INI);
	/**
	 * Resolves to "web.services.containers.v1.enabled".
	 */
	public static final String WS_CONTAINERS_V1_ENABLED = file(WS_CONTAINERS_PREFIX + "v1.enabled", WEB_INI);
	public static final String WS_CONTAINERS_V2_ENABLED = file(WS_CONTAINERS_PREFIX + "v2.enabled", WEB_INI);
	public static final String WS_CONTAINERS_DEFAULT_VERSION = file(WS_CONTAINERS_PREFIX + "version-default", WEB_INI);
	public static final String WS_CONTAINERS_FILTER_OUT_AUTO_POSITION_FIELDS_ENABLED = file(WS_CONTAINERS_PREFIX + "filter-out.auto-position-fields.enabled", WEB_INI);

	/**
	 * Root "web.services.containers.instances.cache." for the cache settings below.
	 */
	private static final String WS_CONTAINERS_INSTANCES_CACHE_PREFIX = WS_CONTAINERS_PREFIX + "instances" + DOT + "cache" + DOT;
	public static final String WS_CONTAINERS_INSTANCES_CACHE_MODE = file(WS_CONTAINERS_INSTANCES_CACHE_PREFIX + "mode", WEB_INI);
	public static final String WS_CONTAINERS_INSTANCES_CACHE_COMPRESSION_ENABLED = file(WS_CONTAINERS_INSTANCES_CACHE_PREFIX + "compression.enabled", WEB_INI);
	public static final String WS_CONTAINERS_INSTANCES_CACHE_MAX_INSTANCES_PER_SESSION = file(WS_CONTAINERS_INSTANCES_CACHE_PREFIX + "max-instances.per-session", WEB_INI);
	public static final String WS_CONTAINERS_INSTANCES_CACHE_INSTANCE_EXPIRY_MINUTES = file(WS_CONTAINERS_INSTANCES_CACHE_PREFIX + "instance-expiry.minutes", WEB_INI);
	public static final String WS_CONTAINERS_INSTANCES_CACHE_REDIS_CONFIG = file(WS_CONTAINERS_INSTANCES_CACHE_PREFIX + "redis.config", WEB_INI);
	public static final String WS_CONTAINERS_INSTANCES_CACHE_MEMORY_CONCURRENCY_LEVEL = file(WS_CONTAINERS_INSTANCES_CACHE_PREFIX + "memory.concurrency-level", WEB_INI);
	public static final String WS_CONTAINERS_INSTANCES_CACHE_MEMORY_METRICS_INTERVAL_SECS = file(WS_CONTAINERS_INSTANCES_CACHE_PREFIX + "memory.metrics.interval.secs", WEB_INI);
	public static final String WS_CONTAINERS_INSTANCES_CACHE_DATABASE_CLEANER_INTERVAL_SECS = file(WS_CONTAINERS_INSTANCES_CACHE_PREFIX + "database.cleaner.interval.secs", WEB_INI);
	/**
	 * The flag also adds
	 * "web.services.containers.instances.cache.database.cleaner.loginname.nature.<<placeholder>>"
	 * and the shortname template, all for WEB_INI.
	 */
	public static final String WS_CONTAINERS_INSTANCES_CACHE_DATABASE_CLEANER_LOGIN_NAME = file(true, WS_CONTAINERS_INSTANCES_CACHE_PREFIX + "database.cleaner.loginname", WEB_INI);

	private static final String WS_IMAGES = "images";
	private static final String WS_IMAGES_PREFIX = WS_PREFIX + WS_IMAGES + DOT;
	public static final String WS_IMAGES_ENABLED = file(WS_IMAGES_PREFIX + "enabled", WEB_INI);
	/**
	 * Resolves to "web.services.images.max-image-size.megabytes".
	 */
	public static final String WS_IMAGES_MAX_IMAGE_SIZE_MEGABYTES = file(WS_IMAGES_PREFIX + "max-image-size" + DOT + "megabytes", WEB_INI);

	public static final String WS_FILEDROP = "filedrop";
	private static final String WS_FILEDROP_PREFIX = WS_PREFIX + WS_FILEDROP + DOT;
	public static final String WS_FILEDROP_ENABLED = file(WS_FILEDROP_PREFIX + "enabled", WEB_INI);
	public static final String WS_FILEDROP_DEFAULT_VERSION = file(WS_FILEDROP_PREFIX + "version-default", WEB_INI);

	public static final String WS_CONFIGURATIONS = "configurations";
	private static final String WS_CONFIGURATIONS_PREFIX = WS_PREFIX + WS_CONFIGURATIONS + DOT;
	public static final String WS_CONFIGURATIONS_ENABLED = file(WS_CONFIGURATIONS_PREFIX + "enabled", WEB_INI);
	public static final String WS_CONFIGURATIONS_DEFAULT_VERSION = file(WS_CONFIGURATIONS_PREFIX + "version-default", WEB_INI);
	/**
	 * Resolves to "web.services.configurations.cache.enabled".
	 */
	public static final String WS_CONFIGURATIONS_CACHE_ENABLED = file(WS_CONFIGURATIONS_PREFIX + "cache.enabled", WEB_INI);
	public static final String WS_CONFIGURATIONS_CACHE_CONCURRENCY_LEVEL = file(WS_CONFIGURATIONS_PREFIX + "cache.concurrency-level", WEB_INI);

	public static final String WS_AUTHENTICATION = "authentication";
	private static final String WS_AUTHENTICATION_PREFIX = WS_PREFIX + WS_AUTHENTICATION + DOT;
	public static final String WS_AUTHENTICATION_ENABLED = file(WS_AUTHENTICATION_PREFIX + "enabled", WEB_INI);
	public static final String WS_AUTHENTICATION_DEFAULT_VERSION = file(WS_AUTHENTICATION_PREFIX + "version-default", WEB_INI);
	/**
	 * Root "web.services.authentication.supported-application." for the three SERVER_INI names
	 * below.
	 */
	private static final String WS_AUTHENTICATION_SUPPORTED_APPLICATION_PREFIX = WS_AUTHENTICATION_PREFIX + "supported-application" + DOT;
	/**
	 * Resolves to "web.services.authentication.supported-application.business-objects".
	 */
	public static final String WS_AUTHENTICATION_SUPPORTED_APPLICATION_BO = file(WS_AUTHENTICATION_SUPPORTED_APPLICATION_PREFIX + "business-objects", SERVER_INI);
	public static final String WS_AUTHENTICATION_SUPPORTED_APPLICATION_PP = file(WS_AUTHENTICATION_SUPPORTED_APPLICATION_PREFIX + "people-planner", SERVER_INI);
	public static final String WS_AUTHENTICATION_SUPPORTED_APPLICATION_PP_JWT = file(WS_AUTHENTICATION_SUPPORTED_APPLICATION_PREFIX + "people-planner-jwt", SERVER_INI);

	public static final String WS_ENVIRONMENT = "environment";
	private static final String WS_ENVIRONMENT_PREFIX = WS_PREFIX + WS_ENVIRONMENT + DOT;
	public static final String WS_ENVIRONMENT_ENABLED = file(WS_ENVIRONMENT_PREFIX + "enabled", WEB_INI);
	public static final String WS_ENVIRONMENT_DEFAULT_VERSION = file(WS_ENVIRONMENT_PREFIX + "version-default", WEB_INI);

	public static final String WS_USER_SETTINGS = "user-settings";
	private static final String WS_USER_SETTINGS_PREFIX = WS_PREFIX + WS_USER_SETTINGS + DOT;
	public static final String WS_USER_SETTINGS_ENABLED = file(WS_USER_SETTINGS_PREFIX + "enabled", WEB_INI);
	public static final String WS_USER_SETTINGS_DEFAULT_VERSION = file(WS_USER_SETTINGS_PREFIX + "version-default", WEB_INI);

	private static final String CLIENT_PREFIX = "client" + DOT;
	/**
	 * Public token used twice: under "client." for CLIENT_ANALYZER_PREFIX and under
	 * "web.services." for WS_ANALYZER_PREFIX.
	 */
	public static final String WS_ANALYZER = "analyzer";
	private static final String CLIENT_ANALYZER_PREFIX = CLIENT_PREFIX + WS_ANALYZER + DOT;
	private static final String WS_ANALYZER_PREFIX = WS_PREFIX + WS_ANALYZER + DOT;
	public static final String WS_ANALYZER_ENABLED = file(WS_ANALYZER_PREFIX + "enabled", WEB_INI);
	public static final String WS_ANALYZER_DEFAULT_VERSION = file(WS_ANALYZER_PREFIX + "version-default", WEB_INI);

	public static final String WS_ANALYZER_RUN_TIMEOUT_MILLIS = file(true, WS_ANALYZER_PREFIX + "run-timeout-millis", WEB_INI);

	/**
	 * The name is "web.services.analyzer.run-cancellation-seconds".
	 */
	public static final String WS_ANALYZER_RUN_CANCELLATION_TIMEOUT_SECONDS = file(true, WS_ANALYZER_PREFIX + "run-cancellation-seconds", WEB_INI);
	public static final String WS_ANALYZER_STREAMING_RUN_CANCELLATION_TIMEOUT_SECONDS = file(true, WS_ANALYZER_PREFIX + "streaming-run-cancellation-seconds", WEB_INI);
	public static final String WS_ANALYZER_RUN_ORPHAN_SCALE_FACTOR = file(true, WS_ANALYZER_PREFIX + "run-orphan-scale-factor", WEB_INI);
	public static final String WS_ANALYZER_RUN_CANCELLATION_POLL_INTERVAL_SECONDS = file(true, WS_ANALYZER_PREFIX + "run-cancellation-poll-interval-seconds", WEB_INI);
	public static final String WS_ANALYZER_STREAMING_RUN_CANCELLATION_POLL_INTERVAL_SECONDS = file(true, WS_ANALYZER_PREFIX + "streaming-run-cancellation-poll-interval-seconds", WEB_INI);
	public static final String WS_ANALYZER_RUN_MAX_NO_OF_RECORDS = file(true, WS_ANALYZER_PREFIX + "run-max-no-of-records", WEB_INI);
	public static final String WS_ANALYZER_STREAMING_RUN_MAX_NO_OF_RECORDS = file(true, WS_ANALYZER_PREFIX + "streaming-run-max-no-of-records", WEB_INI);
	public static final String WS_ANALYZER_RUN_MAX_NO_OF_CONCURRENT_REPORT_RUNS = file(true, WS_ANALYZER_PREFIX + "run-max-no-of-concurrent-report-runs", WEB_INI);
	public static final String WS_ANALYZER_STREAMING_MAX_NO_OF_CONCURRENT_STREAMING_REPORT_RUNS = file(true, WS_ANALYZER_PREFIX + "streaming-max-no-of-concurrent-streaming-report-runs", WEB_INI);
	public static final String WS_ANALYZER_REPORT_TEMPLATE_CACHE_TIMEOUT_SECONDS = file(true, WS_ANALYZER_PREFIX + "report-template-cache-timeout-seconds", WEB_INI);
	public static final String WS_ANALYZER_REPORT_PREVIEW_NO_CURSOR_DATA_CACHE_TIMEOUT_SECONDS = file(true, WS_ANALYZER_PREFIX + "report-preview-no-cursor-data-cache-timeout-seconds", WEB_INI);
	public static final String WS_ANALYZER_REPORT_RUN_CACHE_TIMEOUT_SECONDS = file(true, WS_ANALYZER_PREFIX + "report-run-cache-timeout-seconds", WEB_INI);

	/**
	 * Resolves to "web.services.analyzer.report-run-purge-interval-seconds".
	 */
	public static final String WS_ANALYZER_REPORT_RUN_PURGE_INTERVAL_SECONDS = file(true, WS_ANALYZER_PREFIX + "report-run-purge-interval-seconds", WEB_INI);

	/**
	 * Resolves to "web.services.analyzer.report-run-database-keep-seconds".
	 */
	public static final String WS_ANALYZER_REPORT_RUN_DATABASE_KEEP_SECONDS = file(true, WS_ANALYZER_PREFIX + "report-run-database-keep-seconds", WEB_INI);
	public static final String WS_ANALYZER_REPORT_RUN_DATABASE_TIMEOUT_SECONDS = file(true, WS_ANALYZER_PREFIX + "report-run-database-timeout-seconds", WEB_INI);
	public static final String WS_ANALYZER_REPORT_RUN_DATABASE_PURGE_UNTIL_ENTRIES = file(true, WS_ANALYZER_PREFIX + "report-run-database-purge-until-entries", WEB_INI);
	public static final String WS_ANALYZER_REPORT_RUN_DATABASE_PURGE_WHEN_ENTRIES = file(true, WS_ANALYZER_PREFIX + "report-run-database-purge-when-entries", WEB_INI);

	/**
	 * SERVER_INI is listed, so it receives "client.analyzer.open-analyzer-links-in" alone, and
	 * CLIENT_INI receives only the nature and shortname templates.
	 */
	public static final String CLIENT_ANALYZER_REPORT_OPEN_ANALYZER_LINKS_IN = file(true, CLIENT_ANALYZER_PREFIX + "open-analyzer-links-in", SERVER_INI, CLIENT_INI);

	/**
	 * Resolves to "web.services.analyzer.rpc-stream-chunk-size".
	 */
	public static final String WS_ANALYZER_REPORT_RPC_STREAM_CHUNK_SIZE = file(true, WS_ANALYZER_PREFIX + "rpc-stream-chunk-size", WEB_INI);
	public static final String WS_ANALYZER_REPORT_CS_STREAM_PIPE_SIZE = file(true, WS_ANALYZER_PREFIX + "cs-stream-pipe-size", WEB_INI);
	public static final String WS_ANALYZER_REPORT_CS_STREAM_PIPE_TIMEOUT_SECONDS = file(true, WS_ANALYZER_PREFIX + "cs-stream-pipe-timeout-seconds", WEB_INI);

	public static final String WS_LOGGING = "logging";
	/**
	 * Public, unlike most prefixes, so other code can build names under "web.services.logging.".
	 */
	public static final String WS_LOGGING_PREFIX = WS_PREFIX + WS_LOGGING + DOT;
	public static final String WS_LOGGING_ENABLED = file(WS_LOGGING_PREFIX + "enabled", WEB_INI);
	public static final String WS_LOGGING_DEFAULT_VERSION = file(WS_LOGGING_PREFIX + "version-default", WEB_INI);

	public static final String WS_MESSAGES = "messages";
	/**
	 * Public root "web.services.messages.".
	 */
	public static final String WS_MESSAGES_PREFIX = WS_PREFIX + WS_MESSAGES + DOT;
	public static final String WS_MESSAGES_ENABLED = file(WS_MESSAGES_PREFIX + "enabled", WEB_INI);
	public static final String WS_MESSAGES_DEFAULT_VERSION = file(WS_MESSAGES_PREFIX + "version-default", WEB_INI);

	/**
	 * Shared segment "cache."; WS_CACHE_PREFIX and CACHE_CONTROL_POSTFIX build on it.
	 */
	private static final String CACHE_POSTFIX = "cache" + DOT;
	private static final String WS_CACHE_PREFIX = WS_PREFIX + CACHE_POSTFIX;
	/**
	 * Resolves to "web.services.forwarded-base-path", outside the cache group despite its
	 * position.
	 */
	public static final String WS_FORWARDED_BASE_PATH = file(WS_PREFIX + "forwarded-base-path", WEB_INI);

	/**
	 * Resolves to "web.services.cache.vary".
	 */
	public static final String WS_VARY = file(WS_CACHE_PREFIX + "vary", WEB_INI);

	/**
	 * Private and not used by the names that follow.
	 */
	private static final String CACHE_CONTROL_POSTFIX = CACHE_POSTFIX + "cache-control" + DOT;
	/**
	 * Root "web.services.cache.cache-control." for the per-service cache-control names.
	 */
	private static final String WS_CACHE_CONTROL_PREFIX = WS_CACHE_PREFIX + "cache-control" + DOT;

	/**
	 * Reuses the public token: "web.services.cache.cache-control.configurations".
	 */
	public static final String WS_CONFIGURATIONS_CACHE_CONTROL = file(WS_CACHE_CONTROL_PREFIX + WS_CONFIGURATIONS, WEB_INI);
	public static final String WS_USER_SETTINGS_CACHE_CONTROL = file(WS_CACHE_CONTROL_PREFIX + WS_USER_SETTINGS, WEB_INI);
	/**
	 * Resolves to "web.services.cache.cache-control.events.delayed-result".
	 */
	public static final String WS_EVENTS_DELAYED_RESULT_CACHE_CONTROL = file(WS_CACHE_CONTROL_PREFIX + WS_EVENTS + DOT + "delayed-result", WEB_INI);
	/**
	 * The literal supplies its own dot: "web.services.cache.cache-control.images.image".
	 */
	public static final String WS_IMAGES_IMAGE_CACHE_CONTROL = file(WS_CACHE_CONTROL_PREFIX + WS_IMAGES + ".image", WEB_INI);
	public static final String WS_FILEDROP_CACHE_CONTROL = file(WS_CACHE_CONTROL_PREFIX + WS_FILEDROP, WEB_INI);

	/**
	 * Resolves to "web.services.cache.cache-control.reconnect".
	 */
	public static final String WS_RECONNECT_CACHE_CONTROL = file(WS_CACHE_CONTROL_PREFIX + "reconnect", WEB_INI);

	/**
	 * Root "web.services.analyzer.cache.cache-control." for the analyzer cache-control names.
	 */
	private static final String WS_ANALYZER_CACHE_CONTROL_PREFIX = WS_ANALYZER_PREFIX + "cache" + DOT + "cache-control" + DOT;

	public static final String WS_ANALYZER_DEFAULT_CACHE_CONTROL = file(WS_ANALYZER_CACHE_CONTROL_PREFIX + "default", WEB_INI);
	/**
	 * Inserts after "web.services.analyzer.": "x" gives
	 * "web.services.analyzer.x.cache.cache-control.default". The template is recorded for WEB_INI;
	 * the other analyzer cache-control functions work the same way.
	 */
	public static final Function<String, String> WS_ANALYZER_DEFAULT_CACHE_CONTROL_FUNC = fileInfixAfter(WS_ANALYZER_DEFAULT_CACHE_CONTROL, WS_ANALYZER_PREFIX, WEB_INI);

	public static final String WS_ANALYZER_REPORT_CACHE_CONTROL = file(WS_ANALYZER_CACHE_CONTROL_PREFIX + "report", WEB_INI);
	public static final Function<String, String> WS_ANALYZER_REPORT_CACHE_CONTROL_FUNC = fileInfixAfter(WS_ANALYZER_REPORT_CACHE_CONTROL, WS_ANALYZER_PREFIX, WEB_INI);

	public static final String WS_ANALYZER_REPORT_TEMPLATE_CACHE_CONTROL = file(WS_ANALYZER_CACHE_CONTROL_PREFIX + "report-template", WEB_INI);
	public static final Function<String, String> WS_ANALYZER_REPORT_TEMPLATE_CACHE_CONTROL_FUNC = fileInfixAfter(WS_ANALYZER_REPORT_TEMPLATE_CACHE_CONTROL, WS_ANALYZER_PREFIX, WEB_INI);

	/**
	 * Resolves to "web.services.analyzer.cache.cache-control.report-run-mirdo-data".
	 */
	public static final String WS_ANALYZER_REPORT_MIRDO_RUN_DATA_CACHE_CONTROL = file(WS_ANALYZER_CACHE_CONTROL_PREFIX + "report-run-mirdo-data", WEB_INI);
	public static final Function<String, String> WS_ANALYZER_REPORT_MIRDO_RUN_DATA_CACHE_CONTROL_FUNC = fileInfixAfter(WS_ANALYZER_REPORT_MIRDO_RUN_DATA_CACHE_CONTROL, WS_ANALYZER_PREFIX, WEB_INI);

	public static final String WS_ANALYZER_REPORT_MIRDO_PREVIEW_DATA_CACHE_CONTROL = file(WS_ANALYZER_CACHE_CONTROL_PREFIX + "report-preview-mirdo-data", WEB_INI);
	public static final Function<String, String> WS_ANALYZER_REPORT_MIRDO_PREVIEW_DATA_CACHE_CONTROL_FUNC = fileInfixAfter(WS_ANALYZER_REPORT_MIRDO_PREVIEW_DATA_CACHE_CONTROL, WS_ANALYZER_PREFIX, WEB_INI);

	private static final String WS_CACHE_CONTROL_CONTAINERS_PREFIX = WS_CACHE_CONTROL_PREFIX + WS_CONTAINERS + DOT;
	public static final String WS_CACHE_CONTROL_CONTAINERS_ENDPOINT = file(WS_CACHE_CONTROL_CONTAINERS_PREFIX + "endpoint", WEB_INI);
	public static final String WS_CACHE_CONTROL_CONTAINERS_OVERVIEW = file(WS_CACHE_CONTROL_CONTAINERS_PREFIX + "overview", WEB_INI);
	public static final String WS_CACHE_CONTROL_CONTAINERS_SPECIFICATION = file(WS_CACHE_CONTROL_CONTAINERS_PREFIX + "specification", WEB_INI);
	public static final String WS_CACHE_CONTROL_CONTAINERS_FILTER = file(WS_CACHE_CONTROL_CONTAINERS_PREFIX + "filter", WEB_INI);
	public static final String WS_CACHE_CONTROL_CONTAINERS_DATA = file(WS_CACHE_CONTROL_CONTAINERS_PREFIX + "data", WEB_INI);
	public static final String WS_CACHE_CONTROL_CONTAINERS_POPUP = file(WS_CACHE_CONTROL_CONTAINERS_PREFIX + "popup", WEB_INI);
	public static final String WS_CACHE_CONTROL_CONTAINERS_INIT = file(WS_CACHE_CONTROL_CONTAINERS_PREFIX + "init", WEB_INI);
	public static final String WS_CACHE_CONTROL_CONTAINERS_DELETED_NO_CONTENT = file(WS_CACHE_CONTROL_CONTAINERS_PREFIX + "deleted-no-content", WEB_INI);
	/**
	 * Named differently from its neighbours but registered under the same "containers."
	 * cache-control root: "web.services.cache.cache-control.containers.error".
	 */
	public static final String WS_CONTAINERS_ERROR_CACHE_CONTROL = file(WS_CACHE_CONTROL_CONTAINERS_PREFIX + "error", WEB_INI);

	public static final String WS_AUTHENTICATION_CACHE_CONTROL = file(WS_CACHE_CONTROL_PREFIX + WS_AUTHENTICATION, WEB_INI);
	public static final String WS_ENVIRONMENT_CACHE_CONTROL = file(WS_CACHE_CONTROL_PREFIX + WS_ENVIRONMENT, WEB_INI);

	private static final String WEBDAEMON_PREFIX = "webdaemon" + DOT;

	/**
	 * Resolves to "webdaemon.port" for SERVER_INI.
	 */
	public static final String WEBDAEMON_CGI_PORT = file(WEBDAEMON_PREFIX + "port", SERVER_INI);

	private static final String METRICS_PREFIX = "metrics" + DOT;
	private static final String METRICS_CSV_PREFIX = METRICS_PREFIX + "csv" + DOT;

	public static final String METRICS_CSV_ENABLED = file(METRICS_CSV_PREFIX + "enabled", LOGGING_INI);
	/**
	 * Inserts after "metrics.csv.": "db" gives "metrics.csv.db.enabled"; the template
	 * "metrics.csv.<<placeholder>>.enabled" is recorded for LOGGING_INI.
	 */
	public static final Function<String, String> METRICS_CSV_ENABLED_FUNC = fileInfixAfter(METRICS_CSV_ENABLED, METRICS_CSV_PREFIX, LOGGING_INI);

	public static final String METRICS_CSV_LOCATION = file(METRICS_CSV_PREFIX + "location", LOGGING_INI);
	public static final Function<String, String> METRICS_CSV_LOCATION_FUNC = fileInfixAfter(METRICS_CSV_LOCATION, METRICS_CSV_PREFIX, LOGGING_INI);

	public static final String METRICS_CSV_PERIOD = file(METRICS_CSV_PREFIX + "period", LOGGING_INI);
	public static final Function<String, String> METRICS_CSV_PERIOD_FUNC = fileInfixAfter(METRICS_CSV_PERIOD, METRICS_CSV_PREFIX, LOGGING_INI);

	public static final String METRICS_CSV_ROLLING_POLICY_SCHEDULE_DEFAULT = "0 0 * * MON"; //Monday every week at midnight
	/**
	 * Resolves to "metrics.csv.rolling-policy.scheduling-pattern"; the function below inserts
	 * after "metrics.csv." as well.
	 */
	public static final String METRICS_CSV_ROLLING_POLICY_SCHEDULE = file(METRICS_CSV_PREFIX + "rolling-policy.scheduling-pattern", LOGGING_INI);
	public static final Function<String, String> METRICS_CSV_ROLLING_POLICY_SCHEDULE_FUNC = fileInfixAfter(METRICS_CSV_ROLLING_POLICY_SCHEDULE, METRICS_CSV_PREFIX, LOGGING_INI);

	private static final String SERVER_DEBUG_PREFIX = SERVER_PREFIX + "debug" + DOT;
	public static final String SERVER_DEBUG_ENABLED = file(SERVER_DEBUG_PREFIX + "enabled", LOGGING_INI);
	public static final String SERVER_DEBUG_SEND_TO_LOGBACK = file(SERVER_DEBUG_PREFIX + "send-to-logback", LOGGING_INI);
	/**
	 * Ends in a colon rather than a dot, so logger names follow directly:
	 * "server.debug.logger:com.example".
	 */
	public static final String SERVER_DEBUG_LOGGER_PREFIX = SERVER_DEBUG_PREFIX + "logger" + ":";
	/**
	 * Records "server.debug.logger:<<placeholder>>" for LOGGING_INI.
	 */
	public static final Function<String, String> SERVER_DEBUG_LOGGER_FUNC = filePostfix(SERVER_DEBUG_LOGGER_PREFIX, LOGGING_INI);
	public static final String SERVER_DEBUG_FILTERS_PREFIX = SERVER_DEBUG_PREFIX + "filters" + DOT;
	/**
	 * Records "server.debug.filters.<<placeholder>>" for LOGGING_INI.
	 */
	public static final Function<String, String> SERVER_DEBUG_FILTER_FUNC = filePostfix(SERVER_DEBUG_FILTERS_PREFIX, LOGGING_INI);
	// NOTE: no .ini file access
	public static final String ZALRALIX_LOG_DIR = "zalralix.log.directory";
	/**
	 * Root "log." for the logging configuration and monitor names.
	 */
	private static final String LOG_PREFIX = "log" + DOT;

	public static final String LOG_CONFIG = file(LOG_PREFIX + "config", LOGGING_INI);
	/**
	 * Built from the full name, so it resolves to "log.config.reload-interval".
	 */
	public static final String LOG_CONFIG_RELOAD_INTERVAL = file(LOG_CONFIG + ".reload-interval", LOGGING_INI);
	// NOTE: no .ini file access
	public static final String DEFAULT_LOG_CONFIG = "settings/logback.xml";

	private static final String LOG_MONITOR_PREFIX = LOG_PREFIX + "monitor" + DOT;
	public static final String LOG_MONITOR_ENABLED = fileExport(LOG_MONITOR_PREFIX + "enabled", MONITOR_INI);
	public static final String LOG_MONITOR_MDC_KEYS = fileExport(LOG_MONITOR_PREFIX + "mdc-keys", MONITOR_INI);
	public static final String LOG_MONITOR_AUDIT = fileExport(LOG_MONITOR_PREFIX + "audit", MONITOR_INI);
	public static final String LOG_MONITOR_INCLUDE = fileExport(LOG_MONITOR_PREFIX + "include", MONITOR_INI);
	public static final String LOG_MONITOR_EXCLUDE = fileExport(LOG_MONITOR_PREFIX + "exclude", MONITOR_INI);
	public static final String LOG_MONITOR_TIME_FORMAT = fileExport(LOG_MONITOR_PREFIX + "time-format", MONITOR_INI);
	public static final String LOG_MONITOR_TIME_UNIT = fileExport(LOG_MONITOR_PREFIX + "time-unit", MONITOR_INI);
	public static final String LOG_MONITOR_MINIMUM_TIME = fileExport(LOG_MONITOR_PREFIX + "minimum-time", MONITOR_INI);
	public static final String LOG_MONITOR_MINIMUM_EXIT_TIME = fileExport(LOG_MONITOR_PREFIX + "minimum-exit-time", MONITOR_INI);
	public static final String LOG_MONITOR_MAX_LENGTH = fileExport(LOG_MONITOR_PREFIX + "maximum-value-length", MONITOR_INI);

	/**
	 * Root "log.monitor.server." for the server-side monitor names.
	 */
	private static final String LOG_MONITOR_SERVER_PREFIX = LOG_MONITOR_PREFIX + "server" + DOT;
	public static final String LOG_MONITOR_SERVER_ENABLED = fileExport(LOG_MONITOR_SERVER_PREFIX + "enabled", MONITOR_INI);
	public static final String LOG_MONITOR_SERVER_PUSH = fileExport(LOG_MONITOR_SERVER_PREFIX + "push", MONITOR_INI);
	public static final String LOG_MONITOR_SERVER_INCLUDE = fileExport(LOG_MONITOR_SERVER_PREFIX + "include", MONITOR_INI);
	public static final String LOG_MONITOR_SERVER_MINIMUM_TIME = fileExport(LOG_MONITOR_SERVER_PREFIX + "minimum-time", MONITOR_INI);
	public static final String LOG_MONITOR_SERVER_ALL_ENTRIES = fileExport(LOG_MONITOR_SERVER_PREFIX + "all-entries", MONITOR_INI);

	private static final String OTEL_PREFIX = "otel" + DOT;

	public static final String OTEL_ENABLED = file(OTEL_PREFIX + "enabled", LOGGING_INI);
	public static final String OTEL_URI = file(OTEL_PREFIX + "uri", LOGGING_INI);
	/**
	 * Recorded for both SERVER_INI and LOGGING_INI; the other otel names go to LOGGING_INI only.
	 */
	public static final String OTEL_SERVICE_NAME = file(OTEL_PREFIX + "service-name", SERVER_INI, LOGGING_INI);
	public static final String OTEL_SERVICE_VERSION = file(OTEL_PREFIX + "service-version", LOGGING_INI);
	public static final String OTEL_TRACES_ENABLED = file(OTEL_PREFIX + "traces.enabled", LOGGING_INI);
	public static final String OTEL_METRICS_ENABLED = file(OTEL_PREFIX + "metrics.enabled", LOGGING_INI);
	public static final String OTEL_METRICS_MONITOR_LOGGERS = file(OTEL_PREFIX + "metrics.monitor-loggers", LOGGING_INI);
	public static final String OTEL_LOGS_ENABLED = file(OTEL_PREFIX + "logs.enabled", LOGGING_INI);
	private static final String OTEL_LOGS_ATTRIBUTES_PREFIX = OTEL_PREFIX + "logs.attributes" + DOT;
	/**
	 * Resolves to "otel.logs.attributes.code".
	 */
	public static final String OTEL_LOGS_ATTRIBUTES_CODE = file(OTEL_LOGS_ATTRIBUTES_PREFIX + "code", LOGGING_INI);
	public static final String OTEL_LOGS_ATTRIBUTES_KEY_VALUE_PAIRS = file(OTEL_LOGS_ATTRIBUTES_PREFIX + "key-value-pairs", LOGGING_INI);
	public static final String OTEL_LOGS_ATTRIBUTES_MDC = file(OTEL_LOGS_ATTRIBUTES_PREFIX + "mdc", LOGGING_INI);

	private static final String LOGBACK_PREFIX = "logback" + DOT;
	/**
	 * Resolves to "logback.prudent".
	 */
	public static final String LOGBACK_PRUDENT = file(LOGBACK_PREFIX + "prudent", LOGGING_INI);

	// this is not an actual system property, so we do nothing
	public static final String LOGBACK_APPENDER_PREFIX = LOGBACK_PREFIX + "appender" + ":";
	/**
	 * Token placed after the appender name by the function below.
	 */
	public static final String LOGBACK_APPENDER_FILENAME = "file";
	/**
	 * No separator is inserted around the appender name: "main." gives
	 * "logback.appender:main.file", while "main" gives "logback.appender:mainfile". The template
	 * "logback.appender:<<placeholder>>file" is recorded for LOGGING_INI.
	 */
	public static final Function<String, String> LOGBACK_APPENDER_FILENAME_FUNC = fileInfixBetween(LOGBACK_APPENDER_PREFIX, LOGBACK_APPENDER_FILENAME, LOGGING_INI);
	public static final String LOGBACK_APPENDER_ROLLING_PATTERN = "rolling-pattern";
	/**
	 * Same shape: "main." gives "logback.appender:main.rolling-pattern".
	 */
	public static final Function<String, String> LOGBACK_APPENDER_ROLLING_PATTERN_FUNC = fileInfixBetween(LOGBACK_APPENDER_PREFIX, LOGBACK_APPENDER_ROLLING_PATTERN, LOGGING_INI);
	public static final String LOGBACK_APPENDER_LAYOUT_PATTERN = "layout-pattern";
	public static final Function<String, String> LOGBACK_APPENDER_LAYOUT_PATTERN_FUNC = fileInfixBetween(LOGBACK_APPENDER_PREFIX, LOGBACK_APPENDER_LAYOUT_PATTERN, LOGGING_INI);
	public static final String LOGBACK_APPENDER_PRUDENT = "prudent";
	public static final Function<String, String> LOGBACK_APPENDER_PRUDENT_FUNC = fileInfixBetween(LOGBACK_APPENDER_PREFIX, LOGBACK_APPENDER_PRUDENT, LOGGING_INI);

	// this is not an actual system property, so we do nothing
	public static final String LOGBACK_LOGGER_PREFIX = LOGBACK_PREFIX + "logger" + ":";
	/**
	 * Records "logback.logger:<<placeholder>>"; "root" gives "logback.logger:root".
	 */
	public static final Function<String, String> LOGBACK_LOGGER_NAME_FUNC = filePostfix(LOGBACK_LOGGER_PREFIX, LOGGING_INI);

	private static final String MPM_PREFIX = "mpm" + DOT;
	public static final String MPM_ENABLED = file(MPM_PREFIX + "enabled", MPM_INI);

	private static final String MPM_XML_PREFIX = MPM_PREFIX + "xml" + DOT;
	/**
	 * Resolves to "mpm.xml.enabled" for MPM_INI.
	 */
	public static final String MPM_XML_ENABLED = file(MPM_XML_PREFIX + "enabled", MPM_INI);
	public static final String MPM_XML_LOCATION = file(MPM_XML_PREFIX + "location", MPM_INI);

	private static final String MPM_SERVER_PREFIX = MPM_PREFIX + "server" + DOT;
	public static final String MPM_SERVER_ALL_PROBES = file(MPM_SERVER_PREFIX + "all-probes", MPM_INI);

	/**
	 * Records "mpm.filters.<<placeholder>>"; "x" gives "mpm.filters.x".
	 */
	public static final Function<String, String> MPM_FILTER_FUNC = filePostfix("mpm.filters" + DOT, MPM_INI);

	public static final String MPM_MAX_ENTRIES = fileExport(MPM_PREFIX + "max-entries", MPM_INI);
	public static final String MPM_MAX_STRING_LENGTH = fileExport(MPM_PREFIX + "max-string-length", MPM_INI);
	public static final String MPM_STRING_CACHE_LIMIT = fileExport(MPM_PREFIX + "string-cache-limit", MPM_INI);

	private static final String SYSTEM_PREFIX = "system" + DOT;
	private static final String NATURE = "nature";
	private static final String MAINTENANCE = "maintenance";

	private static final String NATURE_PREFIX = NATURE + DOT;
	/**
	 * Built only from literal constants, so it is a compile-time constant and can be read by
	 * addNatureShortnameConf during earlier static initializers.
	 */
	public static final String NATURE_POSTPREFIX = DOT + NATURE_PREFIX;

	/**
	 * Resolves to "system.nature" for SYSTEM_INI.
	 */
	public static final String SYSTEM_NATURE = file(SYSTEM_PREFIX + NATURE, SYSTEM_INI);
	/**
	 * Records "system.nature.<<placeholder>>"; "x" gives "system.nature.x".
	 */
	public static final Function<String, String> SYSTEM_NATURE_PREFIX = filePostfix(SYSTEM_NATURE + DOT, SYSTEM_INI);

	/**
	 * Flag unset, so both SERVER_INI and SYSTEM_INI receive "system.maintenance".
	 */
	public static final String SYSTEM_MAINTENANCE = file(SYSTEM_PREFIX + MAINTENANCE, SERVER_INI, SYSTEM_INI);

	/**
	 * Resolves to "system.maintenance.user.notifications.disabled".
	 */
	public static final String SYSTEM_MAINTENANCE_NOTIFICATIONS_DISABLED = file(SYSTEM_MAINTENANCE + DOT + "user" + DOT + "notifications" + DOT + "disabled", SYSTEM_INI);

	private static final String SYSTEM_MESSAGES_PREFIX = SYSTEM_PREFIX + "messages" + DOT;
	/**
	 * Resolves to "system.messages.threads.max".
	 */
	public static final String SYSTEM_MESSAGES_THREADS_MAX = file(SYSTEM_MESSAGES_PREFIX + "threads.max", SYSTEM_INI);
	public static final String SYSTEM_MESSAGES_THREADS_WAIT = file(SYSTEM_MESSAGES_PREFIX + "threads.wait", SYSTEM_INI);
	public static final String SYSTEM_MESSAGES_LOCKS_DELETE_ON_UNLOCK = file(SYSTEM_MESSAGES_PREFIX + "locks.delete-on-unlock", SYSTEM_INI);

	public static final String SYSTEM_MPL_REPORT_ALL_SYNTAX_ERRORS = file(SYSTEM_PREFIX + "mpl.report-all-syntax-errors", SYSTEM_INI);

	private static final String MAIL_SERVER_PREFIX = "mailserver" + DOT;
	/**
	 * SERVER_INI takes the plain name, and MAIL_INI takes only the nature and shortname templates
	 * of "mailserver.address".
	 */
	public static final String MAIL_SERVER_ADRESS = file(true, MAIL_SERVER_PREFIX + "address", SERVER_INI, MAIL_INI);

	private static final String EMAIL_PREFIX = "email" + DOT;
	/**
	 * Only MAIL_INI is listed, so it gets the plain name "email.to" and both templates.
	 */
	public static final String EMAIL_TO = file(true, EMAIL_PREFIX + "to", MAIL_INI);
	/**
	 * SERVER_INI gets "email.from.default"; MAIL_INI gets only its templates. BATCH_EMAIL_FROM
	 * reuses this full name.
	 */
	public static final String EMAIL_FROM = file(true, EMAIL_PREFIX + "from" + DOT + "default", SERVER_INI, MAIL_INI);
	public static final String EMAIL_CHARSET = file(true, EMAIL_PREFIX + "charset", MAIL_INI);

	public static final String FILE_PATH = publicTokenPart("filepath");
	private static final String FILEPATH_PREFIX = FILE_PATH + DOT;
	/**
	 * The template "filepath.<<placeholder>>" and, through the flag, its nature and shortname
	 * forms are recorded for EXTENSION_INI.
	 */
	public static final Function<String, String> FILEPATH_FUNC = filePostfix(true, FILEPATH_PREFIX, EXTENSION_INI);

	public static final String URL = publicTokenPart("url");
	private static final String URL_PREFIX = URL + DOT;
	/**
	 * Records "url.<<placeholder>>" plus its nature and shortname forms for EXTENSION_INI.
	 */
	public static final Function<String, String> URL_FUNC = filePostfix(true, URL_PREFIX, EXTENSION_INI);

	public static final String PROPERTY = publicTokenPart("property");
	private static final String PROPERTY_PREFIX = PROPERTY + DOT;
	/**
	 * Records "property.<<placeholder>>" plus its nature and shortname forms for EXTENSION_INI.
	 */
	public static final Function<String, String> PROPERTY_FUNC = filePostfix(true, PROPERTY_PREFIX, EXTENSION_INI);

	private static final String BATCH_PREFIX = "batch" + DOT;
	private static final String BATCH_SANITY_PREFIX = BATCH_PREFIX + "sanity" + DOT;
	private static final String BATCH_SANITY_EMAIL_PREFIX = BATCH_SANITY_PREFIX + "email" + DOT;
	/**
	 * Resolves to "batch.sanity.email.resend-error.interval"; the flag adds both templates in
	 * BATCH_INI.
	 */
	public static final String BATCH_SANITY_EMAIL_RESEND_ERROR_INTERVAL = file(true, BATCH_SANITY_EMAIL_PREFIX + "resend-error.interval", BATCH_INI);
	public static final String BATCH_SANITY_EMAIL_OK_STARTUP = file(true, BATCH_SANITY_EMAIL_PREFIX + "announce-okay-startup", BATCH_INI);
	public static final String BATCH_SANITY_EMAIL_DISABLED = file(true, BATCH_SANITY_EMAIL_PREFIX + "disabled", BATCH_INI);
	/**
	 * Non-public; resolves to "batch.sanity.errors.disabled" without templates.
	 */
	public static final String BATCH_SANITY_ERROR_DISABLED_NON_PUBLIC = fileNonPublic(BATCH_SANITY_PREFIX + "errors" + DOT + "disabled", BATCH_INI);

	private static final String BATCH_ADMINISTRATOR_PREFIX = BATCH_PREFIX + "administrator" + DOT;
	public static final String BATCH_LOGINNAME = file(true, BATCH_ADMINISTRATOR_PREFIX + "loginname", BATCH_INI);
	public static final String BATCH_LOCALE = file(true, BATCH_ADMINISTRATOR_PREFIX + "locale", BATCH_INI);
	/**
	 * Non-public; resolves to "batch.sanity.disabled".
	 */
	public static final String BATCH_SANITY_DISABLED_NON_PUBLIC = fileNonPublic(BATCH_SANITY_PREFIX + "disabled", BATCH_INI);
	/**
	 * Resolves to "batch.administrator.email.to". SERVER_INI gets the plain name, and BATCH_INI
	 * gets only its templates.
	 */
	public static final String BATCH_ADMINISTRATOR_MAIL_TO = file(true, BATCH_ADMINISTRATOR_PREFIX + EMAIL_PREFIX + "to", SERVER_INI, BATCH_INI);
	public static final String BATCH_ADMINISTRATOR_MAIL_CC = file(true, BATCH_ADMINISTRATOR_PREFIX + EMAIL_PREFIX + "cc", BATCH_INI);
	public static final String BATCH_ADMINISTRATOR_MAIL_BCC = file(true, BATCH_ADMINISTRATOR_PREFIX + EMAIL_PREFIX + "bcc", BATCH_INI);

	private static final String BATCH_DATABASE_PREFIX = BATCH_PREFIX + "database" + DOT;
	/**
	 * Joins "batch." with the full server name: "batch.server.max".
	 */
	public static final String BATCH_SERVER_MAX = file(BATCH_PREFIX + SERVER_MAX, BATCH_INI);

	/**
	 * Resolves to "batch.database.shortnames"; the exclude name below extends it to
	 * "batch.database.shortnames.exclude".
	 */
	public static final String BATCH_SHORTNAMES = file(BATCH_DATABASE_PREFIX + "shortnames", BATCH_INI);
	private static final String BATCH_SHORTNAMES_PREFIX = BATCH_SHORTNAMES + DOT;
	public static final String BATCH_EXCLUDE_SHORTNAMES = file(BATCH_SHORTNAMES_PREFIX + "exclude", BATCH_INI);

	private static final String PRINCIPAL_RETRIES_PREFIX = "principal" + DOT + "retries" + DOT;
	private static final String POLL = "poll";
	/**
	 * Resolves to "batch.principal.retries.count"; the next line gives
	 * "batch.principal.retries.poll".
	 */
	public static final String BATCH_GET_PRINCIPAL_RETRIES = file(BATCH_PREFIX + PRINCIPAL_RETRIES_PREFIX + "count", BATCH_INI);
	public static final String BATCH_GET_PRINCIPAL_POLL = file(BATCH_PREFIX + PRINCIPAL_RETRIES_PREFIX + POLL, BATCH_INI);

	private static final String DELAY = "delay";
	private static final String DELAY_PREFIX = DELAY + DOT;
	private static final String LOGIN_PREFIX = "login" + DOT;
	private static final String RETRIES_PREFIX = "retries" + DOT;

	/**
	 * The delay names are "batch.delay.initial", "batch.delay.restart" and "batch.delay.poll",
	 * each with templates in BATCH_INI.
	 */
	public static final String BATCH_DELAY_INITIAL = file(true, BATCH_PREFIX + DELAY_PREFIX + "initial", BATCH_INI);
	public static final String BATCH_DELAY_RESTART = file(true, BATCH_PREFIX + DELAY_PREFIX + "restart", BATCH_INI);
	public static final String BATCH_DELAY_POLL = file(true, BATCH_PREFIX + DELAY_PREFIX + POLL, BATCH_INI);
	/**
	 * Resolves to "batch.retries.poll".
	 */
	public static final String BATCH_LOGIN_RETRIES = file(true, BATCH_PREFIX + RETRIES_PREFIX + POLL, BATCH_INI);
	/**
	 * Resolves to "batch.login.delay".
	 */
	public static final String BATCH_LOGIN_DELAY = file(true, BATCH_PREFIX + LOGIN_PREFIX + "delay", BATCH_INI);
	public static final String BATCH_SYSTEM_CHECK_PERIOD = file(true, BATCH_PREFIX + "system-check.interval", BATCH_INI);

	public static final String BATCH_INTERRUPT_RESPONSE_TIME = file(true, BATCH_PREFIX + "interrupt.response.time", BATCH_INI);

	public static final String BATCH_ENABLED = file(true, BATCH_PREFIX + "enabled", BATCH_INI);

	private static final String CALLBACK_PREFIX = "callback" + DOT;
	/**
	 * Resolves to "batch.callback.output.folder.default".
	 */
	public static final String BATCH_OUTPUT_FOLDER = file(true, BATCH_PREFIX + CALLBACK_PREFIX + "output" + DOT + "folder" + DOT + "default", BATCH_INI);

	/**
	 * Joins "batch." with the full email name: "batch.email.from.default".
	 */
	public static final String BATCH_EMAIL_FROM = file(true, BATCH_PREFIX + EMAIL_FROM, BATCH_INI);
	public static final String BATCH_THREADS = file(true, BATCH_PREFIX + "threads", BATCH_INI);
	/**
	 * Resolves to "batch.threads.schedule".
	 */
	public static final String BATCH_THREADS_SCHEDULE = file(true, BATCH_THREADS + DOT + "schedule", BATCH_INI);

	private static final String TASK_PREFIX = "task" + DOT;
	private static final String MAX_TOKEN = "max";
	private static final String BATCH_TASK_PREFIX = BATCH_PREFIX + TASK_PREFIX;
	/**
	 * Kept beside the percentage key; nothing in this class applies it.
	 */
	public static final int BATCH_TASK_STANDARD_PRIORITY_PRECENTAGE_MAX_VALUE = 90;

	/**
	 * Resolves to "batch.task.standard-priority.percentage".
	 */
	public static final String BATCH_TASK_STANDARD_PRIORITY_PRECENTAGE = file(true, BATCH_TASK_PREFIX + "standard-priority.percentage", BATCH_INI);

	private static final String BATCH_THREADS_PREFIX = BATCH_THREADS + DOT;
	/**
	 * Resolves to "batch.threads.max".
	 */
	public static final String BATCH_THREADS_MAX = file(true, BATCH_THREADS_PREFIX + MAX_TOKEN, BATCH_INI);

	// BATCH_READ_ROW_COUNT is used to determine the row count limit when a task is executed in paging mode
	public static final String BATCH_READ_ROW_COUNT = file(true, BATCH_PREFIX + "read.paging.row-count", BATCH_INI);

	private static final String LOG_LINES_MAX = "log-lines.max";

	// BATCH_TASK_MAX_NUM_..._LOG_LINES is the number of log lines allowed in either the record or output data parts of a task
	public static final String BATCH_TASK_MAX_NUM_RECORD_LOG_LINES = file(true, BATCH_PREFIX + TASK_PREFIX + "record" + DOT + LOG_LINES_MAX, BATCH_INI);
	/**
	 * Resolves to "batch.task.output-data.log-lines.max"; its record counterpart is
	 * "batch.task.record.log-lines.max".
	 */
	public static final String BATCH_TASK_MAX_NUM_OUTPUTDATA_LOG_LINES = file(true, BATCH_PREFIX + TASK_PREFIX + "output-data" + DOT + LOG_LINES_MAX, BATCH_INI);

	/**
	 * Resolves to "client.handshake.show-installed-databases".
	 */
	public static final String SHOW_INSTALLED_DATABASES = file(CLIENT_PREFIX + "handshake" + DOT + "show-installed-databases", CLIENT_INI);

	private static final String CLIENT_UI_PREFIX = CLIENT_PREFIX + "ui" + DOT;
	public static final String CLIENT_DISPLAYNAME = file(CLIENT_UI_PREFIX + "displayname", CLIENT_INI);

	/**
	 * Public root "client.rmi.".
	 */
	public static final String CLIENT_RMI_PREFIX = CLIENT_PREFIX + "rmi" + DOT;
	public static final String CLIENT_RMI_COMPRESSION_BUFFER_SIZE = fileExport(CLIENT_RMI_PREFIX + "compression.buffer-size", CLIENT_INI);

	/**
	 * A key value rather than a property name; nothing registers it.
	 */
	public static final MiKey MUXRMI_PROTOCOL_ID = McKey.key("muxrmi");
	public static final String CLIENT_RMI_PROTOCOL = file(CLIENT_RMI_PREFIX + "protocol", CLIENT_INI);
	public static final String CLIENT_RMI_COMPRESSION = file(CLIENT_RMI_PREFIX + "compression", CLIENT_INI);
	public static final String CLIENT_RMI_INPUT_BUFFER_SIZE = file(CLIENT_RMI_PREFIX + "input-buffer-size", CLIENT_INI);
	public static final String CLIENT_RMI_OUTPUT_BUFFER_SIZE = file(CLIENT_RMI_PREFIX + "output-buffer-size", CLIENT_INI);

	private static final String CLIENT_RMI_PROXY_PREFIX = CLIENT_RMI_PREFIX + "proxy" + DOT;
	private static final String CLIENT_RMI_WEBSOCKETS_PREFIX = CLIENT_RMI_PREFIX + "websockets" + DOT;
	/**
	 * Resolves to "client.rmi.websockets.uri" for SERVER_INI, while the proxy form below is
	 * "client.rmi.proxy.websockets.uri".
	 */
	public static final String CLIENT_RMI_WEBSOCKETS_URI = file(CLIENT_RMI_WEBSOCKETS_PREFIX + "uri", SERVER_INI);
	public static final String CLIENT_RMI_PROXY_WEBSOCKETS_URI = file(CLIENT_RMI_PROXY_PREFIX + "websockets" + DOT + "uri", SERVER_INI);
	public static final String CLIENT_RMI_WEBSOCKETS_MAX_UNCONSUMED_RECEIVED_BYTES = file(CLIENT_RMI_WEBSOCKETS_PREFIX + "max-unconsumed-received-bytes", CLIENT_INI);
	/**
	 * Resolves to "client.rmi.idle-lifetime".
	 */
	public static final String CLIENT_RMI_IDLE_TIMEOUT = file(CLIENT_RMI_PREFIX + "idle-lifetime", CLIENT_INI);

	/**
	 * The prefix has no trailing dot, so the argument must bring it: ".interval" gives
	 * "client.rmi.keep-alive.interval". The recorded template is
	 * "client.rmi.keep-alive<<placeholder>>".
	 */
	public static final Function<String, String> CLIENT_RMI_KEEP_ALIVE_PREFIX_FUNC =
			filePostfix("client.rmi.keep-alive", CLIENT_INI);

	// Notification
	private static final String CLIENT_NOTIFICATIONS_PREFIX = CLIENT_PREFIX + "notifications" + DOT;
	/**
	 * Root "client.notifications.recalculation." for the four CLIENT_INI names below.
	 */
	private static final String CLIENT_NOTIFICATIONS_RECALCULATION_PREFIX = CLIENT_NOTIFICATIONS_PREFIX + "recalculation" + DOT;

	public static final String CLIENT_NOTIFICATIONS_RECALCULATION_IN_BACKGROUND = file(CLIENT_NOTIFICATIONS_RECALCULATION_PREFIX + "in-background", CLIENT_INI);

	public static final String CLIENT_NOTIFICATIONS_RECALCULATION_INITIAL_DELAY = file(CLIENT_NOTIFICATIONS_RECALCULATION_PREFIX + "initial-delay", CLIENT_INI);

	public static final String CLIENT_NOTIFICATIONS_RECALCULATION_INTERVAL = file(CLIENT_NOTIFICATIONS_RECALCULATION_PREFIX + "interval", CLIENT_INI);

	public static final String CLIENT_NOTIFICATIONS_RECALCULATION_QUARANTINE = file(CLIENT_NOTIFICATIONS_RECALCULATION_PREFIX + "quarantine-period", CLIENT_INI);

	// Layouts
	private static final String CLIENT_LAYOUT_PREFIX = CLIENT_PREFIX + "layouts" + DOT;
	/**
	 * Resolves to "client.layouts.equation.cache-size".
	 */
	public static final String CLIENT_LAYOUT_EQUATION_CACHE_SIZE = file(CLIENT_LAYOUT_PREFIX + "equation.cache-size", CLIENT_INI);

	// Search
	private static final String CLIENT_SEARCH_PREFIX = CLIENT_PREFIX + "search" + DOT;
	public static final String CLIENT_SEARCH_MANUAL_ALL_PANES = file(CLIENT_SEARCH_PREFIX + "manual-all-panes", CLIENT_INI);
	/**
	 * Inserts after "client.search.": "x" gives "client.search.x.manual-all-panes".
	 */
	public static final Function<String, String> CLIENT_SEARCH_MANUAL_ALL_PANES_FUNC = fileInfixAfter(CLIENT_SEARCH_MANUAL_ALL_PANES, CLIENT_SEARCH_PREFIX, CLIENT_INI);
	public static final String CLIENT_SEARCH_MANUAL_FOREIGN_KEY_PANES = file(CLIENT_SEARCH_PREFIX + "manual-foreign-key-panes", CLIENT_INI);
	public static final Function<String, String> CLIENT_SEARCH_MANUAL_FOREIGN_KEY_PANES_FUNC = fileInfixAfter(CLIENT_SEARCH_MANUAL_FOREIGN_KEY_PANES, CLIENT_SEARCH_PREFIX, CLIENT_INI);

	/**
	 * Uses mixed case exactly as written; the prefix check in prefixed is case-sensitive.
	 */
	public static final String MARK_TEXT_BY_LOCALE = file("client.localization.markTextByLocale", MeConfigurationFiles.CLIENT_INI);

	public static final String IS_DEVELOPER = file("client.isDeveloper", CLIENT_INI);

	public static final String CLIENT_SPLASH_SCREEEN = file("client.splashscreen", CLIENT_INI);

	private static final String P2_PREFIX = "p2" + DOT;
	private static final String NON_VERSIONED_UPDATE_SITE_PREFIX = CLIENT_PREFIX + P2_PREFIX + "nonVersionedUpdateSitePrefix" + DOT;
	/**
	 * Each index gives one name, as 0 becomes "client.p2.nonVersionedUpdateSitePrefix.0". One
	 * template is recorded for CLIENT_INI.
	 */
	public static final Function<Integer, String> NON_VERSIONED_UPDATE_SITE_FUNC = filePostfixInt(NON_VERSIONED_UPDATE_SITE_PREFIX, CLIENT_INI);
	/**
	 * Kept beside the function; nothing in this class applies it.
	 */
	public static final int MAX_NO_OF_NON_VERSIONED_UPDATE_SITE_PREFIXES = 1000;
	public static final String CLIENT_SHOW_INSTALL_AND_UPDATE_WARNING = file("client.p2.showInstallAndUpdateWarning", CLIENT_INI);

	/**
	 * These three names are plain strings: not registered, mapped to no file, and getProperty
	 * would read them as "com.zalralix.client.workspaces.refreshGDIUsageBarSeconds" and so on.
	 */
	public static final String CLIENT_REFRESH_GDI_USAGE_BAR_SECONDS = "client.workspaces.refreshGDIUsageBarSeconds";
	public static final String CLIENT_SHOW_GDI_USAGE_BAR = "client.workspaces.showGDIUsageBar";
	public static final String CLIENT_GDI_RESERVE_ALLOCATION = "client.GDIReserveAllocation";

	// White list protocols
	public static final String CLIENT_SECURITY_PROTOCOLS = "https.protocols";
	// White list TLS cipher suites
	public static final String CLIENT_SECURITY_CIPHERSUITES = "https.cipherSuites";
	// White list JDK TLS client protocols, the value is passed to JVM and used by JDK TLS implementation.
	public static final String CLIENT_JDK_TLS_CLIENT_PROTOCOLS = "jdk.tls.client.protocols";
	// Enable object level CRL checks client side
	public static final String CLIENT_ENABLE_CRLDP = "com.sun.security.enableCRLDP";
	// Enable revocation checks client side
	public static final String CLIENT_CHECK_RECOVOCATION = "com.sun.net.ssl.checkRevocation";
	// configure timeout when connecting to OCSP responders
	public static final String CLIENT_OCSP_TIMEOUT = "com.sun.security.ocsp.timeout";
	// configure timeout when connecting to CRL responders
	public static final String CLIENT_CRL_TIMEOUT = "com.sun.security.crl.timeout";
	// Allow unsafe renegotiation of SSL/TLS connections
	public static final String CLIENT_ALLOW_UNSAFE_RENEGOTIATION = "sun.security.ssl.allowUnsafeRenegotiation";
	/**
	 * Like the JDK names above, this does not start with com.zalralix., so getProperty and
	 * setProperty in this class would read or write "com.zalralix." followed by the name. Names
	 * like these have to go through System directly. None of them is registered.
	 */
	public static final String CLIENT_ALLOW_LEGACY_HELLO_MESSAGES = "sun.security.ssl.allowLegacyHelloMessages";

	/**
	 * Exported and mapped to CLIENT_INI under "client.popup.cache-predefined-values".
	 */
	public static final String CLIENT_POPUP_CACHE_PREDEFINED_VALUES = fileExport("client.popup.cache-predefined-values", MeConfigurationFiles.CLIENT_INI);

	// This is not noted as public !!!
	public static final String CLIENT_DISABLE_BO_PERFORMANCE_FIX = file("client.disableBOperformancefix", CLIENT_INI);

	/**
	 * Plain string, not registered; getProperty would read it under
	 * "com.zalralix.safariUserAgentString".
	 */
	public static final String SAFARI_USERAGENT_STRING_SYSTEMPROPERTY_NAME = "safariUserAgentString";
	public static final String DC_MEMORY_LRU_LIMIT = "dc-memoryLRULimit";

	/**
	 * Plain string, not registered, mapped to no file.
	 */
	public static final String CLIENT_NATIVE_SSO = "native-sso";

	private static final String CACHE_PREFIX = "cache" + DOT;
	public static final String CACHE_ENVIRONMENT_LIFETIME = fileExport(CACHE_PREFIX + "environment-lifetime", CACHE_INI);

	/**
	 * Kept beside its key; nothing in this class applies it.
	 */
	public static final int CACHE_MAILBOX_LIFETIME_DEFAULT = 1200;
	public static final String CACHE_MAILBOX_LIFETIME = fileExport(CACHE_PREFIX + "mailbox-lifetime", CACHE_INI);

	public static final String CACHE_METRICS_ENABLED = fileExport(CACHE_PREFIX + "enable-metrics", CACHE_INI);
	public static final String CACHE_PARTIAL_INVALIDATION_DISABLED = fileExport(CACHE_PREFIX + "disable-partial-invalidation", CACHE_INI);

	private static final String CACHE_CONFIGURATION_PREFIX = CACHE_PREFIX + "client-configuration" + DOT;
	public static final String CACHE_CONFIGURATION_UPDATE_IN_BACKGROUND = fileExport(CACHE_CONFIGURATION_PREFIX + "update-in-background", CACHE_INI);
	/**
	 * Also mapped to SERVER_INI, unlike its siblings.
	 */
	public static final String CACHE_CONFIGURATION_UPDATE_ON_REQUEST = fileExport(CACHE_CONFIGURATION_PREFIX + "update-on-request", CACHE_INI, SERVER_INI);
	public static final String CACHE_CONFIGURATION_UPDATE_INTERVAL = fileExport(CACHE_CONFIGURATION_PREFIX + "update-interval", CACHE_INI);
	public static final String CACHE_CONFIGURATION_SUSPEND_DELAY = fileExport(CACHE_CONFIGURATION_PREFIX + "suspend-delay", CACHE_INI);

	private static final String SEMI_PERMANENT_REF_PREFIX = CACHE_PREFIX + "semi-permanent-ref" + DOT;
	/**
	 * Resolves to "cache.semi-permanent-ref.daemon-interval".
	 */
	public static final String SEMI_PERMANENT_REF_DAEMON_INTERVAL = fileExport(SEMI_PERMANENT_REF_PREFIX + "daemon-interval", CACHE_INI);
	public static final String SEMI_PERMANENT_REF_LOW_MEMORY_THRESHOLD = fileExport(SEMI_PERMANENT_REF_PREFIX + "low-memory-threshold", CACHE_INI);

	private static final String SECURITY_PREFIX = "security" + DOT;
	private static final String SECURITY_FILECHECK_PREFIX = SECURITY_PREFIX + "filecheck" + DOT;
	private static final String SECURITY_FILECHECK_EXTERNAL_PREFIX = SECURITY_FILECHECK_PREFIX + "external" + DOT;
	/**
	 * Index 1 gives "security.filecheck.external.1.command"; the four functions below vary only
	 * the last segment.
	 */
	public static final Function<Integer, String> SECURITY_FILECHECK_EXTERNAL_COMMAND_INDEX_FUNC = fileInfixBetweenInt(SECURITY_FILECHECK_EXTERNAL_PREFIX, ".command", SECURITY_INI);
	public static final Function<Integer, String> SECURITY_FILECHECK_EXTERNAL_ENABLED_INDEX_FUNC = fileInfixBetweenInt(SECURITY_FILECHECK_EXTERNAL_PREFIX, ".enabled", SECURITY_INI);
	public static final Function<Integer, String> SECURITY_FILECHECK_EXTERNAL_EXITCODES_INDEX_FUNC = fileInfixBetweenInt(SECURITY_FILECHECK_EXTERNAL_PREFIX, ".exitcodes", SECURITY_INI);
	public static final Function<Integer, String> SECURITY_FILECHECK_EXTERNAL_ALLOWLIST_INDEX_FUNC = fileInfixBetweenInt(SECURITY_FILECHECK_EXTERNAL_PREFIX, ".allowlist", SECURITY_INI);
	public static final Function<Integer, String> SECURITY_FILECHECK_EXTERNAL_BLOCKLIST_INDEX_FUNC = fileInfixBetweenInt(SECURITY_FILECHECK_EXTERNAL_PREFIX, ".blocklist", SECURITY_INI);

	private static final String GSSAPI_PREFIX = "gssapi" + DOT;

	/**
	 * Each GSSAPI name is both exported and non-public, and mapped to SECURITY_INI.
	 */
	public static final String GSSAPI_SSO = fileExportNonPublic(GSSAPI_PREFIX + "sso", SECURITY_INI);
	public static final String GSSAPI_DELEGATION = fileExportNonPublic(GSSAPI_PREFIX + "delegate", SECURITY_INI);
	public static final String GSSAPI_DELEGATION_AS_FALLBACK = fileExportNonPublic(GSSAPI_PREFIX + "delegate-fallback", SECURITY_INI);
	public static final String GSSAPI_SERVER = fileExportNonPublic(GSSAPI_PREFIX + "server", SECURITY_INI);
	public static final String GSSAPI_DEBUG = fileExportNonPublic(GSSAPI_PREFIX + "gssapi.debug", SECURITY_INI);
	// Timeout when looking for a KDC (Key Distribution Center)
	public static final String GSSAPI_KDC_TIMEOUT = fileExportNonPublic(GSSAPI_PREFIX + "kdc-timeout", SECURITY_INI);

	/**
	 * Exported, non-public and mapped to SECURITY_INI under "azure.uri-pattern".
	 */
	public static final String AZURE_URI_PATTERN = fileExportNonPublic("azure.uri-pattern", SECURITY_INI);
	/**
	 * A plain string, unlike its neighbour, so it is not registered and belongs to no file.
	 */
	public static final String AZURE_PROMPT = "azure.prompt";

	/**
	 * The template "login.module-option:<<placeholder>>." ends in a dot, so addConfiguration
	 * records it as "login.module-option:<<placeholder>>.<<placeholder>>". "krb" gives
	 * "login.module-option:krb.", which callers then extend.
	 */
	public static final Function<String, String> LOGIN_MODULE_OPTION_PREFIX_FUNC = fileInfixBetween("login.module-option:", DOT, SECURITY_INI);

	// No call to register, so these are not listed
	public static final String BEHAVIOR_SWITCH_PREFIX = "behavior.switch" + DOT;
}
