package com.zalralix.util;

public class MDynamicUtil
{

	/**
	 * Soft runtime check: it only fails when the code is run with asserts enabled. When asserts are not enabled the
	 * result of the test is not visible at all.
	 */
	public void rt_assert_soft(final boolean condition) {
		MDebugUtils.rt_assert(condition);
	}

	public void rt_assert_soft(final boolean condition, final String message) {
		MDebugUtils.rt_assert(condition, message);
	}

}
