/*
 * Declares checks on a Swing component's input: validity, requirement and emptiness.
 */
package com.zalralix.util;

import javax.swing.JComponent;

public interface MMandatoryInputVerifier {

	public boolean verify(JComponent input);

	public boolean isRequired();

	public boolean isEmpty();

}
