/*
 * Marker type for the upgrade lock, adding nothing beyond inspectable Lock methods.
 */
package com.zalralix.util.concurrency.readwriteupgradelock;

import com.zalralix.util.concurrency.commonlock.MIInspectableLock;

import java.util.concurrent.locks.Lock;

public interface MIUpgradeLock extends MIInspectableLock, Lock
{
}
