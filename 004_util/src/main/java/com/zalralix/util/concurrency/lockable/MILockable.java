/*
 * Lets an object expose its comparable read-write-upgrade lock to callers.
 */
package com.zalralix.util.concurrency.lockable;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableReadWriteUpgradeLock;

public interface MILockable {
	MIComparableReadWriteUpgradeLock getLock();

}
