/*
 * Read-write lock whose read and write sides are narrowed to the two-phase upgradable and
 * downgradable types.
 */
package com.zalralix.util.concurrency.twophasereadwritelock;

import java.util.concurrent.locks.ReadWriteLock;

public interface MITwoPhaseReadWriteUpgradeLock extends ReadWriteLock
{
	@Override
	MITwoPhaseUpgradableReadLock readLock();

	@Override
	MITwoPhaseDowngradableWriteLock writeLock();
}
