package com.zalralix.util.timeout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Immutable Timeout (expirable) class. <br/>
 * Is immutable, since the time the class is valid is fixed at creation.
 * 
 * You can use it for something which expires at a (known) fixed time in the future.
 * For example a "sale", which expires in 5 days.
 */
public class McFixedExpirable implements MiExpirable {
	private static final long serialVersionUID = 1L;

	/** The time (millis since epoch) until which this is valid */
	private final long validTime;
	
	public McFixedExpirable(long validTime) {
		this.validTime = validTime;
	}

	@Override
	public boolean isExpired() {
		// Strictly greater, so at exactly validTime the object still counts as valid.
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

	@Override
	public String toString() {
		Date validDate = new Date(validTime);
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS");
		
		final StringBuilder sb = new StringBuilder();
		sb.append("McFixedExpirable: ");
		sb.append("validTime=").append(formatter.format(validDate));
		// DateFormat.format(Object) accepts the long as a Number of epoch millis.
		sb.append(", currentTime=").append(formatter.format(System.currentTimeMillis()));
		return sb.toString();
	}
}
