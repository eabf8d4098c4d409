package com.zalralix.util.services;

/**
 * A service provider represents a lease on a service.
 * If there is no service available a service lease can be rejected, however once a lease is granted the service is optimal and not optional
 */
public interface MiGenericServiceProvider<ServiceType, LeaseType extends MiServiceProvider.MiLease<? extends ServiceType>> {

	/**
	 * Gets a service lease from this pool.<br/>
	 * Leases are always 'undefined' if the execution fails for any reason.<br/>
	 * The caller must always ensure that the lease is released once the service no longer needed.<br/>
	 * @return a lease to a service
	 * @throws McServiceException if the leases could not be fulfilled for any reason.
	 */
	LeaseType getLease() throws McServiceException;

	void reset();

}
