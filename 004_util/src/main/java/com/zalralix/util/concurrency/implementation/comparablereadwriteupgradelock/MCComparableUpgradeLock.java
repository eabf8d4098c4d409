/*
 * Upgrade lock, a ReentrantLock through MCUpgradeLock, that also holds a per-instance
 * MCComparableLockId. compareTo, equals and hashCode delegate to that id.
 */
package com.zalralix.util.concurrency.implementation.comparablereadwriteupgradelock;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableUpgradeLock;
import com.zalralix.util.concurrency.implementation.commonlock.MCComparableLockId;
import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;
import com.zalralix.util.concurrency.implementation.readwriteupgradelock.MCUpgradeLock;

final class MCComparableUpgradeLock extends MCUpgradeLock implements MIComparableUpgradeLock {

	private static final long serialVersionUID = 1L;
	private final MCComparableLockId lockId = new MCComparableLockId();

	/**
	 * One instance serves as the upgrade lock for both the read and the write wrapper.
	 */
	MCComparableUpgradeLock(final boolean fair) {
		super(fair);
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
		if (object instanceof MIComparableLock && compareTo((MIComparableLock)object) == 0) return true;
		return false;
	}

	@Override
	public int hashCode() {
		return this.lockId.hashCode();
	}
}
