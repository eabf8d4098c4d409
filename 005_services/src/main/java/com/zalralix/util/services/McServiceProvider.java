package com.zalralix.util.services;

import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.Timer;
import com.zalralix.metrics.McMetrics;
import com.zalralix.mpm.McProbe;
import com.zalralix.util.MiOpt;
import com.zalralix.util.concurrent.McNamedThreadFactory;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.errorhandling.McErrorUtil;
import com.zalralix.util.listener.MiSimpleObservedValue;
import com.zalralix.util.logger.McMonitorLogger;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides a very simple and efficient mechanism for creating and lending out service objects
 * to a potentially unlimited number of threads. Depending on the size of the service pool, a given number
 * of service objects are pre-created and retained for efficiency. After a service has been used, it is
 * simply returned to the service pool for re-use later.
 *
 * Once the service pool has reached its configured size, no new service objects will be created or lent
 * out. Instead, the service provider will install a blocking mechanism to hold back service request threads
 * until a pooled service has been released for re-use.
 *
 * During execution, the service provider will maintain a metric on the number of thread requests
 * that have been blocked as well as the average thread wait-time; metrics are also reported on the
 * number of running services (created/removed) and the number of pooled services in circulation
 * (i.e. the actual number of service objects available to the threads).
 *
 * Limitations:
 * - Services must conform to the requirements for equality and identity that implementations of Set requires.
 *
 */

public class McServiceProvider<ServiceType> implements MiServiceProvider<ServiceType> {

	// Service provider configuration parameters (in seconds)
	private static final int TIMEOUT_SEC = McSystemProperty.getInteger(McSystemProperty.SERVICE_PROVIDER_TIMEOUT).getElse(30);
	private static final int METRICS_INTERVAL_SEC = McSystemProperty.getInteger(McSystemProperty.SERVICE_PROVIDER_METRICS_INTERVAL).getElse(1);

