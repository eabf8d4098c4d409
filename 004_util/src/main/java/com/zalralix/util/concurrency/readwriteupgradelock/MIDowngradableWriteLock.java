/*
 * Write lock that offers downgrade alongside the Lock and inspection methods.
 */
package com.zalralix.util.concurrency.readwriteupgradelock;

import com.zalralix.util.concurrency.commonlock.MIInspectableLock;

import java.util.concurrent.locks.Lock;

public interface MIDowngradableWriteLock extends MIInspectableLock, Lock
{
	void downgrade();
}
