/*
 * Plain LinkedList of lifecycle actions whose text form appends a class marker after the list
 * contents.
 */
package com.zalralix.util.applet.lifecycle;

import com.zalralix.util.tostring.MToStringUtil;

import java.util.LinkedList;

final class MJLifeCycleActionQueue extends LinkedList<MJLifeCycleAction> {

	@Override
	public String toString() {
		return MToStringUtil.toString(this, new MToStringUtil.MToString() {
			@Override
			public String toString() {
				return MJLifeCycleActionQueue.super.toString() + " MJLifeCycleActionQueue []";
			}
		});
	}

}