	public McServiceProvider(final ServiceProducer<ServiceType> serviceProducer, final ServicePool<ServiceType> servicePool) {
		this.serviceProducer = serviceProducer;
		this.serviceName = serviceProducer.getServiceName();
		this.executorService = Executors.newScheduledThreadPool(1, McNamedThreadFactory.builder().factoryNamePrefix("ServiceProvider-" + serviceName).build());
		this.servicePoolManager = new ServicePoolManager(servicePool, executorService);
		this.serviceBroker = new ServiceBroker();

		serviceProviderProbe = McProbe.create(McServiceProvider.class, serviceName);
		monitorLogger = new McMonitorLogger().info("ServiceName", serviceName);

		serviceCreationTime = McMetrics.timer(McServiceProvider.class, "service-creation-time", serviceName);
		serviceWaitTime = McMetrics.timer(McServiceProvider.class, "service-wait-time", serviceName);
		incomingRequests = McMetrics.meter(McServiceProvider.class, "incoming-requests", serviceName);
		servedRequests = McMetrics.meter(McServiceProvider.class, "served-requests", serviceName);
		failedRequests = McMetrics.meter(McServiceProvider.class, "failed-requests", serviceName);

		// The number of queued requests, running services and pooled services is reported through
		// histograms, which give a hint of the distribution of values.
		// The values are sampled by the metrics-update task, which runs at a given interval, and
		// additionally whenever services are requested, created, removed or returned.

		runningServices = McMetrics.histogram(McServiceProvider.class, "running-services", serviceName);
		pooledServices = McMetrics.histogram(McServiceProvider.class, "pooled-services", serviceName);
		queuedRequests = McMetrics.histogram(McServiceProvider.class, "queued-requests", serviceName);

		// notified whenever the service producer removes a service
		serviceRemovedListener = new MiSimpleObservedValue.MiListener<ServiceType>() {
			@Override
			public void changed(final ServiceType service) {
				serviceRemoved(service);
			}
		};
		// The listener is registered before the first forecast. createdServices only shrinks when
		// the producer reports a removal this way, and each removal triggers a forecast that
		// replaces the service.
		this.serviceProducer.getServiceRemovedObserved().addListener(serviceRemovedListener);

		// bootstrap the initial services in the pool
		servicePoolManager.updateForecast();

		// An interval of 0 or less disables the periodic metrics task. Metrics are then sampled
		// only on requests, returns, creations and removals.
		if (METRICS_INTERVAL_SEC > 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Scheduling Metrics update task with an interval of {} sec", METRICS_INTERVAL_SEC);
			}
			executorService.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					updateMetrics();
				}
			}, METRICS_INTERVAL_SEC, METRICS_INTERVAL_SEC, TimeUnit.SECONDS);
		}
	}

	public McServiceProvider(final int poolSize, final ServiceProducer<ServiceType> serviceProducer) {
		this(serviceProducer, new McThreadSafeServicePool<ServiceType>(poolSize));
	}

	// === MiServiceProvider ==========================================================================================

	@Override
	public MiLease<ServiceType> getLease() throws McServiceException {
		if (logger.isDebugEnabled()) {
			logger.debug("Service requested ({}, {})", poolStatus(), serviceBroker.queueStatus());
		}

		final McProbe.Entry entry = serviceProviderProbe.start("McServiceProvider", "getLease");
		final Timer.Context context = serviceWaitTime.time();
		final Timer.Context globalContext = globalServiceWaitTime.time();
		incomingRequests.mark();
		allIncomingRequests.mark();

		boolean served = false;
		try (final McMonitorLogger.LogEntry logEntry = monitorLogger.entry("ServiceProvider:GetLease").enter()) {
			try {
				while (true) {
					// Blocks until a service is available or the timeout expires. Invalid services
					// are removed and the loop asks for another, so this only returns a validated
					// service or throws.
					final ServiceType service = serviceBroker.getService();
					if (validateService(service)) {
						served = true;
						final MiLease<ServiceType> lease = new LeaseImpl(service);
						if (logger.isDebugEnabled()) {
							logger.debug("Lease created: {}", lease);
						}
						logEntry.info("Message", "Service: " + service);
						return lease;
					} else {
						logEntry.message("Invalid service: " + service);
						continue;
					}
				}
			} catch (final Throwable cause) {
				logEntry.error(cause);
				throw cause;
			}
		} finally {
			// Exactly one of the served and failed meters is marked per request, including
			// requests that end in a timeout or an interrupt.
			if (served) {
				servedRequests.mark();
				allServedRequests.mark();
			} else {
				failedRequests.mark();
				allFailedRequests.mark();
			}
			entry.log();
			context.stop();
			globalContext.stop();
		}
	}

	// === McActiveResource ============================================================================================

	@Override
	public void reset() {
		// Blocked requests are released first. Then the executor is shut down, which stops pending
		// creations and the metrics task, and makes later forecasts return at once.
		serviceBroker.dispose();
		servicePoolManager.dispose();
		serviceProducer.getServiceRemovedObserved().removeListener(serviceRemovedListener);
		this.isReset = true;
	}

	// === Object =====================================================================================================

	@Override
	public String toString() {
		return String.format("%s(%s)[%s, %s]",
				getClass().getSimpleName(), serviceName, poolStatus(), serviceBroker.queueStatus());
	}

	/**
	 * The pool's state as text, the counterpart of ServiceBroker.queueStatus(). It is called while
	 * the provider's locks are held, so it takes none.
	 */
	private String poolStatus() {
		final StringBuilder status = new StringBuilder();
		status.append(servicePoolManager.size()).append('/').append(servicePoolManager.capacity()).append(" service(s) in pool, ").
				append(createdServices.size()).append(" service(s) created, ").
				append(servicePoolManager.serviceCreationCounter.get()).append(" in creation");
		return status.toString();
	}

	@Override
	public void finalize() throws Throwable {
		try {
			// A provider that was never reset is reset here, so its executor thread and producer
			// listener are not left behind.
			if (!this.isReset) {
				if (logger.isWarnEnabled()) {
					logger.warn("Finalizing service provider {}", this);
				}
				this.reset();
			}
		} finally {
			super.finalize();
		}
	}

	// ======================================================================
	// === ServicePoolManager
	// ======================================================================

	/**
	 * This is a facade that decorates a fixed-size service pool and ensures that it is re-populated
	 * with a deficit number of services on-demand. If no new service could be created, pending
	 * finalization is run in the background.
	 */

	private final class ServicePoolManager implements ServicePool<ServiceType> {
		ServicePoolManager(final ServicePool<ServiceType> servicePool, final ExecutorService serviceExecutor) {
			this.servicePool = servicePool;
			this.serviceExecutor = serviceExecutor;
		}

		@Override
		public int size() {
			return servicePool.size();
		}

		@Override
		public int capacity() {
			return servicePool.capacity();
		}

		@Override
		public MiOpt<ServiceType> getService() {
			final MiOpt<ServiceType> service = servicePool.getService();
			if (service.isDefined() && logger.isDebugEnabled()) {
				logger.debug("Fetched service from service pool ({}): {}", poolStatus(), service.getElse(null));
			}
			// Every fetch, hit or miss, re-checks the deficit so the pool is refilled as services
			// are lent out.
			updateForecast();
			return service;
		}

		@Override
		public boolean addService(final ServiceType service) {
			final boolean added = servicePool.addService(service);
			if (added) {
				if (logger.isDebugEnabled()) {
					logger.debug("Service added to pool ({})", poolStatus());
				}
			} else {
				// do not update the service pool forecast after adding this service as it will be
				// destroyed upstream and a new service will be created after a call to getService()
				if (logger.isDebugEnabled()) {
					logger.debug("Service was rejected by pool and will be removed ({})", poolStatus());
				}
			}
			return added;
		}

		@Override
		public void dispose() {
			serviceExecutor.shutdownNow();
			servicePool.dispose();
		}

		@Override
		public String toString() {
			return String.format(String.format("%s[%s]", getClass().getSimpleName(), poolStatus()));
		}

		void serviceRemoved(final ServiceType service) {
			if (logger.isDebugEnabled()) {
				logger.debug("Service removed ({}): {}", poolStatus(), service);
			}
			servicePoolManager.updateForecast();
		}

		// Number of services that still have to be created to fill the pool
		private int getServiceDeficit() {
			// Example: capacity 4, 1 service created, 1 in creation gives 4 - 1 - 1 = 2. Services
			// still being created count as filled slots, so repeated forecasts do not over-create.
			int deficit = capacity() - createdServices.size() - serviceCreationCounter.get();
			// A pool with capacity 0, or one whose count is already met, still gets one service
			// when nothing is pooled and nothing is being created. Otherwise a request could wait
			// for a service that is never made.
			if ((deficit <= 0) && (size() == 0) && (serviceCreationCounter.get() == 0)) {
				deficit = 1; // <- force at least 1 service to be created
			}
			// While no service exists yet, creation is probed one at a time. With capacity 4 and
			// nothing created, 4 becomes 1 - 0 = 1. If one creation is already running, it becomes
			// 1 - 1 = 0, so a failing producer is not hit several times at once.
			if (deficit > 1 && createdServices.isEmpty()) {
				deficit = 1 - serviceCreationCounter.get(); // <- while no service exists yet, create only one at a time
			}
			return deficit;
		}

		/**
		 * Make sure the pool has the expected number of services. The actual creation of services is
		 * done by a separate thread so as to avoid blocking the caller as long as possible.
		 */

		void updateForecast() {
			if (serviceExecutor.isShutdown()) {
				return;
			}
			try {
				// If the lock is not free within 100 ms, this forecast is skipped rather than
				// blocking the caller. The next fetch, removal or creation triggers another one.
				if (serviceCreatorLock.tryLock(100, TimeUnit.MILLISECONDS)) {
					try {
						final int serviceDeficit = getServiceDeficit();
						if (serviceDeficit > 0) {
							if (logger.isDebugEnabled()) {
								logger.debug("Service pool deficit detected ({}, {} services in creation, missing {} service(s))", poolStatus(), serviceCreationCounter.get(), serviceDeficit);
							}
							// The counter is raised before the tasks are submitted, so a
							// concurrent deficit calculation already counts these creations. Each
							// ServiceCreator lowers it again in its finally block.
							serviceCreationCounter.addAndGet(serviceDeficit);
							final MiList<Future<?>> serviceCreationFutures = McTypeSafe.createArrayList();
							for (int i = 0; i < serviceDeficit; i++) {
								serviceCreationFutures.add(serviceExecutor.submit(new ServiceCreator()));
							}
							// The completion task is submitted after all creators. It runs on the
							// single executor thread created in the constructor, which it shares
							// with the metrics task.
							serviceExecutor.submit(new ServiceCreationCompletion(serviceCreationFutures));
						}
					} finally {
						serviceCreatorLock.unlock();
					}
				}
			} catch (final InterruptedException e) {
				// interrupted while waiting for the creator lock; this forecast update is skipped
				Thread.currentThread().interrupt();
			}
		}

		// == Service Creation ====================================================================================================================================

		private final class ServiceCreationCompletion implements Runnable {
			ServiceCreationCompletion(final List<Future<?>> serviceCreationFutures) {
				this.serviceCreationFutures = serviceCreationFutures;
			}

			@Override
			public void run() {
				if (logger.isDebugEnabled()) {
					logger.debug("Awaiting service creation future completion...");
				}
				for (final Future<?> future : serviceCreationFutures) {
					if (logger.isTraceEnabled()) {
						logger.trace("Awaiting service creation future: {}", future);
					}
					try {
						future.get();
						if (logger.isTraceEnabled()) {
							logger.trace("Service creation future completed: {}", future);
						}
					} catch (final Exception e) {
						if (logger.isErrorEnabled()) {
							logger.error("Service creation future completion failed", e);
						}
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("All service creation futures have completed");
				}

				// check if the generation of new services succeeded; if not, release any waiting service requests
				int serviceCount = 0;
				synchronized (createdServices) {
					serviceCount = createdServices.size();
				}
				// When every creation attempt failed and no service exists, blocked requests are
				// woken. They then find the quick re-use queue empty and fail with
				// CreationException instead of waiting for the full timeout.
				if (serviceCount == 0) {
					logger.error("Resulting service count is 0! All waiting requests will be released");
					serviceBroker.releaseWaitingRequests();
				}
			}

			// == 'Fields' ====================================================================================================================================

			private final List<Future<?>> serviceCreationFutures;
		}

		private final class ServiceCreator implements Runnable {
			@Override
			public void run() {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug("Service creator task started ({})", serviceName);
					}
					final MiOpt<ServiceType> service = createNewService();
					if (service.isDefined()) {
						serviceCreated(service.get());
					} else {
						// An empty result from the producer starts a background finalization run.
						// Nothing is retried here; the next forecast tries again.
						runFinalization();
					}
				} catch (final Exception e) {
					McErrorUtil.log(logger, e, "Error creating service: {}", serviceName);
				} finally {
					// This runs on success, on an empty result and on an exception, so a failed
					// creation never leaves a slot counted as in progress.
					serviceCreationCounter.decrementAndGet();
					if (logger.isDebugEnabled()) {
						logger.debug("Service creator task finished");
					}
				}
			}
		}

		private final AtomicInteger serviceCreationCounter = new AtomicInteger();
		private final Lock serviceCreatorLock = new ReentrantLock(true);
		private final ServicePool<ServiceType> servicePool;
		private final ExecutorService serviceExecutor;
	}

	// ======================================================================
	// === ServiceBroker
	// ======================================================================

	/**
	 * The service broker is responsible for ensuring that service client requests are served from the
	 * pool if possible, otherwise by delegating the request to a blocking queue until the moment a
	 * service is released for re-use or created; it also keeps track of the number of queued requests
	 * for later reporting.
	 *
	 * Services returned while requests are waiting are kept in a separate queue and immediately lent
	 * out to the next waiting thread.
	 */

	private final class ServiceBroker {

		ServiceBroker() {
		}

		void dispose() {
			releaseWaitingRequests();
		}

		int getQueueLength() {
			return requestQueueCounter.get();
		}

		void releaseWaitingRequests() {
			serviceRequestLock.lock();
			try {
				// Releases one permit for each thread currently blocked on the semaphore. Threads
				// that have registered but not yet started waiting are not counted.
				serviceSemaphore.release(serviceSemaphore.getQueueLength());
			} finally {
				serviceRequestLock.unlock();
			}
		}

		@Override
		public String toString() {
			return String.format("%s[%s]", getClass().getSimpleName(), queueStatus());
		}

		void returnService(final ServiceType service) {
			serviceRequestLock.lock();
			try {
				final int requestQueueCount = requestQueueCounter.get();
				// A service goes to the quick re-use queue only while there are more waiting
				// requests than services already queued. Each queued service releases exactly one
				// permit.
				if (requestQueueCount > serviceQueue.size()) {
					if (serviceQueue.offer(service)) {
						if (logger.isDebugEnabled()) {
							logger.debug("Returned service queued for quick re-use ({})", queueStatus());
						}
						// wake up one waiting request
						serviceSemaphore.release();
						// this service object will be re-used shortly so it is not added to the pool
						return;
					} else {
						if (logger.isWarnEnabled()) {
							logger.warn("Service queue for quick re-use is full ({})", queueStatus());
						}
					}
				}
				// A service the pool rejects is handed to the producer for removal. The forecast
				// is updated only through the removal listener.
				if (!servicePoolManager.addService(service)) {
					removeService(service);
				}
				updateMetrics();
			} finally {
				serviceRequestLock.unlock();
			}
		}

		ServiceType getService() throws McServiceException {
			updateMetrics();
			ServiceType service = null;
			try {
				serviceRequestLock.lockInterruptibly();
				try {
					service = servicePoolManager.getService().getElse(null);
					if (service == null) {
						// The counter is raised while the lock is held, the same lock that
						// returnService takes. A service returned just after this request missed
						// the pool is therefore handed to this request and not put back into the
						// pool.
						requestQueueCounter.incrementAndGet(); // <- inside the lock!
					}
				} finally {
					serviceRequestLock.unlock();
				}
				if (service == null) {
					try {
						final long timeout_msec = TIMEOUT_SEC * 1000;
						// Both the semaphore and the lock are fair, so waiting requests are served
						// in arrival order. Example: the default TIMEOUT_SEC of 30 gives a 30000
						// ms wait.
						final boolean serviceAcquired = serviceSemaphore.tryAcquire(timeout_msec, TimeUnit.MILLISECONDS);
						if (!serviceAcquired) {
							if (logger.isWarnEnabled()) {
								logger.warn("Thread timed out while waiting for service: {}", serviceName);
							}
							throw new McServiceException.TimeoutException(timeout_msec);
						}
					} finally {
						// This runs on timeout and on interruption too, so the count of waiting
						// requests only covers threads still heading for the semaphore.
						requestQueueCounter.decrementAndGet(); // <- no lock needed
					}

					// A permit comes either with a queued service or from releaseWaitingRequests.
					// In the second case the queue can be empty.
					service = serviceQueue.poll();
					if (service == null) {
						throw new McServiceException.CreationException("No services available: " + serviceName);
					}

					if (logger.isDebugEnabled()) {
						logger.debug("Fetched service from the quick re-use queue ({}): {}", queueStatus(), service);
					}
				}
				return service;
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new McServiceException.CreationException("Thread was interrupted while waiting for service: " + serviceName, e);
			}
		}

		String queueStatus() {
			final StringBuilder status = new StringBuilder();
			status.append(serviceQueue.size()).append(" service(s) in queue, ").
					append(serviceSemaphore.getQueueLength()).append(" request(s) awaiting service");
			return status.toString();
		}

		// == 'Fields' ====================================================================================================================================

		private final Semaphore serviceSemaphore = new Semaphore(0, true);
		private final Queue<ServiceType> serviceQueue = new LinkedBlockingQueue<>();
		private final Lock serviceRequestLock = new ReentrantLock(true);
		private final AtomicInteger requestQueueCounter = new AtomicInteger();
	}

	// === LeaseImpl ===================================================================================================

	private final class LeaseImpl extends McServiceLease<ServiceType> {

		protected LeaseImpl(final ServiceType service) {
			this.service = service;
		}

		@Override
		protected ServiceType getImpl() {
			return service;
		}

		@Override
		protected void releaseImpl(final ServiceType service) {
			assert service == this.service;
			// The field is cleared before the service is handed back, so this lease no longer
			// refers to a service that may be lent out again.
			this.service = null;
			returnService(service);
		}

		@Override
		protected void removeImpl(final ServiceType service) {
			assert service == this.service;
			this.service = null;
			// Removal goes to the producer, and the service is not returned to the broker or the
			// pool.
			removeService(service);
		}

		private volatile ServiceType service;

	}

	// ======================================================================
	// === METRICS
	// ======================================================================

	private void updateMetrics() {
		final int szCreatedServices = createdServices.size();
		final int szServicePool = servicePoolManager.size();
		// This is the registered-waiter count kept by the broker. queueStatus reports threads
		// actually blocked on the semaphore, which can differ briefly.
		final int queueLength = serviceBroker.getQueueLength();
		if (logger.isTraceEnabled()) {
			logger.trace("Updating metrics({}): runningServices={}, pooledServices={}, queuedRequests={}", serviceName, szCreatedServices, szServicePool, queueLength);
		}
		runningServices.update(szCreatedServices);
		pooledServices.update(szServicePool);
		queuedRequests.update(queueLength);
	}

	// ======================================================================
	// === SERVICE OPERATIONS
	// ======================================================================

	private void serviceCreated(final ServiceType service) {
		synchronized (createdServices) {
			if (!createdServices.add(service)) {
				if (logger.isWarnEnabled()) {
					logger.warn("Failed to insert created service into set: {} -> {}", service, createdServices);
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("There are now {} active service(s)", createdServices.size());
			}
			runningServices.update(createdServices.size());
		}
		// A new service goes through the broker, so a waiting request gets it directly; otherwise
		// it is added to the pool.
		serviceBroker.returnService(service);
	}

	private void serviceRemoved(final ServiceType service) {
		synchronized (createdServices) {
			if (logger.isDebugEnabled()) {
				logger.debug("Removing service: {}", service);
			}
			if (!createdServices.remove(service)) {
				if (logger.isErrorEnabled()) {
					logger.error("Service not found in set: {}", createdServices);
				}
			}
			runningServices.update(createdServices.size());
		}
		// The forecast is updated after the set has shrunk, so the removed service counts as
		// missing.
		servicePoolManager.serviceRemoved(service);
	}

	private void removeService(final ServiceType service) {
		try {
			serviceProducer.removeService(service);
		} catch (final Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Failed to cleanly dispose of service {}: {}", service, e);
			}
		}
	}

	// ======================================================================
	// === service creation and validation
	// ======================================================================

	private MiOpt<ServiceType> createNewService() throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Trying to create new service: {}", serviceName);
		}
		final Timer.Context context = serviceCreationTime.time();
		// The creation timer is stopped only when a service was created, so failed attempts are
		// not recorded in service-creation-time.
		final MiOpt<ServiceType> service = serviceProducer.createService();
		if (service.isDefined()) {
			context.stop();
			if (logger.isDebugEnabled()) {
				logger.debug("Service created: {}", service.get());
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.warn("Could not create new service: {}", serviceName);
			}
		}
		return service;
	}

	/**
	 * Returns false instead of throwing when the producer's check fails or throws. The service is
	 * then removed and never lent out.
	 */
	private boolean validateService(final ServiceType service) {
		try {
			if (serviceProducer.validateServiceBefore(service)) {
				return true;
			}
		} catch (final Throwable t) {
			if (logger.isErrorEnabled()) {
				logger.error("Error validating service: " + service, t);
			}
		}
		try {
			// service is not valid anymore - remove it
			if (logger.isDebugEnabled()) {
				logger.debug("Service is invalid and will be removed: {}", service);
			}
			removeService(service);
		} catch (final Throwable e) {
			// no throw!
		}
		return false;
	}

	private final void returnService(final ServiceType service) {
		if (logger.isDebugEnabled()) {
			logger.debug("Returning service to pool: {}", service);
		}
		try {
			// A service that fails this check, or whose check throws, is removed and never reaches
			// the broker or the pool.
			if (!serviceProducer.validateServiceAfter(service)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Returned service is no longer valid and will be removed");
				}
				removeService(service);
				return;
			}
		} catch (final Throwable t) {
			if (logger.isDebugEnabled()) {
				logger.debug("Returned service failed to validate and will be removed: {}", t);
			}
			removeService(service);
			return;
		}
		serviceBroker.returnService(service);
	}

	// === 'STATIC FINALIZATION' MANAGEMENT ===========================================================================

	/**
	 * Runs pending finalization; started on a daemon thread when a new service could not be created.
	 */
	private static final class FinalizationRunnable implements Runnable {
		@Override
		public void run() {
			if (logger.isDebugEnabled()) {
				logger.debug("Running pending finalization: {}", this);
			}
			System.runFinalization();
			if (logger.isDebugEnabled()) {
				logger.debug("Finished running finalization: {}", this);
			}
		}
	}

	private void runFinalization() {
		synchronized (McServiceProvider.class) {
			// A new daemon thread is started only when none exists or the previous one has ended.
			if ((finalizationThread == null) || !finalizationThread.isAlive()) {
				finalizationThread = new Thread(null, new FinalizationRunnable(), "McServiceProvider.finalizationThread") {
					{
						setDaemon(true);
					}
				};
				finalizationThread.start();
			}
		}
	}

	// === 'Fields' ===================================================================================================
	private volatile boolean isReset = false;
	private final ServiceProducer<ServiceType> serviceProducer;
	private final ScheduledExecutorService executorService;
	private final ServicePoolManager servicePoolManager;
	private final ServiceBroker serviceBroker;
	private final String serviceName;

	// Tracing and logging stuff
	private final McProbe serviceProviderProbe;
	private final McMonitorLogger monitorLogger;

	// Metrics ---
	private final Timer serviceCreationTime;
	private final Timer serviceWaitTime;
	private final Timer globalServiceWaitTime = McMetrics.timer(McServiceProvider.class, "service-wait-time");
	private final Histogram runningServices;
	private final Histogram pooledServices;
	private final Meter incomingRequests;
	private final Meter allIncomingRequests = McMetrics.meter(McServiceProvider.class, "incoming-requests");
	private final Histogram queuedRequests;
	private final Meter servedRequests;
	private final Meter allServedRequests = McMetrics.meter(McServiceProvider.class, "served-requests");
	private final Meter failedRequests;
	private final Meter allFailedRequests = McMetrics.meter(McServiceProvider.class, "failed-requests");
	// -----------
	private final Set<ServiceType> createdServices = Collections.synchronizedSet(McTypeSafe.<ServiceType> hashSet());
	private static final Logger logger = LoggerFactory.getLogger(McServiceProvider.class);
	private static transient Thread finalizationThread = null;

	private MiSimpleObservedValue.MiListener<ServiceType> serviceRemovedListener;

	// === Interfaces =================================================================================================

	public interface ServicePool<ServiceType> {
		MiOpt<ServiceType> getService();

		boolean addService(ServiceType service);

		int size();

		int capacity();

		void dispose();
	}

	public interface ServiceProducer<ServiceType> {
		String getServiceName();

		MiOpt<ServiceType> createService() throws Exception;

		void removeService(ServiceType service) throws Exception;

		boolean validateServiceBefore(ServiceType service);

		boolean validateServiceAfter(ServiceType service);

		MiSimpleObservedValue<ServiceType> getServiceCreatedObserved();

		MiSimpleObservedValue<ServiceType> getServiceRemovedObserved();
	}

}
