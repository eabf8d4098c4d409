package com.zalralix.util.timeout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mutable Timeout (expirable) class. Is mutable, since the time the class is valid can be renewed by calling <code>renew()</code>.<br/>
 * <br/>
 * This class is for use cases, where you want the Session to be valid for a certain period of time from calling the last service and until now.<br/>
 * I.e. it can be used to implement a Session Time-Out <br/>
 * <br/>
 * The session is renewed by calling <code>renew()</code>.
 */
public class McRenewableExpirable implements MiRenewableExpirable {
	private static final long serialVersionUID = 1L;

	/** The time length the session is valid in millis */
	private final long validity;
	/** The time to invalidate the session */
	private long validTime;

	public McRenewableExpirable(long duration) {
		this.validity = duration;
		// Called here so a new object stays valid for duration millis from its creation.
		renew();
	}

	@Override
	public boolean isExpired() {
		if (System.currentTimeMillis() > validTime) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public long getValidTime() {
		return validTime;
	}

	/**
	 * The time to be invalid is reset to 'now' + 'validity'
	 */
	@Override
	public void renew() {
		// A zero or negative validity makes the object expired right away. A validity near
		// Long.MAX_VALUE overflows the sum to a negative value, which also reads as expired.
		validTime = System.currentTimeMillis() + validity;
	}

	@Override
	public String toString() {
		Date validDate = new Date(validTime);
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS");
		
		final StringBuilder sb = new StringBuilder();
		sb.append("McRenewableExpirable: ");
		sb.append("validTime=").append(formatter.format(validDate));
		sb.append(", currentTime=").append(formatter.format(System.currentTimeMillis()));
		// Shown in minutes, e.g. a validity of 1800000 prints "30.0 min".
		sb.append(", validity=").append(validity/60000f).append(" min");
		return sb.toString();
	}

}
