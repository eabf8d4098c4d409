/*
 * Write side of a read/write/upgrade lock. The MCAbstractLock behaviour is applied to the write
 * lock of a ReentrantReadWriteLock that is shared with MCUpgradableReadLock, and a ReentrantLock
 * serves as the upgrade lock. downgrade() turns a held write lock into a read lock while the
 * upgrade lock stays held, and the caller releases both afterwards.
 */
package com.zalralix.util.concurrency.implementation.readwriteupgradelock;

import com.zalralix.util.concurrency.implementation.commonlock.MCAbstractLock;
import com.zalralix.util.concurrency.readwriteupgradelock.MIDowngradableWriteLock;
import com.zalralix.util.errorhandling.McAssert;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("UL")
public class MCDowngradableWriteLock extends MCAbstractLock implements MIDowngradableWriteLock {

	private final ReentrantLock upgradeDowngradeLock;
	private final ReentrantReadWriteLock readWriteLock;

	protected MCDowngradableWriteLock(final ReentrantLock upgradeDowngradeLock, final ReentrantReadWriteLock readWriteLock) {
		// The superclass receives the write view of readWriteLock, so the inherited locking
		// methods act on the write lock.
		super(McAssert.assertNotNull(readWriteLock, "Parameter check, 'readWriteLock' must be != null").writeLock());
		assert upgradeDowngradeLock != null : "Parameter check, 'upgradeDowngradeLock' must be != null";
		this.upgradeDowngradeLock = upgradeDowngradeLock;
		this.readWriteLock = readWriteLock;
	}

	// --------------------------------------------------------------------------
	// MIDowngradableWriteLock
	// --------------------------------------------------------------------------

	@Override
	public final void downgrade() {
		assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Precondition error, the current thread must hold the upgrade lock";
		assert this.readWriteLock.writeLock().isHeldByCurrentThread() : "Precondition error, the current thread must hold the write lock";
		// ReentrantReadWriteLock lets a writer take the read lock, so taking it before releasing
		// the write lock leaves no moment in which another writer could enter.
		this.readWriteLock.readLock().lock(); // 1st get read lock
		this.readWriteLock.writeLock().unlock(); // Release the write lock
		// This requires that the thread held no read lock before the downgrade.
		assert this.readWriteLock.getReadHoldCount() == 1 : "Postcondition error, the current thread should hold the read lock exactly once";
		assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Postcondition error, the current thread should still hold the upgrade lock";
	}

	@Override
	public final Condition newCondition() {
		return this.readWriteLock.writeLock().newCondition();
	}

	@Override
	public final boolean isHeldBySomeThread() {
		return this.readWriteLock.isWriteLocked();
	}

	@Override
	public final boolean isHeldByCurrentThread() {
		return this.readWriteLock.writeLock().isHeldByCurrentThread();
	}
}
