/*
 * Read side of a combined lock over a set of read/write/upgrade locks, driven by the two-phase
 * algorithm through the base class. Locking builds one level per call holding a read-lock wrapper
 * for each underlying lock, plus that lock's upgrade lock when upgrades are allowed, so all are
 * acquired or released together. The upgrade methods run the same algorithm over wrappers whose
 * acquire upgrades a read lock and whose release downgrades its write lock, so a partial upgrade
 * is rolled back. The held-state queries look straight at the underlying read locks.
 */
package com.zalralix.util.concurrency.implementation.twophasereadwritelock;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.implementation.commonlock.MCComparableLockId;
import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;
import com.zalralix.util.concurrency.implementation.twophasereadwritelock.MCTwoPhaseLockingAlgorithm.MITwoPhaseLockingAlgorithmLevel;
import com.zalralix.util.concurrency.twophasereadwritelock.MITwoPhaseUpgradableReadLock;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

final class MCTwoPhaseReadLock extends MCAbstractTwoPhaseLock implements MITwoPhaseUpgradableReadLock {

	// ===========================================================================
	// PRIVATE CLASSES
	// ===========================================================================


	private abstract class MCAbstractTwoPhaseReadLock implements MITwoPhaseLockingAlgorithmLock {

		/**
		 * Both wrappers take their id and ordering from the read lock, so the read wrapper and the
		 * upgrade wrapper of one lock rank as equal.
		 */
		protected final MIComparableReadWriteUpgradeLock lock;

		public MCAbstractTwoPhaseReadLock(final MIComparableReadWriteUpgradeLock upgradeLock) {
			this.lock = upgradeLock;
		}

		@Override
		public MCComparableLockId getComparableLockId() {
			return this.lock.readLock().getComparableLockId();
		}

		@Override
		public int compareTo(final MIComparableLock otherLock) {
			return this.lock.readLock().compareTo(otherLock);
		}

	}

	/**
	 * Wrapper class to adapt a 'read lock' to the interface MITwoPhaseLockingAlgorithmLock
	 */
	private final class MCTwoPhaseNonUpgradableReadLock extends MCAbstractTwoPhaseReadLock {

		public MCTwoPhaseNonUpgradableReadLock(final MIComparableReadWriteUpgradeLock upgradeLock) {
			super(upgradeLock);
		}

		@Override
		public boolean tryLock() {
			return this.lock.readLock().tryLock();
		}

		@Override
		public boolean tryLock(final long time, final TimeUnit unit) throws InterruptedException {
			return this.lock.readLock().tryLock(time, unit);
		}

		@Override
		public void unlock() {
			this.lock.readLock().unlock();
		}

	}

	/**
	 * Wrapper class to adapt upgrading a 'read lock' to the interface MITwoPhaseLockingAlgorithmLock
	 */
	private final class MCTwoPhaseUpgradableReadLock extends MCAbstractTwoPhaseReadLock {

		public MCTwoPhaseUpgradableReadLock(final MIComparableReadWriteUpgradeLock upgradeLock) {
			super(upgradeLock);
		}

		/**
		 * Acquiring this wrapper means upgrading the read lock and releasing it means downgrading
		 * the write lock, so the algorithm's rollback after a failed upgrade returns each already
		 * upgraded lock to read mode.
		 */
		@Override
		public boolean tryLock() {
			return this.lock.readLock().tryUpgrade();
		}

		@Override
		public boolean tryLock(final long time, final TimeUnit unit) throws InterruptedException {
			return this.lock.readLock().tryUpgrade(time, unit);
		}

		@Override
		public void unlock() {
			this.lock.writeLock().downgrade();
		}

	}

	// ===========================================================================
	// MEMBER FIELDS
	// ===========================================================================

	private final boolean upgradeAllowed;
	private final Set<MIComparableReadWriteUpgradeLock> comparableReadWriteUpgradeLocks;

	// ===========================================================================
	// CONSTRUCTOR
	// ===========================================================================

	protected MCTwoPhaseReadLock(final boolean upgradeAllowed, final Set<MIComparableReadWriteUpgradeLock> comparableReadWriteUpgradeLocks) {
		this.upgradeAllowed = upgradeAllowed;
		// Copied into a new HashSet, so later changes to the caller's set have no effect and
		// duplicates by equals collapse.
		this.comparableReadWriteUpgradeLocks = new HashSet<MIComparableReadWriteUpgradeLock>(comparableReadWriteUpgradeLocks);
	}

	// ===========================================================================
	// PUBLIC'S
	// ===========================================================================

