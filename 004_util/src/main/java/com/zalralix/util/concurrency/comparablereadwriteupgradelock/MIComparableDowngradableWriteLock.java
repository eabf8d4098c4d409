/*
 * Joins a downgradable write lock with a comparable lock identity, so write locks can be ordered.
 */
package com.zalralix.util.concurrency.comparablereadwriteupgradelock;

import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;
import com.zalralix.util.concurrency.readwriteupgradelock.MIDowngradableWriteLock;

public interface MIComparableDowngradableWriteLock extends MIComparableLock, MIDowngradableWriteLock
    {
    }
