package com.zalralix.util.concurrency.implementation.twophasereadwritelock;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableUpgradeLock;
import com.zalralix.util.concurrency.implementation.commonlock.MCComparableLockId;
import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;
import com.zalralix.util.concurrency.implementation.twophasereadwritelock.MCTwoPhaseLockingAlgorithm.MITwoPhaseLockingAlgorithmLevel;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Lock that acquires several underlying locks as one, using the two-phase algorithm, so threads
 * taking overlapping sets cannot deadlock. Every call asks the subclass for fresh levels.
 */
abstract class MCAbstractTwoPhaseLock implements Lock {

	/**
	 * The upgrade lock of one read/write/upgrade lock as a lock of the algorithm. Upgrading and
	 * downgrading need it held, so the read and write locks that allow them take it in the same
	 * level. Its id is the lowest of the three, so it is taken first and released last.
	 */
	protected static final class MCTwoPhaseUpgradeLock implements MITwoPhaseLockingAlgorithmLock {

		private final MIComparableUpgradeLock lock;

		protected MCTwoPhaseUpgradeLock(final MIComparableUpgradeLock lock) {
			this.lock = lock;
		}

		@Override
		public MCComparableLockId getComparableLockId() {
			return this.lock.getComparableLockId();
		}

		@Override
		public int compareTo(final MIComparableLock otherLock) {
			return this.lock.compareTo(otherLock);
		}

		@Override
		public boolean tryLock() {
			return this.lock.tryLock();
		}

		@Override
		public boolean tryLock(final long time, final TimeUnit unit) throws InterruptedException {
			return this.lock.tryLock(time, unit);
		}

		@Override
		public void unlock() {
			this.lock.unlock();
		}
	}

	@Override
	public final void lock() {
		MCTwoPhaseLockingAlgorithm.lockTwoPhase(getTwoPhaseLockingAlgorithmLevels());
	}

	@Override
	public final void lockInterruptibly() throws InterruptedException {
		MCTwoPhaseLockingAlgorithm.lockInterruptiblyTwoPhase(getTwoPhaseLockingAlgorithmLevels());
	}

	@Override
	public final boolean tryLock() {
		return MCTwoPhaseLockingAlgorithm.tryLockTwoPhase(getTwoPhaseLockingAlgorithmLevels());
	}

	@Override
	public final boolean tryLock(final long time, final TimeUnit unit) throws InterruptedException {
		return MCTwoPhaseLockingAlgorithm.tryLockTwoPhase(time, unit, getTwoPhaseLockingAlgorithmLevels());
	}

	@Override
	public final void unlock() {
		MCTwoPhaseLockingAlgorithm.unlockTwoPhase(getTwoPhaseLockingAlgorithmLevels());
	}

	/**
	 * Always throws; there are no conditions for a group of locks.
	 */
	@Override
	public final Condition newCondition() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Must return a non-empty array with no null or duplicate levels; the algorithm asserts this.
	 */
	protected abstract MITwoPhaseLockingAlgorithmLevel[] getTwoPhaseLockingAlgorithmLevels();
}
