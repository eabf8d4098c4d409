package com.zalralix.util.timeout;

import java.io.Serializable;

/**
 * Time out / expirable class.
 * @see McFixedExpirable
 * @see McRenewableExpirable
 */
public interface MiExpirable extends Serializable {

	/**
	 * @return true if the valid time has passed.
	 */
	boolean isExpired();

	/**
	 * @return The time the user session will be valid up the this time.
	 * The number of milliseconds since January 1, 1970, 00:00:00 GMT.
	 */
	long getValidTime();
}
