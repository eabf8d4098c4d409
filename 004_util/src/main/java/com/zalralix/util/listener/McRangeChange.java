/*
 * Describes a change over a range of ordered values, or over an unspecified range when built
 * without bounds. Pending range changes for the same id merge into the smallest range covering
 * both. When either side lacks bounds, the result lacks bounds too. When the previous change is
 * not a range change, or its bound classes differ, the merge yields NO_INFORMATION.
 */
package com.zalralix.util.listener;

public class McRangeChange<T extends Comparable<T>> implements MiChange {
	private final T						rangeStart;
	private final T						rangeEnd;
	private final boolean				rangeStartAndEndAvailable;

	/**
	 * True when both are the same object, when either is null, or when both have the same runtime
	 * class; this keeps compareTo from being called across different Comparable classes.
	 */
	private static boolean classEquals(Object o1, Object o2) {
		if (o1 == o2) { return true; } // Same object. Also equal if they are both null
		if ((o1 != null) && (o2 != null) && (o1.getClass() != o2.getClass())) { return false; } // The classes differ
		return true;
	}

	private static <T extends Comparable<T>> T max(final T v1, final T v2) {
		assert v1 != null : "Parameter check, 't1' expected to be != null";
		assert v2 != null : "Parameter check, 't2' expected to be != null";
		return (v1.compareTo(v2) >= 0) ? v1 : v2;
	}

	private static <T extends Comparable<T>> T min(final T v1, final T v2) {
		assert v1 != null : "Parameter check, 't1' expected to be != null";
		assert v2 != null : "Parameter check, 't2' expected to be != null";
		return (v1.compareTo(v2) <= 0) ? v1 : v2;
	}

	public McRangeChange() {
		rangeStart = null;
		rangeEnd = null;
		rangeStartAndEndAvailable = false;
	}

	public McRangeChange(final T rangeStart, final T rangeEnd) {
		assert rangeStart != null : "Parameter error, 'rangeStart' must be !=  null";
		assert rangeEnd != null : "Parameter error, 'rangeEnd' must be !=  null";
		// Bounds are inclusive and start must not exceed end.
		assert rangeStart.compareTo(rangeEnd) <= 0 : "Parameter error, 'rangeStart' must be <= 'rangeEnd'";
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.rangeStartAndEndAvailable = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public MiChange combine(MiChange previousChange) {
		assert previousChange != null : "Parameter previousChange, 'change' must be != null";
		if (rangeStartAndEndAvailable) {
			if (previousChange instanceof McRangeChange<?>) {
				final McRangeChange<?> previousRangeChange = (McRangeChange<?>)previousChange;
				if (previousRangeChange.rangeStartAndEndAvailable) {
					final Comparable<?> previousRangeStart = previousRangeChange.rangeStart;
					final Comparable<?> previousRangeEnd = previousRangeChange.rangeEnd;
					// Example: this [3,5] with previous [1,4] gives [min(3,1), max(5,4)] = [1,5];
					// the previous bounds are cast to T only after the class check.
					if (classEquals(rangeStart, previousRangeStart) && classEquals(rangeEnd, previousRangeEnd)) {
						final T previousRangeStartT = (T)previousRangeChange.rangeStart;
						final T previousRangeEndT = (T)previousRangeChange.rangeEnd;
						return new McRangeChange<T>(min(rangeStart, previousRangeStartT), max(rangeEnd, previousRangeEndT));
					} else {
						return NO_INFORMATION;
					}
				} else {
					return new McRangeChange<T>();
				}
			} else {
				return NO_INFORMATION;
			}
		} else { // range start and end not available
			if (previousChange instanceof McRangeChange<?>) {
				return new McRangeChange<T>();
			} else {
				return NO_INFORMATION;
			}
		}
	}

	public T getRangeStart() {
		return rangeStart;
	}

	public T getRangeEnd() {
		return rangeEnd;
	}

	public boolean isRangeStartAndEndAvailable() {
		return rangeStartAndEndAvailable;
	}
}
