package com.zalralix.util.concurrency.implementation.twophasereadwritelock;

import com.zalralix.util.concurrency.implementation.twophasereadwritelock.MCTwoPhaseLockingAlgorithm.MITwoPhaseLockingAlgorithmLevel;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Lock that acquires several underlying locks as one, using the two-phase algorithm, so threads
 * taking overlapping sets cannot deadlock. Every call asks the subclass for fresh levels.
 */
abstract class MCAbstractTwoPhaseLock implements Lock {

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
