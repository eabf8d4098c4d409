/*
 * Read-write lock that narrows both sides to upgradable and downgradable kinds and adds an upgrade
 * lock.
 */
package com.zalralix.util.concurrency.readwriteupgradelock;

import java.util.concurrent.locks.ReadWriteLock;

public interface MIReadWriteUpgradeLock extends ReadWriteLock
{
	MIUpgradeLock upgradeLock();

	@Override
	MIUpgradableReadLock readLock();

	@Override
	MIDowngradableWriteLock writeLock();
}
