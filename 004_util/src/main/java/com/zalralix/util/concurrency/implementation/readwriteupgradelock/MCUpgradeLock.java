package com.zalralix.util.concurrency.implementation.readwriteupgradelock;

import com.zalralix.util.concurrency.readwriteupgradelock.MIUpgradeLock;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Plain ReentrantLock that serializes threads which may upgrade or downgrade.
 */
public class MCUpgradeLock extends ReentrantLock implements MIUpgradeLock {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an instance of {@code ReentrantLock} with the given fairness policy.
	 * 
	 * @param fair
	 *            {@code true} if this lock should use a fair ordering policy
	 */
	protected MCUpgradeLock(final boolean fair) {
		super(fair);
	}

	@Override
	public final boolean isHeldBySomeThread() {
		// True while any thread holds this lock, the current one included.
		return isLocked();
	}

}
