package com.zalralix.util;

/** <p>Optional interface, which all MiOptional* types must implement.</p>
 * <p>MiOptional assures that all you can do is call methods on this class. As oppose to other types this is
 * guaranteed to "work" even if this instance is "not defined".</p>
 */
public interface MiOptional {

	/** Optional Type */
	public boolean isDefined();

}
