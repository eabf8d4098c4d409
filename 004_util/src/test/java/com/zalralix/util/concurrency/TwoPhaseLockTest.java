/*
 * Checks a lock spanning several comparable read-write-upgrade locks. Two threads wrap the same
 * three locks in opposite orders and each increments a shared counter under the combined write
 * lock. The counter must reach 1000 with no part lock left held. Other tests upgrade and downgrade
 * a combined read lock. They also expect upgrade to be refused when the flag forbids it, or when
 * another reader blocks it, and the parts to fall back to read locks.
 */
package com.zalralix.util.concurrency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.implementation.comparablereadwriteupgradelock.MCComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.implementation.twophasereadwritelock.MCTwoPhaseReadWriteUpgradeLock;
import com.zalralix.util.concurrency.twophasereadwritelock.MITwoPhaseReadWriteUpgradeLock;

class TwoPhaseLockTest {

	/**
	 * JUnit creates a fresh test instance per test by default, so each test gets new locks.
	 */
	private final MIComparableReadWriteUpgradeLock a = new MCComparableReadWriteUpgradeLock(false);
	private final MIComparableReadWriteUpgradeLock b = new MCComparableReadWriteUpgradeLock(false);
	private final MIComparableReadWriteUpgradeLock c = new MCComparableReadWriteUpgradeLock(false);

	/**
	 * A one-element array lets the lambdas change the count; only the combined write lock guards
	 * it.
	 */
	private final int[] counter = new int[1];

	private Runnable writer(final MITwoPhaseReadWriteUpgradeLock lock) {
		return () -> {
			// 500 increments per writer, so two writers give 1000 when no update is lost.
			for (int i = 0; i < 500; i++) {
				lock.writeLock().lock();
				try {
					this.counter[0]++;
				} finally {
					lock.writeLock().unlock();
				}
			}
		};
	}

	@Test
	void threadsTakingLocksInOppositeOrdersDoNotDeadlock() throws Exception {
		final Thread first = new Thread(writer(new MCTwoPhaseReadWriteUpgradeLock(false, this.a, this.b, this.c)));
		// The same locks in reverse order. If the parts were taken in the given order these two
		// threads could deadlock, yet the test expects both to finish.
		final Thread second = new Thread(writer(new MCTwoPhaseReadWriteUpgradeLock(false, this.c, this.b, this.a)));
		// As daemon threads, a deadlock cannot keep the JVM alive. Each join waits at most 30
		// seconds, and the count check then fails.
		first.setDaemon(true);
		second.setDaemon(true);
		first.start();
		second.start();
		first.join(30000);
		second.join(30000);
		assertEquals(1000, this.counter[0]);
		assertFalse(this.a.writeLock().isHeldBySomeThread() || this.b.writeLock().isHeldBySomeThread() || this.c.writeLock().isHeldBySomeThread());
	}

	@Test
	void readLockOverSeveralLocksIsUpgradedAndDowngraded() {
		// The flag set to true allows upgrade; the third test shows that with false, upgrade
		// throws and tryUpgrade returns false.
		final MITwoPhaseReadWriteUpgradeLock lock = new MCTwoPhaseReadWriteUpgradeLock(true, this.a, this.b);
		lock.readLock().lock();
		lock.readLock().upgrade();
		assertTrue(lock.writeLock().isHeldByCurrentThread());
		lock.writeLock().downgrade();
		assertTrue(lock.readLock().isHeldByCurrentThread());
		assertFalse(lock.writeLock().isHeldBySomeThread());
		lock.readLock().unlock();
		// After unlock no part keeps a read or upgrade lock.
		assertFalse(this.a.readLock().isHeldBySomeThread() || this.b.upgradeLock().isHeldBySomeThread());

		// Write, downgrade, then tryUpgrade back to write. The final write unlock must release
		// every part, including its upgrade lock.
		lock.writeLock().lock();
		lock.writeLock().downgrade();
		assertTrue(lock.readLock().tryUpgrade());
		lock.writeLock().unlock();
		assertFalse(this.a.writeLock().isHeldBySomeThread() || this.a.upgradeLock().isHeldBySomeThread());
	}

	@Test
	void upgradeIsRefusedWhenNotAllowedOrBlockedByAReader() throws Exception {
		final MITwoPhaseReadWriteUpgradeLock fixed = new MCTwoPhaseReadWriteUpgradeLock(false, this.a, this.b);
		fixed.readLock().lock();
		assertThrows(IllegalStateException.class, () -> fixed.readLock().upgrade());
		assertFalse(fixed.readLock().tryUpgrade());
		fixed.readLock().unlock();

		// Another thread reads b and keeps it, blocking the write lock on b.
		CompletableFuture.runAsync(() -> this.b.readLock().lock()).get(5, TimeUnit.SECONDS);
		final MITwoPhaseReadWriteUpgradeLock lock = new MCTwoPhaseReadWriteUpgradeLock(true, this.a, this.b);
		lock.readLock().lock();
		// Times out after 20 ms because the outside reader of b blocks its write lock.
		assertFalse(lock.readLock().tryUpgrade(20, TimeUnit.MILLISECONDS));
		// the upgrade of 'a' was rolled back: both read locks are held again, no write lock
		assertTrue(lock.readLock().isHeldByCurrentThread());
		assertFalse(this.a.writeLock().isHeldBySomeThread());
		lock.readLock().unlock();
	}
}
