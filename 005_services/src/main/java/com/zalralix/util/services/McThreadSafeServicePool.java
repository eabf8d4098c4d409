package com.zalralix.util.services;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Represents a pool of services.
 *
 * The pool size given to the constructor sets how many instances of a service can be held by the pool.<br/>
 *
 * Clients use the {@link #getService()} to obtain a service from the pool<br/>
 * Services are put back into the pool using {@link #addService(Object)}<br/>
 * <br/>
 * Once {@link #dispose()} is called any services still held by the pool are dropped.<br/>
 */
public class McThreadSafeServicePool<ServiceType> implements McServiceProvider.ServicePool<ServiceType> {

	/** The services in the pool not used */
	private final Collection<ServiceType> availableServices = new ArrayList<ServiceType>();

	/** The pool size - or the max number of instances available in this pool */
	private int poolSize;

	/**
	 * Create an empty pool.<br/>
	 * @param poolSize size
	 */
	public McThreadSafeServicePool(final int poolSize) {
		// The limit applies only to services held idle in the pool; services handed out are not
		// counted.
		this.poolSize = poolSize;
	}

	@Override
	public MiOpt<ServiceType> getService() {
		synchronized (availableServices) {
			return McOpt.opt(getServiceImpl());
		}
	}

	/**
	 * Gets a free service or null if non-existing or the pool is closed.
	 */
	protected ServiceType getServiceImpl() {
		// With the ArrayList, this is the service that was added earliest.
		if (availableServices.size() > 0) {
			final ServiceType service = availableServices.iterator().next();
			availableServices.remove(service);
			return service;
		}
		return null;
	}

	@Override
	public boolean addService(final ServiceType service) {
		synchronized (availableServices) {
			return addServiceImpl(service);
		}
	}

	protected boolean addServiceImpl(final ServiceType service) {
		// Adding a service already present counts as success and does not take a second slot.
		if (availableServices.contains(service)) {
			return true;
		} else {
			// Returns false when full, and the caller keeps the rejected service.
			if (availableServices.size() < poolSize) {
				availableServices.add(service);
				return true;
			}
		}
		return false;
	}

	@Override
	public int capacity() {
		return poolSize;
	}

	@Override
	public int size() {
		synchronized (availableServices) {
			return availableServices.size();
		}
	}

	@Override
	public void dispose() {
		// With poolSize 0, every later addService returns false, so a disposed pool cannot be
		// refilled.
		poolSize = 0;
		// Dispose pool
		synchronized (availableServices) {
			availableServices.clear();
		}
	}

	/**
	 * Subclasses must synchronize on this object when calling the Impl methods or using
	 * getAvailableServices.
	 */
	protected Object getLock() {
		return availableServices;
	}

	protected boolean removeService(final ServiceType service) {
		synchronized (availableServices) {
			return availableServices.remove(service);
		}
	}

	protected Collection<ServiceType> getAvailableServices() {
		return availableServices;
	}
}
