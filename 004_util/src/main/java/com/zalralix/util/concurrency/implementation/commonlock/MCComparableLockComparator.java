package com.zalralix.util.concurrency.implementation.commonlock;

import java.util.Comparator;

/**
 * The order in which comparable locks are taken (ascending lock id) and released (its reverse).
 */
public final class MCComparableLockComparator
    {
    static public final Comparator<MIComparableLock> LOCK_ORDER = Comparator.comparing(MIComparableLock::getComparableLockId);
    static public final Comparator<MIComparableLock> UNLOCK_ORDER = LOCK_ORDER.reversed();

    private MCComparableLockComparator(
        )
        {
        }
    }
