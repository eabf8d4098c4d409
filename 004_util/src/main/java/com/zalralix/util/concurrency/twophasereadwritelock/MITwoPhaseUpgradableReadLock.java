/*
 * Marker type for the two-phase form of the upgradable read lock.
 */
package com.zalralix.util.concurrency.twophasereadwritelock;

import com.zalralix.util.concurrency.readwriteupgradelock.MIUpgradableReadLock;

public interface MITwoPhaseUpgradableReadLock extends MIUpgradableReadLock
{
}
