/*
 * Checks read-to-write upgrade and write-to-read downgrade on both lock implementations. A second
 * test checks that a blocked upgrade returns false and leaves the caller's read lock in place.
 */
package com.zalralix.util.concurrency;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.implementation.comparablereadwriteupgradelock.MCComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.implementation.readwriteupgradelock.MCReadWriteUpgradeLock;
import com.zalralix.util.concurrency.readwriteupgradelock.MIReadWriteUpgradeLock;

class ReadWriteUpgradeLockTest {

	@Test
	void readLockIsUpgradedToWriteAndDowngradedAgain() {
		// The same sequence runs against the plain implementation and the comparable one.
		for (final MIReadWriteUpgradeLock lock : new MIReadWriteUpgradeLock[] { new MCReadWriteUpgradeLock(false), new MCComparableReadWriteUpgradeLock(true) }) {
			// The upgrade lock is taken before the read lock that is later upgraded, and released
			// after it.
			lock.upgradeLock().lock();
			lock.readLock().lock();
			// After the upgrade this thread is expected to hold the write lock and not the read
			// lock; downgrade swaps them back.
			lock.readLock().upgrade();
			assertTrue(lock.writeLock().isHeldByCurrentThread());
			assertFalse(lock.readLock().isHeldByCurrentThread());
			lock.writeLock().downgrade();
			assertTrue(lock.readLock().isHeldByCurrentThread());
			assertFalse(lock.writeLock().isHeldBySomeThread());
			lock.readLock().unlock();
			lock.upgradeLock().unlock();
			assertFalse(lock.readLock().isHeldBySomeThread());
			assertFalse(lock.upgradeLock().isHeldBySomeThread());
		}
	}

	@Test
	void failedUpgradeKeepsTheReadLockWhileAnotherThreadReads() throws Exception {
		final MIComparableReadWriteUpgradeLock lock = new MCComparableReadWriteUpgradeLock(false);
		// Another thread takes a read lock and never releases it, so a write lock cannot be
		// granted.
		CompletableFuture.runAsync(() -> lock.readLock().lock()).get(5, TimeUnit.SECONDS);
		lock.upgradeLock().lock();
		lock.readLock().lock();
		// Both forms of tryUpgrade return false instead of blocking. The caller keeps its read
		// lock, and no write lock is held.
		assertFalse(lock.readLock().tryUpgrade());
		assertFalse(lock.readLock().tryUpgrade(20, TimeUnit.MILLISECONDS));
		assertTrue(lock.readLock().isHeldByCurrentThread());
		assertFalse(lock.writeLock().isHeldBySomeThread());
		lock.readLock().unlock();
		lock.upgradeLock().unlock();
		// A lock's read lock is expected to order before its own write lock.
		assertTrue(lock.readLock().compareTo(lock.writeLock()) < 0);
	}
}
