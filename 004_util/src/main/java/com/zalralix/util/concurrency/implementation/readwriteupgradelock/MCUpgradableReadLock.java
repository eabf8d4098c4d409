/*
 * Read side of a read/write/upgrade lock. Inherited locking acts on the read lock of a
 * ReentrantReadWriteLock shared with MCDowngradableWriteLock, and the four upgrade methods trade
 * the caller's read hold for the write lock. Each one expects the caller to hold the shared
 * upgrade lock. After a failed or interrupted attempt the read lock is taken back, so the caller
 * holds what it held before the call.
 */
package com.zalralix.util.concurrency.implementation.readwriteupgradelock;

import com.zalralix.util.concurrency.implementation.commonlock.MCAbstractLock;
import com.zalralix.util.concurrency.readwriteupgradelock.MIUpgradableReadLock;
import com.zalralix.util.errorhandling.McAssert;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("UL")
public class MCUpgradableReadLock extends MCAbstractLock implements MIUpgradableReadLock {

	private final ReentrantLock upgradeDowngradeLock;
	private final ReentrantReadWriteLock readWriteLock;

	protected MCUpgradableReadLock(final ReentrantLock upgradeDowngradeLock, final ReentrantReadWriteLock readWriteLock) {
		super(McAssert.assertNotNull(readWriteLock, "Parameter check, 'readWriteLock' must be != null").readLock());
		assert upgradeDowngradeLock != null : "Parameter check, 'upgradeDowngradeLock' must be != null";
		this.upgradeDowngradeLock = upgradeDowngradeLock;
		this.readWriteLock = readWriteLock;
	}

	// --------------------------------------------------------------------------
	// MIUpgradableReadLock
	// --------------------------------------------------------------------------

	@Override
	public final void upgrade() {
		// These are assertions only. With them disabled, a thread holding no read lock goes on,
		// and readLock().unlock() then throws IllegalMonitorStateException.
		assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Precondition error, the current thread must hold the upgrade lock";
		assert this.readWriteLock.getReadHoldCount() > 0 : "Precondition error, the current thread must hold the read lock";

		// ReentrantReadWriteLock cannot turn a read hold into a write hold; a reader asking for
		// the write lock would wait on itself. So the read hold is released first, and in this gap
		// other threads may acquire the lock before this one gets the write lock.
		this.readWriteLock.readLock().unlock();
		this.readWriteLock.writeLock().lock();

		assert this.readWriteLock.isWriteLockedByCurrentThread() : "Postcondition error, the current thread must hold the write lock";
		assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Postcondition error, the current thread must hold the upgrade lock";
	}

	@Override
	@edu.umd.cs.findbugs.annotations.SuppressWarnings("LEST")
	public final void upgradeInterruptibly() throws InterruptedException {
		assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Precondition error, the current thread must hold the upgrade lock";
		assert this.readWriteLock.getReadHoldCount() > 0 : "Precondition error, the current thread must hold the read lock";

		this.readWriteLock.readLock().unlock();
		try {
			// If interrupted here, the thread holds neither the read lock nor the write lock.
			this.readWriteLock.writeLock().lockInterruptibly();
		} catch (final InterruptedException e) {
			// lock() does not respond to interrupts, so the read hold is regained before the
			// exception is rethrown.
			this.readWriteLock.readLock().lock(); // If it is interrupted we have to put read lock back again and rethrow
			assert this.readWriteLock.getReadHoldCount() > 0 : "Postcondition error, the current thread must hold the read lock";
			assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Postcondition error, the current thread must hold the upgrade lock";

			throw e;
		}

		assert this.readWriteLock.isWriteLockedByCurrentThread() : "Postcondition error, the current thread must hold the write lock";
		assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Postcondition error, the current thread must hold the upgrade lock";
	}

	@Override
	public final boolean tryUpgrade() {
		assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Precondition error, the current thread must hold the upgrade lock";
		assert this.readWriteLock.getReadHoldCount() > 0 : "Precondition error, the current thread must hold the read lock";

		this.readWriteLock.readLock().unlock();
		// tryLock() does not wait: it succeeds only if no other thread holds the read or write
		// lock.
		if (this.readWriteLock.writeLock().tryLock()) {

			assert this.readWriteLock.isWriteLockedByCurrentThread() : "Postcondition error, the current thread must hold the write lock";
			assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Postcondition error, the current thread must hold the upgrade lock";

			return true;
		} else {
			// lock() may block if another thread took the write lock meanwhile, so a false result
			// can still involve waiting.
			this.readWriteLock.readLock().lock(); // Put read lock back if not successful

			assert this.readWriteLock.getReadHoldCount() > 0 : "Postcondition error, the current thread must hold the read lock";
			assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Postcondition error, the current thread must hold the upgrade lock";

			return false;
		}
	}

	@Override
	public final boolean tryUpgrade(final long time, final TimeUnit unit) throws InterruptedException {
		assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Precondition error, the current thread must hold the upgrade lock";
		assert this.readWriteLock.getReadHoldCount() > 0 : "Precondition error, the current thread must hold the read lock";

		this.readWriteLock.readLock().unlock();
		try {
			boolean result = false;
			// tryLock(time, unit) waits up to the given time and throws InterruptedException if
			// interrupted. A zero or negative time means a single attempt with no waiting.
			if ((result = this.readWriteLock.writeLock().tryLock(time, unit))) {

				assert this.readWriteLock.isWriteLockedByCurrentThread() : "Postcondition error, the current thread must hold the write lock";
				assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Postcondition error, the current thread must hold the upgrade lock";

				return true;
			} else {
				this.readWriteLock.readLock().lock(); // Put read lock back if not successful
				return result; // return false
			}
		} catch (final InterruptedException e) {
			this.readWriteLock.readLock().lock(); // Put read lock back if interrupted and rethrow
			throw e;
		} finally {
			// After a successful upgrade the write lock is held instead of the read lock
			assert this.readWriteLock.isWriteLockedByCurrentThread() || this.readWriteLock.getReadHoldCount() > 0 : "Postcondition error, the current thread must hold the read lock";
			assert this.upgradeDowngradeLock.isHeldByCurrentThread() : "Postcondition error, the current thread must hold the upgrade lock";
		}
	}

	@Override
	public final Condition newCondition() {
		// ReentrantReadWriteLock read locks have no conditions.
		throw new UnsupportedOperationException(); // Not supported
	}

	@Override
	public final boolean isHeldBySomeThread() {
		// getReadLockCount counts read holds across all threads, so this is true while any thread
		// holds the read lock. It says nothing about the write lock.
		if (this.readWriteLock.getReadLockCount() > 0) return true;
		return false;
	}

	@Override
	public boolean isHeldByCurrentThread() {
		// getReadHoldCount counts only the current thread's read holds, so a thread holding only
		// the write lock gets false.
		if (this.readWriteLock.getReadHoldCount() > 0) return true;
		return false;
	}

}
