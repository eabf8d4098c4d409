/*
 * Lists the known configuration file names and ties each one to a MeConfigurationTypes value that
 * supplies the folders the file may live in. Three fixed, insertion-ordered sets group the
 * constants: all of them, an exclusive group and a derived group. forFile maps a File back to its
 * constant by turning backslashes into slashes and suffix-matching the path against each
 * constant's candidate folder paths.
 */
package com.zalralix.util.configuration;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.typesafe.McCollectors;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiSet;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public enum MeConfigurationFiles {
	SERVER_INI(MeConfigurationTypes.CONFIGURATION, "server.ini"),
	DEFAULTS_INI(MeConfigurationTypes.CONFIGURATION, "defaults.ini"),

	SETTINGS_INI(MeConfigurationTypes.SETTINGS, "settings.ini"),
	BATCH_INI(MeConfigurationTypes.SETTINGS, "batch.ini"),
	CACHE_INI(MeConfigurationTypes.SETTINGS, "cache.ini"),
	CLIENT_INI(MeConfigurationTypes.SETTINGS, "client.ini"),
	EXTENSION_INI(MeConfigurationTypes.SETTINGS, "extension.ini"),
	LOGGING_INI(MeConfigurationTypes.SETTINGS, "logging.ini"),
	MAIL_INI(MeConfigurationTypes.SETTINGS, "mail.ini"),
	MONITOR_INI(MeConfigurationTypes.SETTINGS, "monitor.ini"),
	MPM_INI(MeConfigurationTypes.SETTINGS, "mpm.ini"),
	SECURITY_INI(MeConfigurationTypes.SETTINGS, "security.ini"),
	SYSTEM_INI(MeConfigurationTypes.SETTINGS, "system.ini"),
	WEB_INI(MeConfigurationTypes.SETTINGS, "web.ini")

	;

	private final MeConfigurationTypes type;
	private final String name;

	MeConfigurationFiles(final MeConfigurationTypes type, final String name) {
		this.type = type;
		this.name = name;
	}

	public static MiSet<MeConfigurationFiles> getAll() {
		return all;
	}

	public static MiSet<MeConfigurationFiles> getExclusive() {
		return exclusiveFileSet;
	}

	public static MiSet<MeConfigurationFiles> getDerived() {
		return derivedFileSet;
	}

	/**
	 * Group membership is listed only here and not on the constants, so a new constant joins
	 * neither subset unless it is added to these arrays.
	 */
	private static MiSet<MeConfigurationFiles> exclusiveFileSet =
			McTypeSafe.createLinkedHashSet(new MeConfigurationFiles[] {
					SERVER_INI,
					EXTENSION_INI,
					LOGGING_INI,
					MONITOR_INI,
					MPM_INI});

	private static MiSet<MeConfigurationFiles> derivedFileSet =
			McTypeSafe.createLinkedHashSet(new MeConfigurationFiles[] {
					DEFAULTS_INI,
					SETTINGS_INI});

	/**
	 * Built from values() in declaration order, so getAll and forFile visit SERVER_INI first and
	 * WEB_INI last.
	 */
	private static MiSet<MeConfigurationFiles> all = Arrays.stream(values()).collect(McCollectors.toLinkedHashSet());

	/**
	 * For CACHE_INI the candidates are "settings/cache.ini" and "settings-ext/cache.ini", so
	 * "C:\app\settings-ext\cache.ini" becomes "C:/app/settings-ext/cache.ini" and matches the
	 * second. CONFIGURATION candidates start with a slash, so a bare "server.ini" matches nothing.
	 * Matching is plain endsWith, so "mysettings/cache.ini" also matches. The first match in
	 * declaration order wins.
	 */
	public static MiOpt<MeConfigurationFiles> forFile(final File file) {
		final String filePath = file.getPath().replace('\\', '/');
		for (MeConfigurationFiles configurationFile : getAll()) {
			for (String path : configurationFile.type.getPathsTo(configurationFile.name)) {
				if (filePath.endsWith(path)) {
					return McOpt.opt(configurationFile);
				}
			}
		}
		return McOpt.none();
	}

	public MeConfigurationTypes getType() {
		return this.type;
	}

	public String getName() {
		return this.name;
	}

	public List<String> getPaths() {
		return this.type.getPathsTo(this.name);
	}

	@Override
	public String toString() {
		// The type's text is prepended directly: SERVER_INI prints "server.ini", and CACHE_INI
		// prints "{settings,settings-ext}/cache.ini".
		return this.type + this.name;
	}
}
