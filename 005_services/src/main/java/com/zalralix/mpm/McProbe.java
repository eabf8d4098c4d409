package com.zalralix.mpm;

import com.zalralix.util.logger.McMonitorLogger;

/**
 * Times operations of a component as monitor log entries: start opens an entry named
 * "component:operation", and Entry.log exits it, which writes its duration.
 */
public final class McProbe {

	private final McMonitorLogger monitorLogger;

	private McProbe(final McMonitorLogger monitorLogger) {
		this.monitorLogger = monitorLogger;
	}

	public static McProbe create(final Class<?> probeClass, final String name) {
		return new McProbe(new McMonitorLogger().info("Probe", probeClass.getSimpleName() + ":" + name));
	}

	public Entry start(final String component, final String operation) {
		return new Entry(this.monitorLogger.entry(component + ":" + operation).create());
	}

	public static final class Entry {

		private final McMonitorLogger.LogEntry logEntry;

		private Entry(final McMonitorLogger.LogEntry logEntry) {
			this.logEntry = logEntry;
		}

		public void log() {
			this.logEntry.exit();
		}
	}
}
