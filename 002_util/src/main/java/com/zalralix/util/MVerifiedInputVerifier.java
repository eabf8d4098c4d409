package com.zalralix.util;

/**
 *  An input verifier that is also verified: isValid should return true if the input this verifier has allowed is 
 *  still valid.
 */
public interface MVerifiedInputVerifier {
	/**
	 * May turn false later even though the input passed verification earlier.
	 */
	public boolean isValid();
}
