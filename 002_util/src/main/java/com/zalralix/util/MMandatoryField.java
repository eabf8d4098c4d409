/*
 * Declares whether a field's input is mandatory and currently empty, with listeners told when
 * either state changes.
 */
package com.zalralix.util;

public interface MMandatoryField {

	public interface MandatoryChangeListener {

		public void mandatoryChanged();

		public void emptyChanged();
	}

	public boolean isMandatory();

	public boolean isEmpty();

	public void addMandatoryListener(MandatoryChangeListener l);

	public void removeMandatoryListener(MandatoryChangeListener l);

}
