package com.zalralix.util.listener;

/**
 * This class represents a simple change id that is instance is a plain identifier for some change.
 *
 *
 */
public class McSimpleChangeId extends McAbstractChangeId<MiChange> {

	public McSimpleChangeId() {
		super();
	}

	public McSimpleChangeId(final String changeDescription) {
		super(changeDescription);
	}

	/**
	 * The no-information change is the shared MiChange.NO_INFORMATION instance.
	 */
	@Override
	public MiChange getNoInformationChange() {
		return MiChange.NO_INFORMATION;
	}

}
