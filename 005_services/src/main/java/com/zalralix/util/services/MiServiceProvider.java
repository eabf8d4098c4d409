package com.zalralix.util.services;

import com.zalralix.util.MiOptional;

/**
 * A service provider represents a lease on a service.
 * If there is no service available a service lease can be rejected, however once a lease is granted the service is optimal and not optional
 */
public interface MiServiceProvider<ServiceType> extends MiGenericServiceProvider<ServiceType, MiServiceProvider.MiLease<ServiceType>> {

	/**
	 * Represents a service lease.
	 */
	public interface MiLease<ServiceType> extends MiOptional, AutoCloseable {
		/**
		 * Gets the service.<br/>
		 * To avoid throwing the exception, ensure that {@link #isDefined()} returns true before calling this method.<br/>
		 *
		 */
		ServiceType get();

		/**
		 * Releases the lease and service can be returned to the pool (if any)
		 * After this method the lease is considered undefined and get should not be called
		 */
		void release();

		/**
		 * Removes the service from the pool
		 */
		void remove();

		/**
		 * Calls release
		 */
		@Override
		void close();
	}

}
