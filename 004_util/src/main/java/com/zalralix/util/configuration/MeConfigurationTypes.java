/*
 * Names the folders a configuration file may sit in and builds "folder/name" candidate paths from
 * them. CONFIGURATION's only folder is empty, so its paths begin with a slash, as in
 * "/server.ini".
 */
package com.zalralix.util.configuration;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum MeConfigurationTypes {
	CONFIGURATION(""),
	SETTINGS("settings", "settings-ext");

	private final List<String> paths;

	MeConfigurationTypes(final String... paths) {
		this.paths = Arrays.asList(paths);
	}

	public List<String> getFolders() {
		return this.paths;
	}

	public List<String> getPathsTo(final String name) {
		return getFolders().stream().map(folder -> folder + '/' + name).collect(Collectors.toList());
	}

	@Override
	public String toString() {
		// A single folder is printed bare and without a slash, which is an empty string for
		// CONFIGURATION.
		if (this.paths.size() == 1) {
			return this.paths.get(0);
		}
		return String.format("{%s}/", String.join(",", this.paths));
	}
}
