/*
 * Marker type for the two-phase form of the downgradable write lock.
 */
package com.zalralix.util.concurrency.twophasereadwritelock;

import com.zalralix.util.concurrency.readwriteupgradelock.MIDowngradableWriteLock;

public interface MITwoPhaseDowngradableWriteLock extends MIDowngradableWriteLock
{
}
