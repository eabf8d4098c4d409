/*
 * A lease that never holds a service: isDefined is false, get throws an McError, and release,
 * remove and close do nothing.
 */
package com.zalralix.util.services;

import com.zalralix.util.errorhandling.McError;

/**
 * A service lease that never holds a service.
 */
public final class McUndefinedLease<ServiceType> implements MiServiceProvider.MiLease<ServiceType> {
	private static final McUndefinedLease INSTANCE = new McUndefinedLease();

	/**
	 * One raw instance serves every type argument, because get never returns a value of the type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> MiServiceProvider.MiLease<T> instance() {
		return INSTANCE;
	}

	private McUndefinedLease() {

	}

	public boolean isDefined() {
		return false;
	}

	@Override
	public ServiceType get() {
		throw McError.create("Undefined lease");
	}

	@Override
	public void release() {}

	@Override
	public void remove() {}

	@Override
	public void close() {}
}
