/*
 * Narrows the upgrade, read and write lock accessors so each of the three returned locks also
 * carries a comparable lock identity.
 */
package com.zalralix.util.concurrency.comparablereadwriteupgradelock;

import com.zalralix.util.concurrency.readwriteupgradelock.MIReadWriteUpgradeLock;

public interface MIComparableReadWriteUpgradeLock extends MIReadWriteUpgradeLock
    {
    @Override
    public MIComparableUpgradeLock upgradeLock(
        );

    @Override
    public MIComparableUpgradableReadLock readLock(
        );

    @Override
    public MIComparableDowngradableWriteLock writeLock(
        );

    }
