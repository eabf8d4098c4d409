package com.zalralix.util.listener;

/**
 * This interface represents a change occurred to an entity.
 * 
 * Additionally it supports the concept NO_INFORMATION. An instance of type MiChange is NO_INFORMATION if the type of change
 * occurred to an entity cannot be specified, but still some changes has occurred.
 * 
 * 
 */
public interface MiChange {

	/**
	 * A <code>MiChange</code> instance that indicates that a change has occurred, but there is no further information
	 * about this change available. This instance is used to e.g. support combining different MiChange intances into one.
	 */
	public static final MiChange NO_INFORMATION = new MiChange() {
		// Absorbing element: combined with any previous change the result stays NO_INFORMATION.
		// Detail lost once is never regained by later combining. A null previous change is caught
		// only when assertions are enabled.
		@Override
		public MiChange combine(final MiChange previousChange) {
			assert previousChange != null : "Parameter check, 'previousChange' must be != null";
			return MiChange.NO_INFORMATION;
		}

		@Override
		public String toString() {
			return "NO_INFORMATION";
		}
	};

	/**
	 * Returns a <code>MiChange</code> instance that represent a combination of this change with the previous change supplied.
	 * 
	 * @param previousChange
	 *            the previous change, must be non-{@code null}
	 * @return the combined change of this change and the previous change supplied, if the previous change and this change can
	 *         be combined into one change a new MiChange instance is returned, if a combined change is not required only one
	 *         of the MiChanges must be returned (most likely the changeFirst) and if nothing has changed from previousChange to
	 *         this MiChange, i.e. nothing has changed, {@code null} can be returned.
	 */
	MiChange combine(MiChange previousChange);

}
