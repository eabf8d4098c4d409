package com.zalralix.metrics;

import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Timer;

/**
 * Metrics on one shared registry, named after a class and the given names, e.g.
 * "com.zalralix.util.services.McServiceProvider.served-requests.mail". Asking twice for the same
 * name gives the same metric.
 */
public final class McMetrics {

	private static final MetricRegistry registry = new MetricRegistry();

	private McMetrics() {
	}

	public static Timer timer(final Class<?> klass, final String... names) {
		return registry.timer(MetricRegistry.name(klass, names));
	}

	public static Meter meter(final Class<?> klass, final String... names) {
		return registry.meter(MetricRegistry.name(klass, names));
	}

	public static Histogram histogram(final Class<?> klass, final String... names) {
		return registry.histogram(MetricRegistry.name(klass, names));
	}
}
