/*
 * Gives a service producer two observed values: one fires when a subclass reports a created
 * service, the other when it reports a removed one. Listeners subscribe through the getters, and
 * subclasses fire events by calling serviceCreated or serviceRemoved.
 */
package com.zalralix.util.services;

import com.zalralix.util.listener.McSimpleObservedValue;
import com.zalralix.util.listener.MiSimpleObservedValue;

public abstract class McObservedServiceProducer<ServiceType> implements McServiceProvider.ServiceProducer<ServiceType> {

	private final McSimpleObservedValue<ServiceType> serviceCreatedObserved = new McSimpleObservedValue<ServiceType>();
	private final McSimpleObservedValue<ServiceType> serviceRemovedObserved = new McSimpleObservedValue<ServiceType>();

	@Override
	public MiSimpleObservedValue<ServiceType> getServiceCreatedObserved() {
		return serviceCreatedObserved;
	}

	@Override
	public MiSimpleObservedValue<ServiceType> getServiceRemovedObserved() {
		return serviceRemovedObserved;
	}

	protected void serviceCreated(final ServiceType service) {
		// The service itself is passed as the changed value, so listeners receive the exact
		// instance.
		serviceCreatedObserved.fireChanged(service);
	}

	protected void serviceRemoved(final ServiceType service) {
		serviceRemovedObserved.fireChanged(service);
	}

}
