/*
 * Records one change of a value, either with its old and new values or as a bare notice that it
 * changed. combine merges this change with an earlier one. Two detailed changes whose value
 * classes match become one change spanning both. A bare McValueChange on either side gives a bare
 * one. Any other previous MiChange, or detailed values of differing classes, gives NO_INFORMATION.
 */
package com.zalralix.util.listener;

/**
 * This class represents an immutable change occurred to some value.
 * 
 * 
 * @param <T>
 */
public final class McValueChange<T> implements MiChange {

	private static boolean classEquals(final Object o1, final Object o2) {
		if (o1 == o2) {
			return true;
		}

		// A null paired with a non-null counts as a match, so changes to or from null can still be
		// combined.
		if ((o1 != null) != (o2 != null)) {
			return true;
		} else if (o1 == null || o2 == null) {
			return false;
		} else if (o1.getClass() != o2.getClass()) {
			return false;
		}
		return true;
	}

	private static <T> boolean valueEquals(final T v1, final T v2) {
		if (v1 == v2) {
			return true;
		}
		assert v1 != null || v2 != null : "Internal consistency error, both 'v1' and 'v2' are == null";
		if (v1 != null && v1.equals(v2) || v2 != null && v2.equals(v1)) {
			return true;
		}
		return false;
	}

	private final T oldValue;
	private final T newValue;
	/**
	 * False only after the no-argument constructor, where both values are null and carry no
	 * meaning.
	 */
	private final boolean oldNewValueAvailable;

	public McValueChange() {
		this.oldValue = null;
		this.newValue = null;
		this.oldNewValueAvailable = false;
	}

	public McValueChange(final T oldValue, final T newValue) {
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.oldNewValueAvailable = true;
	}

	@Override
	public MiChange combine(final MiChange previousChange) {
		assert previousChange != null : "Parameter previousChange, 'change' must be != null";

		if (oldNewValueAvailable) {
			if (previousChange instanceof McValueChange) {
				final McValueChange<?> previousValueChange = (McValueChange<?>)previousChange;
				if (previousValueChange.oldNewValueAvailable) {
					if (classEquals(oldValue, previousValueChange.oldValue) && classEquals(newValue, previousValueChange.newValue)) {
						@SuppressWarnings("unchecked")
						final McValueChange<T> previousValueChangeT = (McValueChange<T>)previousValueChange;
						// For example, previous 1 -> 2 and then this 2 -> 1 returns null, because
						// the value is back where it began. Previous 1 -> 2 and then this 2 -> 3
						// gives 1 -> 3. The previous new value is not compared with this old
						// value.
						if (valueEquals(previousValueChangeT.oldValue, newValue)) {
							return null;
						}
						return new McValueChange<>(previousValueChangeT.oldValue, newValue);
					} else {
						return MiChange.NO_INFORMATION;
					}
				} else {
					return new McValueChange<>();
				}
			} else {
				return MiChange.NO_INFORMATION;
			}
		} else {
			if (previousChange instanceof McValueChange) {
				return new McValueChange<>();
			} else {
				return MiChange.NO_INFORMATION;
			}
		}
	}

	public T getOldValue() {
		return oldValue;
	}

	public T getNewValue() {
		return newValue;
	}

	public boolean isOldNewValueAvailable() {
		return oldNewValueAvailable;
	}

	@Override
	public String toString() {
		return String.format("%s [%s]", getClass().getSimpleName(), oldNewValueAvailable ? oldValue + " -> " + newValue : "no change");
	}

}
