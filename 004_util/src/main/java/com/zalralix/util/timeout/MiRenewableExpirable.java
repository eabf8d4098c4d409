package com.zalralix.util.timeout;

/**
 * renew moves the expiry forward, unlike McFixedExpirable, whose expiry is fixed.
 */
public interface MiRenewableExpirable extends MiExpirable{

	/**
	 * The time stamp for expiration is reset to 'now' + time-out time.
	 */
	void renew();

}
