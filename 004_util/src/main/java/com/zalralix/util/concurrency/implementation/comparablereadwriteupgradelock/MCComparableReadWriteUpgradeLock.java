/*
 * Builds one comparable read/write/upgrade lock. A single ReentrantReadWriteLock is shared by the
 * read and write wrappers, and one MCComparableUpgradeLock is handed to both, so upgrade() and
 * downgrade() can check that the caller holds it. The three accessors return the same wrapper
 * objects for the life of the instance, and each wrapper carries its own lock id.
 */
package com.zalralix.util.concurrency.implementation.comparablereadwriteupgradelock;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableDowngradableWriteLock;
import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableUpgradableReadLock;
import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableUpgradeLock;
import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MCComparableReadWriteUpgradeLock implements MIComparableReadWriteUpgradeLock {

	private final MCComparableUpgradeLock upgradeDowngradeLock;
	private final MIComparableUpgradableReadLock upgradableReadLock;
	private final MIComparableDowngradableWriteLock downgradableWriteLock;

	public MCComparableReadWriteUpgradeLock(final boolean fair) {
		// The fairness flag applies to both the shared read/write lock and the upgrade lock.
		final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock(fair);
		this.upgradeDowngradeLock = new MCComparableUpgradeLock(fair);
		this.upgradableReadLock = new MCComparableUpgradableReadLock(this.upgradeDowngradeLock, readWriteLock);
		this.downgradableWriteLock = new MCComparableDowngradableWriteLock(this.upgradeDowngradeLock, readWriteLock);

		// Check invariant
		final MIComparableLock[] comparableLocks = new MIComparableLock[] { upgradeLock(), readLock(), writeLock() };
		// Checks every ordered pair of the three locks, six pairs in all. Each must be a distinct
		// object whose id differs and compares as strictly less or greater. These checks run only
		// when assertions are enabled.
		for (int i = 0; i < comparableLocks.length; i++) {
			final MIComparableLock lockI = comparableLocks[i];
			for (int j = 0; j < comparableLocks.length; j++) {
				final MIComparableLock lockJ = comparableLocks[j];
				if (i != j) {
					assert lockI != lockJ : "Postcondition error, one or more of the read/write/upgrade locks is the same object";
					assert !lockI.getComparableLockId().equals(lockJ.getComparableLockId()) && (lockI.compareTo(lockJ) > 0 || lockI.compareTo(lockJ) < 0) :
							"Postcondition error, one or more of the read/write/upgrade locks has the same lock id";
				}
			}
		}
	}

	@Override
	public MIComparableUpgradeLock upgradeLock() {
		return this.upgradeDowngradeLock;
	}

	@Override
	public MIComparableUpgradableReadLock readLock() {
		return this.upgradableReadLock;
	}

	@Override
	public MIComparableDowngradableWriteLock writeLock() {
		return this.downgradableWriteLock;
	}

}
