/*
 * Drives an McServiceProvider with a counting producer through a whole lease cycle. A released
 * service is lent again. A second lease times out while the only service is lent. The shared
 * served-requests meter counts both successful leases. When a lease is removed, the replacement
 * that fails validation is removed as well. The timeout property is set for the whole class and
 * cleared afterwards, and the provider is reset in finally.
 */
package com.zalralix.util.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.zalralix.metrics.McMetrics;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

class ServiceProviderTest {

	/**
	 * Set to "2" before all tests and cleared after them; the test relies on getLease giving up
	 * with a TimeoutException instead of waiting indefinitely.
	 */
	private static final String TIMEOUT = "com.zalralix.service-provider.timeout";

	/** Services are numbered 0, 1, 2 ... up to a limit; validating service 'failing' throws. */
	private static final class Producer extends McObservedServiceProducer<Integer> {
		final AtomicInteger next = new AtomicInteger();
		volatile int limit = 1;
		volatile int failing = -1;
		final List<Integer> removed = new CopyOnWriteArrayList<>();

		@Override
		public String getServiceName() {
			return "test-service";
		}

		@Override
		public synchronized MiOpt<Integer> createService() {
			if (this.next.get() >= this.limit) {
				return McOpt.none();
			}
			final Integer service = this.next.getAndIncrement();
			serviceCreated(service);
			return McOpt.opt(service);
		}

		@Override
		public void removeService(final Integer service) {
			this.removed.add(service);
			serviceRemoved(service);
		}

		@Override
		public boolean validateServiceBefore(final Integer service) {
			// failing starts at -1, which no service number matches, so nothing fails until the
			// test sets it.
			if (service == this.failing) {
				throw new IllegalStateException("broken " + service);
			}
			return true;
		}

		@Override
		public boolean validateServiceAfter(final Integer service) {
			return true;
		}
	}

	@BeforeAll
	static void shortTimeout() {
		System.setProperty(TIMEOUT, "2");
	}

	@AfterAll
	static void clearTimeout() {
		System.clearProperty(TIMEOUT);
	}

	@Test
	void leasesAreHandedOutReusedTimedOutAndRemoved() throws Exception {
		final Producer producer = new Producer();
		final McServiceProvider<Integer> provider = new McServiceProvider<>(1, producer);
		// The meter lives in the shared registry and may already have counts from elsewhere, so
		// the start value is kept and only the difference is checked.
		final long served = McMetrics.meter(McServiceProvider.class, "served-requests", "test-service").getCount();
		try {
			final MiServiceProvider.MiLease<Integer> first = provider.getLease();
			assertEquals(0, first.get());
			first.release();
			// After release the lease no longer holds a service.
			assertFalse(first.isDefined());

			final MiServiceProvider.MiLease<Integer> second = provider.getLease();
			assertEquals(0, second.get()); // the pooled service is lent again
			// Service 0 is lent to second and limit 1 allows no more, so the wait ends in a
			// TimeoutException.
			assertThrows(McServiceException.TimeoutException.class, provider::getLease);
			// The two successful leases are counted; the timed-out request is not.
			assertEquals(served + 2, McMetrics.meter(McServiceProvider.class, "served-requests", "test-service").getCount());
			assertTrue(provider.toString().contains("1 service(s) created"), provider.toString());

			producer.limit = 3;
			producer.failing = 1;
			// Trace: 0 is removed; a new lease creates 1, which throws in validation and is
			// removed; then 2 is created and lent.
			second.remove(); // service 0 goes; service 1 replaces it but fails validation
			// Try-with-resources closes the lease when the block ends.
			try (MiServiceProvider.MiLease<Integer> third = provider.getLease()) {
				assertEquals(2, third.get());
			}
			// 0 from the explicit remove, 1 from the failed validation.
			assertEquals(List.of(0, 1), producer.removed);
		} finally {
			// In finally so the provider's state is reset even when an assertion fails.
			provider.reset();
		}
	}
}
