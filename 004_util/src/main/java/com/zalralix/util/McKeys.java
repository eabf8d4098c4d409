/*
 * Provides one shared comparator that orders keys by `MStringUtil.compareNaturalOrder` applied to
 * their lowercase canonical strings, so case never affects the order.
 */
package com.zalralix.util;

import java.util.Comparator;

public final class McKeys {

	private enum McNaturalOrderKeyComparator implements Comparator<MiKey> {
		INSTANCE;

		@Override
		public int compare(final MiKey o1, final MiKey o2) {
			return MStringUtil.compareNaturalOrder(o1.asCanonical(), o2.asCanonical());
		}

		@Override
		public String toString() {
			return "McNaturalOrderKeyComparator";
		}
	}

	private McKeys() {}

	public static Comparator<MiKey> naturalOrderComparator() {
		return McNaturalOrderKeyComparator.INSTANCE;
	}

}
