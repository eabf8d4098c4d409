/*
 * A Properties map that stores every key in lower case and remembers each original spelling under
 * its McKey; it is filled from a stream read by McReadConfigurationFile or from a ready map.
 */
package com.zalralix.util;

import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.io.InputStream;
import java.util.Properties;

public class McConfigurationFile extends Properties {

	private static final long serialVersionUID = 1L;
	private final MiMap<MiKey, String> originalKeySpellings = McTypeSafe.hashMap();

	public McConfigurationFile(final InputStream inputStream) {
		this(McReadConfigurationFile.getMap(inputStream));
	}

	public McConfigurationFile(final MiMap<String, String> settings) {
		settings.keySet().forEach(k -> originalKeySpellings.put(McKey.key(k), k));
		// Keys are lowercased on the way in, so keys that differ only in case collapse into one
		// entry; "Port" and "PORT" both become "port".
		settings.entrySetTS().forEach(e -> put(e.getKey().toLowerCase(), e.getValue()));
	}

	//TODO consider making these functions typesafe and using McKey instead of String

	public boolean hasSetting(final String key) {
		// Lookups and putSetting use the key exactly as given, so they match entries loaded by the
		// constructor only for lowercase keys.
		return containsKey(key);
	}

	public void putSetting(final String key, final String value) {
		put(key, value);
	}

	public void putAll(final MiMap<String, String> newSettings) {
		super.putAll(newSettings);
	}

	public String getSetting(final String key) throws McError {
		// Returns null for an absent key, as Properties.getProperty does.
		return getProperty(key); //uses the inherited getProperty
	}

	public String getOptionalSetting(final String key, final String defaultValue) {
		return getProperty(key, defaultValue); //uses the inherited getProperty
	}

	public MiMap<MiKey, String> getOriginalKeySpellings() {
		return McTypeSafe.unmodifiableMap(originalKeySpellings);
	}

}
