/*
 * Minimal comparable lock contract the two-phase algorithm works with: immediate or timed
 * acquisition, then release.
 */
package com.zalralix.util.concurrency.implementation.twophasereadwritelock;

import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;

import java.util.concurrent.TimeUnit;

public interface MITwoPhaseLockingAlgorithmLock extends MIComparableLock
{
	boolean tryLock();

	boolean tryLock(long time, TimeUnit unit) throws InterruptedException;

	void unlock();
}
