/*
 * Abstract observed base implementing MILockable. Its getLock returns null, so a subclass that
 * needs a lock must override it.
 */
package com.zalralix.util.concurrency.implementation.lockable;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.lockable.MILockable;
import com.zalralix.util.listener.McObserved;

public abstract class McLockable extends McObserved implements MILockable {

	protected McLockable() {}

	@Override
	public MIComparableReadWriteUpgradeLock getLock() {
		return null;
	}

}
