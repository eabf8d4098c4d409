/*
 * Joins an upgrade lock with a comparable identity so it can be ordered.
 */
package com.zalralix.util.concurrency.comparablereadwriteupgradelock;

import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;
import com.zalralix.util.concurrency.readwriteupgradelock.MIUpgradeLock;

public interface MIComparableUpgradeLock extends MIComparableLock, MIUpgradeLock
    {
    }
