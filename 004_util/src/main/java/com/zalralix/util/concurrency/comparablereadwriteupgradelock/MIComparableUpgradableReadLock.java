/*
 * Joins an upgradable read lock with a comparable identity so read locks can be ordered.
 */
package com.zalralix.util.concurrency.comparablereadwriteupgradelock;

import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;
import com.zalralix.util.concurrency.readwriteupgradelock.MIUpgradableReadLock;

public interface MIComparableUpgradableReadLock extends MIComparableLock, MIUpgradableReadLock
    {
    }
