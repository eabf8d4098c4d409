/*
 * Upgradable read lock with its own MCComparableLockId, created per instance. The id alone decides
 * compareTo, equals and hashCode, while locking and upgrading come unchanged from
 * MCUpgradableReadLock. Instances are built only in this package, by
 * MCComparableReadWriteUpgradeLock.
 */
package com.zalralix.util.concurrency.implementation.comparablereadwriteupgradelock;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableUpgradableReadLock;
import com.zalralix.util.concurrency.implementation.commonlock.MCComparableLockId;
import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;
import com.zalralix.util.concurrency.implementation.readwriteupgradelock.MCUpgradableReadLock;

import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class MCComparableUpgradableReadLock extends MCUpgradableReadLock implements MIComparableUpgradableReadLock {

	private final MCComparableLockId lockId = new MCComparableLockId();

	MCComparableUpgradableReadLock(final ReentrantLock upgradeDowngradeLock, final ReentrantReadWriteLock readWriteLock) {
		super(upgradeDowngradeLock, readWriteLock);
	}

	@Override
	public MCComparableLockId getComparableLockId() {
		return this.lockId;
	}

	@Override
	public int compareTo(final MIComparableLock lock) {
		assert lock != null : "Parameter check, 'lock' must be != null";
		return this.lockId.compareTo(lock.getComparableLockId());
	}

	@Override
	public boolean equals(final Object object) {
		// Equality is by id comparison, so it can hold across different MIComparableLock classes.
		if (object instanceof MIComparableLock && compareTo((MIComparableLock)object) == 0) return true;
		return false;
	}

	@Override
	public int hashCode() {
		return this.lockId.hashCode();
	}
}
