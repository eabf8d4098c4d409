package com.zalralix.util.listener;

/**
 * This class represents a changeId that is instance identifies a changes type and also to some degree its content.
 *
 *
 * @param <T>
 */
public final class McValueChangeId<T> extends McAbstractChangeId<McValueChange<T>> {

	public McValueChangeId() {
		super();
	}

	public McValueChangeId(final String changeDescription) {
		super(changeDescription);
	}

	/**
	 * A fresh value change without values, so it still combines as a value change rather than
	 * collapsing to NO_INFORMATION.
	 */
	@Override
	public McValueChange<T> getNoInformationChange() {
		return new McValueChange<>();
	}

}
