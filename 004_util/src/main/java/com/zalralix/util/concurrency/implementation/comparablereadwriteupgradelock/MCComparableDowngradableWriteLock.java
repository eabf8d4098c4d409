/*
 * Downgradable write lock that also carries its own MCComparableLockId, created per instance, so
 * that locks can be ordered and compared. compareTo, equals and hashCode all go through that id,
 * and locking behaviour is inherited unchanged from MCDowngradableWriteLock.
 * MCComparableReadWriteUpgradeLock builds instances and passes in the shared upgrade lock and
 * read/write lock.
 */
package com.zalralix.util.concurrency.implementation.comparablereadwriteupgradelock;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableDowngradableWriteLock;
import com.zalralix.util.concurrency.implementation.commonlock.MCComparableLockId;
import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;
import com.zalralix.util.concurrency.implementation.readwriteupgradelock.MCDowngradableWriteLock;

import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final class MCComparableDowngradableWriteLock extends MCDowngradableWriteLock implements MIComparableDowngradableWriteLock {

	private final MCComparableLockId lockId = new MCComparableLockId();

	protected MCComparableDowngradableWriteLock(final ReentrantLock upgradeDowngradeLock, final ReentrantReadWriteLock readWriteLock) {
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
		// Any MIComparableLock whose id compares as zero counts as equal, even one of another lock
		// class.
		if (object instanceof MIComparableLock && compareTo((MIComparableLock)object) == 0) return true;
		return false;
	}

	@Override
	public int hashCode() {
		return this.lockId.hashCode();
	}
}
