/*
 * Change id for range changes, whose no-information change is a McRangeChange without start and
 * end.
 */
package com.zalralix.util.listener;

public final class McRangeChangeId<T extends Comparable<T>> extends McAbstractChangeId<McRangeChange<T>> {
	public McRangeChangeId() {
		super();
	}

	public McRangeChangeId(String changeDescription) {
		super(changeDescription);
	}

	@Override
	public McRangeChange<T> getNoInformationChange() {
		return new McRangeChange<T>();
	}
}
