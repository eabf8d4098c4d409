package com.zalralix.util.errorhandling;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiText;

/**
 * Implement this interface to make the exception carry information
 * of how it should be handled/presented to the client of the service.
 */
public interface MiErrorInformation {
	/**
	 * Empty for exceptions that do not implement this interface.
	 */
	static MiOpt<MiErrorInformation> getInfoOpt(Exception e) {
		if (e instanceof MiErrorInformation) {
			return McOpt.opt((MiErrorInformation)e);
		}
		return McOpt.none();
	}

	public MiText getDisplayMessage();
	/**
	 * getDisplayMessage() must not return null, or this call throws.
	 */
	default public boolean hasDisplayMessage() {
		return getDisplayMessage().isDefined();
	}
	public boolean showStackTrace();
}
