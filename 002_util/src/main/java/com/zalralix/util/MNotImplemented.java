/*
 * An unchecked Error for unimplemented features that always carries the same fixed message.
 */
package com.zalralix.util;

public class MNotImplemented extends Error {

	public MNotImplemented() {
		super("This feature has not yet been implemented.");
	}

}
