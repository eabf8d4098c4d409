/*
 * Bundles a read lock and a write lock built over the same set of comparable locks with the same
 * upgrade/downgrade flag, so both sides always cover identical locks.
 */
package com.zalralix.util.concurrency.implementation.twophasereadwritelock;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.twophasereadwritelock.MITwoPhaseDowngradableWriteLock;
import com.zalralix.util.concurrency.twophasereadwritelock.MITwoPhaseReadWriteUpgradeLock;
import com.zalralix.util.concurrency.twophasereadwritelock.MITwoPhaseUpgradableReadLock;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class MCTwoPhaseReadWriteUpgradeLock implements MITwoPhaseReadWriteUpgradeLock {

	// ===========================================================================
	// MEMBER FIELDS
	// ===========================================================================

	private final MITwoPhaseUpgradableReadLock readLockDelegate;
	private final MITwoPhaseDowngradableWriteLock writeLockDelegate;

	// ===========================================================================
	// CONSTRUCTOR
	// ===========================================================================

	public MCTwoPhaseReadWriteUpgradeLock(final boolean upgradeDowngradeAllowed, final MIComparableReadWriteUpgradeLock... locks) {
		// The varargs form collects the locks into a HashSet, dropping duplicates by equals, and
		// then uses the set constructor.
		this(upgradeDowngradeAllowed, new HashSet<MIComparableReadWriteUpgradeLock>(Arrays.asList(locks)));
	}

	public MCTwoPhaseReadWriteUpgradeLock(final boolean upgradeDowngradeAllowed, final Set<MIComparableReadWriteUpgradeLock> locks) {
		// Both delegates are created once here from the same set and flag; the read lock keeps its
		// own copy of the set.
		this.readLockDelegate = new MCTwoPhaseReadLock(upgradeDowngradeAllowed, locks);
		this.writeLockDelegate = new MCTwoPhaseWriteLock(upgradeDowngradeAllowed, locks);
	}

	// ===========================================================================
	// PUBLIC METHODS
	// ===========================================================================

	@Override
	public MITwoPhaseUpgradableReadLock readLock() {
		// Every call returns the same delegate instance, so all callers share its lock state.
		return this.readLockDelegate;
	}

	@Override
	public MITwoPhaseDowngradableWriteLock writeLock() {
		return this.writeLockDelegate;
	}

}
