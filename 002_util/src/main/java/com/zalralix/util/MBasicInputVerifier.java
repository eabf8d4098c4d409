package com.zalralix.util;

import javax.swing.InputVerifier;

/**
 * Base of the input verifiers that also tell whether a value is required, empty or read-only.
 */
public abstract class MBasicInputVerifier extends InputVerifier implements MMandatoryInputVerifier {

	public abstract boolean isReadOnly();

}
