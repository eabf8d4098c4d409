/*
 * Final ArrayList of strings that adds only constructors and no extra behaviour.
 */
package com.zalralix.util;

import java.util.ArrayList;

public final class MStringList extends ArrayList<String> {

	public MStringList() {
		super();
	}

	public MStringList(int initialCapacity) {
		super(initialCapacity);
	}
}
