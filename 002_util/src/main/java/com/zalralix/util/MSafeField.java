package com.zalralix.util;

/**
 * Content exposure to API clients is decided per field instead of by field type.
 */
public interface MSafeField {
	/**
	 * Is this field a "safe" field. It's content can be shown to the API client. A field can be safe to use the semantics of value() but unsafe to show. E.g. the work week field may be "friendly" but items
	 * in the work week may be unfriendly.
	 */
	public boolean isSafeToUseAPIField();
}