	@Override
	public void upgrade() {
		// Blocks until every read lock is upgraded; with upgrades disabled it throws without
		// touching any lock.
		if (this.upgradeAllowed) {
			MCTwoPhaseLockingAlgorithm.lockTwoPhase(getTwoPhaseLockingAlgorithmLevelsForUpgrading());
		} else {
			throw new IllegalStateException("Upgrade not allowed");
		}
	}

	@Override
	public void upgradeInterruptibly() throws InterruptedException {
		if (this.upgradeAllowed) {
			MCTwoPhaseLockingAlgorithm.lockInterruptiblyTwoPhase(getTwoPhaseLockingAlgorithmLevelsForUpgrading());
		} else {
			throw new IllegalStateException("Upgrade interruptibly not allowed");
		}
	}

	/**
	 * @see java.util.concurrent.locks.Lock#tryLock
	 */
	@Override
	public boolean tryUpgrade() {
		// Unlike upgrade, a disabled upgrade yields false rather than an exception, and no lock is
		// tried.
		if (this.upgradeAllowed && MCTwoPhaseLockingAlgorithm.tryLockTwoPhase(getTwoPhaseLockingAlgorithmLevelsForUpgrading())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see java.util.concurrent.locks.Lock#tryLock
	 */
	@Override
	public boolean tryUpgrade(final long time, final TimeUnit unit) throws InterruptedException {
		// With upgrades disabled the short-circuit returns false before the algorithm runs, so no
		// InterruptedException can arise in that case.
		if (this.upgradeAllowed && MCTwoPhaseLockingAlgorithm.tryLockTwoPhase(time, unit, getTwoPhaseLockingAlgorithmLevelsForUpgrading())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isHeldBySomeThread() {
		// True as soon as any one underlying read lock is held, not only when all are.
		for (final MIComparableReadWriteUpgradeLock lock : this.comparableReadWriteUpgradeLocks) {
			if (lock.readLock().isHeldBySomeThread()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isHeldByCurrentThread() {
		// True only when the current thread holds every read lock; the && skips further queries
		// once false. An empty set gives true because the loop never runs.
		boolean isHeldByCurrentThread = true;
		for (final MIComparableReadWriteUpgradeLock lock : this.comparableReadWriteUpgradeLocks) {
			isHeldByCurrentThread = isHeldByCurrentThread && lock.readLock().isHeldByCurrentThread();
		}
		return isHeldByCurrentThread;
	}

	// ===========================================================================
	// PRIVATE METHODS
	// ===========================================================================


	private MITwoPhaseLockingAlgorithmLevel[] getTwoPhaseLockingAlgorithmLevelsForUpgrading() {
		// Rebuilt on each call as a single level of upgrade wrappers; the upgrade locks are left
		// out here, since the locking level already includes them when upgrades are allowed.
		return new MITwoPhaseLockingAlgorithmLevel[] { new MITwoPhaseLockingAlgorithmLevel() {
			@Override
			public SortedSet<? extends MITwoPhaseLockingAlgorithmLock> getLocks() {
				final SortedSet<MITwoPhaseLockingAlgorithmLock> twoPhaseAlgorithmLocks = new TreeSet<>();
				for (final MIComparableReadWriteUpgradeLock lock : MCTwoPhaseReadLock.this.comparableReadWriteUpgradeLocks) {
					twoPhaseAlgorithmLocks.add(new MCTwoPhaseUpgradableReadLock(lock));
				}
				return twoPhaseAlgorithmLocks;
			}
		} };
	}

	// ===========================================================================
	// PROTECTED METHODS
	// ===========================================================================

	@Override
	protected MITwoPhaseLockingAlgorithmLevel[] getTwoPhaseLockingAlgorithmLevels() {
		// The read wrapper and the upgrade lock of each lock share one level, so a failed read
		// lock also releases any upgrade lock taken in that attempt, and unlock releases both. The
		// algorithm re-sorts this set with its own comparator.
		return new MITwoPhaseLockingAlgorithmLevel[] { new MITwoPhaseLockingAlgorithmLevel() {
			@Override
			public SortedSet<? extends MITwoPhaseLockingAlgorithmLock> getLocks() {
				final SortedSet<MITwoPhaseLockingAlgorithmLock> twoPhaseAlgorithmLocks = new TreeSet<>();
				for (final MIComparableReadWriteUpgradeLock lock : MCTwoPhaseReadLock.this.comparableReadWriteUpgradeLocks) {
					twoPhaseAlgorithmLocks.add(new MCTwoPhaseNonUpgradableReadLock(lock));
					if (MCTwoPhaseReadLock.this.upgradeAllowed) twoPhaseAlgorithmLocks.add(new MCTwoPhaseUpgradeLock(lock.upgradeLock()));
				}
				return twoPhaseAlgorithmLocks;
			}
		} };
	}
}
