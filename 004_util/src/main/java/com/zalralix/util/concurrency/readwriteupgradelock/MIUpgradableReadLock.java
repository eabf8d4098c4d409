package com.zalralix.util.concurrency.readwriteupgradelock;

import com.zalralix.util.concurrency.commonlock.MIInspectableLock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * Lock methods keep their usual meaning for plain read access, and the methods below move on to
 * the write lock. Of the upgrade methods, only upgrade() ignores interrupts. Only the no-argument
 * tryUpgrade cannot throw InterruptedException.
 */
public interface MIUpgradableReadLock extends MIInspectableLock, Lock
{
	/**
	 * Acquires the the actual write lock uninterruptibly, waiting until
	 * all other threads with either read or write locks have completed.
	 * Notice, that calling this method from a thread already holding the upgradeable read lock will cause a deadlock!
	 */
	void upgrade();

	/**
	 * Acquires the the actual write lock interruptibly, waiting until
	 * all other threads with either read or write locks have completed.
	 * Notice, that calling this method from a thread already holding the upgradeable read lock will cause a deadlock!
	 */
	void upgradeInterruptibly() throws InterruptedException;

	/**
	 * Tries to acquire the the actual write lock, waiting until
	 * all other threads with either read or write locks have completed,
	 * but returns immediatly with a value specified whether the lock was
	 * aquired or not.
	 * Notice, that calling this method from a thread already holding the upgradeable read lock will cause a deadlock!
	 */
	boolean tryUpgrade();

	/**
	 * Tries to acquire the the actual write lock interruptibly, waiting until
	 * all other threads with either read or write locks have completed,
	 * but returns after specified time with a value specified whether the lock was
	 * aquired or not. This method may be interrupted and may throw
	 * <code>InterruptedException</code>.
	 * Notice, that calling this method from a thread already holding the upgradeable read lock will cause a deadlock!
	 */
	boolean tryUpgrade(long time, TimeUnit unit) throws InterruptedException;
}
