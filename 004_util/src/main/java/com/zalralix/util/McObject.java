/*
 * Abstract base that derives from McLockable and adds no members of its own.
 */
package com.zalralix.util;

import com.zalralix.util.concurrency.implementation.lockable.McLockable;

public abstract class McObject extends McLockable {

	protected McObject() {
		super();
	}

}
