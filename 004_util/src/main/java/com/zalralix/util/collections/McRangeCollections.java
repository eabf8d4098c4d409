package com.zalralix.util.collections;

public final class McRangeCollections {
	private McRangeCollections() {}

	/**
	 * Range list of integers, e.g. range(3, 0) -> {3,2,1,0}.
	 * <p />
	 * Watch out for the size of the requested range, if the resulting range length is > Integer.MAX_VALUE, assert is raised
	 *
	 * @param rangeStart
	 * @param rangeEnd
	 * @return range of integers, e.g. range(0,3), {0,1,2,3}
	 *
	 */
	public static int[] range(final int rangeStart, final int rangeEnd) {
		// Computed in long so the length check itself cannot overflow. For example,
		// range(Integer.MIN_VALUE, 0) would need 2^31+1 elements.
		assert Math.abs((long) rangeEnd - rangeStart) + 1L <= Integer.MAX_VALUE : "Parameter error, range length is > Integer.MAX_VALUE";
		// Both ends are included: range(2, 5) has 4 elements.
		final int[] range = new int[Math.abs(rangeEnd - rangeStart) + 1];
		if(rangeStart <= rangeEnd) {
			int i = 0;
			for(int rangeValue = rangeStart; i < range.length; rangeValue++) {
				range[i] = rangeValue;
				i++;
			}
			return range;
		}
		int i = 0;
		for(int rangeValue = rangeStart; i < range.length; rangeValue--) {
			range[i] = rangeValue;
			i++;
		}
		return range;
	}
}
