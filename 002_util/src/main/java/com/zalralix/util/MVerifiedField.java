package com.zalralix.util;

public interface MVerifiedField {
	/**
	 * Make sure to fire ValidChangeListener.validChanged whenever the result of isValid()
	 * would change 
	 */
	boolean isValid();
	
	/**
	 * validChanged carries no state; listeners call isValid for the new value.
	 */
	void addValidListener(ValidChangeListener validListener);
	
	void removeValidListener(ValidChangeListener validListener);
	
    interface ValidChangeListener {
        void validChanged();
 	}	
}
