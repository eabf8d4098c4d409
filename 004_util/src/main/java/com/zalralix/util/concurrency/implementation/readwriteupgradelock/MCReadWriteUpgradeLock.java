/*
 * Non-comparable form of the same structure: one ReentrantReadWriteLock shared by an
 * MCUpgradableReadLock and an MCDowngradableWriteLock, with one MCUpgradeLock given to both. A
 * thread holding the upgrade lock and the read lock can call upgrade() on the read lock, then
 * downgrade() on the write lock to go back.
 */
package com.zalralix.util.concurrency.implementation.readwriteupgradelock;

import com.zalralix.util.concurrency.readwriteupgradelock.MIDowngradableWriteLock;
import com.zalralix.util.concurrency.readwriteupgradelock.MIReadWriteUpgradeLock;
import com.zalralix.util.concurrency.readwriteupgradelock.MIUpgradableReadLock;
import com.zalralix.util.concurrency.readwriteupgradelock.MIUpgradeLock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MCReadWriteUpgradeLock implements MIReadWriteUpgradeLock {

	private final MCUpgradeLock upgradeDowngradeLock;
	private final MIUpgradableReadLock upgradableReadLock;
	private final MIDowngradableWriteLock downgradableWriteLock;

	public MCReadWriteUpgradeLock(final boolean fair) {
		final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock(fair);
		// Both wrappers must get this same object, since upgrade() and downgrade() assert that the
		// current thread holds it.
		this.upgradeDowngradeLock = new MCUpgradeLock(fair);
		this.upgradableReadLock = new MCUpgradableReadLock(this.upgradeDowngradeLock, readWriteLock);
		this.downgradableWriteLock = new MCDowngradableWriteLock(this.upgradeDowngradeLock, readWriteLock);
	}

	// --------------------------------------------------------------------------
	// MIReadWriteUpgradeLock
	// --------------------------------------------------------------------------

	@Override
	public final MIUpgradeLock upgradeLock() {
		return this.upgradeDowngradeLock;
	}

	@Override
	public final MIUpgradableReadLock readLock() {
		return this.upgradableReadLock;
	}

	@Override
	public final MIDowngradableWriteLock writeLock() {
		return this.downgradableWriteLock;
	}

}
