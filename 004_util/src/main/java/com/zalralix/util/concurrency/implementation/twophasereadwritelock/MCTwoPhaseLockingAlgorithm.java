/*
 * Acquires and releases the locks of one or more levels as a single unit, so a combined lock built
 * from several comparable locks is never left half held while a thread waits. Locking walks the
 * levels in array order and each level's locks in LOCK_ORDER, recording every acquired lock at the
 * head of one list. If a lock of a level is not obtained, or an interruptible caller is
 * interrupted, every lock in that list is released newest first. The caller then gets false, an
 * exception, or parks and starts over, while unlocking walks the levels backwards in UNLOCK_ORDER.
 */
package com.zalralix.util.concurrency.implementation.twophasereadwritelock;

import com.zalralix.util.concurrency.implementation.commonlock.MCComparableLockComparator;
import com.zalralix.util.concurrency.implementation.commonlock.MCThreadPark;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Two-phase locking algorithm
 * <br/>
 * Helps to prevent deadlock in the following way:
 * <br/>
 * - when multiple locks must be locked, assume two-phase locking and put the locks in one level.
 * <br/>
 * - the two-phase locking algorithm locks all locks by
 * <br/>
 * * ascending order in the current level
 * <br/>
 * * keeping track of all locks locked so far: each time a lock of the level is locked, it is added to the list of locks locked so far (locks are never removed from this list in
 * that method)
 * <br/>
 * * if all locks are locked, the locking is successful and the algorithm returns a success status
 * <br/>
 * * if any lock fails, all locks locked so far are unlocked in the reverse order they were locked.
 */

final class MCTwoPhaseLockingAlgorithm {

	// ===========================================================================
	// INTERFACE
	// ===========================================================================

	public static interface MITwoPhaseLockingAlgorithmLevel {

		/**
		 * Called afresh on every attempt and again when unlocking, so it may return new objects
		 * each time; the algorithm copies them into its own sorted set and does not rely on the
		 * returned set's ordering.
		 */
		SortedSet<? extends MITwoPhaseLockingAlgorithmLock> getLocks();
	}

	// ===========================================================================
	// CONSTRUCTOR
	// ===========================================================================

	private MCTwoPhaseLockingAlgorithm() {

	}

	// ===========================================================================
	// PRIVATE STATIC METHODS
	// ===========================================================================

	private static boolean twoPhaseLockingAlgorithm(final MITwoPhaseLockingAlgorithmLevel[] twoPhaseLockingAlgorithmLevels,
													final boolean block,
													final boolean interruptibly,
													final boolean timed,
													final long time,
													final TimeUnit unit) throws InterruptedException {

		// These checks run only with assertions enabled: callers must pass a non-empty array of
		// distinct, non-null levels and, when timed, a unit.
		assert (twoPhaseLockingAlgorithmLevels != null) : "Parameter check, 'twoPhaseLockingAlgorithmLevels' must be != null";
		assert (twoPhaseLockingAlgorithmLevels.length > 0) : "Parameter check, the length of 'twoPhaseLockingAlgorithmLevels' must be > 0";
		final List<MITwoPhaseLockingAlgorithmLevel> twoPhaseLockingAlgorithmLevelsAsList = Arrays.asList(twoPhaseLockingAlgorithmLevels);
		assert (Collections.frequency(twoPhaseLockingAlgorithmLevelsAsList, null) == 0) : "Parameter check, 'twoPhaseLockingAlgorithmLevels' contains a null level";
		assert (new HashSet<>(twoPhaseLockingAlgorithmLevelsAsList).size() == twoPhaseLockingAlgorithmLevelsAsList
				.size()) : "Parameter check, 'twoPhaseLockingAlgorithmLevels' contains a duplicate levels";
		assert (!timed || (unit != null)) : "Parameter check, timed is == true and 'unit' is == null";

		// One budget in nanoseconds shared by the whole acquisition, not by each lock; it stays
		// unused when not timed.
		long timeLeftToTry = timed ? TimeUnit.NANOSECONDS.convert(time, unit) : 0L;

		// Each pass is one complete attempt; only a thread that parked goes round again, starting
		// from the first level with no locks held.
		for (;;) {
			boolean currentThreadParked = false;
			// Holds every lock taken in this attempt across all levels, newest first, so a failure
			// can release them in reverse order of acquisition.
			final List<MITwoPhaseLockingAlgorithmLock> locksLocked = new LinkedList<>();
			for (final MITwoPhaseLockingAlgorithmLevel twoPhaseLockingAlgorithmLevel : twoPhaseLockingAlgorithmLevels) {
				assert (twoPhaseLockingAlgorithmLevel != null) : "Internal consistency error, 'twoPhaseLockingAlgorithmLevel' expected to be != null";
				// Copying into a LOCK_ORDER set fixes the acquisition order whatever set the level
				// returns; locks the comparator ranks as equal collapse to one.
				final SortedSet<MITwoPhaseLockingAlgorithmLock> locks = new TreeSet<>(MCComparableLockComparator.LOCK_ORDER);
				locks.addAll(twoPhaseLockingAlgorithmLevel.getLocks());
				if (!locks.isEmpty()) {
					// ----------------------------------------------------------------------------------------------------
					// Verify that the locks of this level have not been locked previously
					// ----------------------------------------------------------------------------------------------------
					assert Collections.disjoint(locksLocked, locks) : "Internal consistency error, the current level contains locks already locked";

					for (final MITwoPhaseLockingAlgorithmLock lock : locks) {
						// The newest lock sits at index 0, so each lock must rank after every lock
						// taken so far, including those of earlier levels: the levels must be
						// given in ascending lock order overall.
						assert (locksLocked.isEmpty() || (MCComparableLockComparator.LOCK_ORDER
								.compare(lock, locksLocked.get(0))) > 0) : "Internal consistency error, the lock at the current level should have been locked previously";
						boolean stopLocking = true;
						if (timed) {
							try {
								final long timeAtEntry = System.nanoTime();
								// Each lock may wait only for what is left of the budget. Example:
								// a 100 ms budget with the first lock taking 30 ms leaves 70 ms
								// for the second, and a spent budget leaves 0.
								if (lock.tryLock(timeLeftToTry, TimeUnit.NANOSECONDS)) {
									// Elapsed time is charged even on success. A spent budget
									// leaves later locks a zero wait.
									timeLeftToTry = Math.max(0L, timeLeftToTry - (System.nanoTime() - timeAtEntry));
									stopLocking = false;
								}
							} catch (final InterruptedException e) {
								// For the timed caller, which is also interruptible, an interrupt
								// during the wait counts as a failed lock; restoring the flag lets
								// the check below release everything and throw.
								Thread.currentThread().interrupt();
							}
						} else {
							if (interruptibly) {
								try {
									// A zero wait still tries once but, unlike the plain tryLock,
									// is declared to throw InterruptedException, so an interrupt
									// can end the attempt.
									if (lock.tryLock(0L, TimeUnit.NANOSECONDS)) {
										stopLocking = false;
									}
								} catch (final InterruptedException e) {
									Thread.currentThread().interrupt();
								}
							} else {
								// Non-interruptible callers use the plain tryLock, which does not
								// wait and cannot throw InterruptedException.
								if (lock.tryLock()) {
									stopLocking = false;
								}
							}
						}
						if (stopLocking) {
							break;
						} else {
							// Inserting at the head keeps the list newest first, which both the
							// ordering check and the rollback rely on.
							locksLocked.add(0, lock);
						}
					}
					// The level's locks are disjoint from earlier ones, so containsAll holds only
					// when the inner loop ran to the end. An interrupt aborts an interruptible
					// attempt even when the whole level was acquired.
					if ((interruptibly && Thread.currentThread().isInterrupted()) || !locksLocked.containsAll(locks)) {
						// ----------------------------------------------------------------------------------------------------
						// Unlock all locks locked so far and check for thread interruption
						// ----------------------------------------------------------------------------------------------------
						for (final MITwoPhaseLockingAlgorithmLock lockLocked : locksLocked) {
							// Rollback covers earlier levels too, not only this one, so nothing
							// stays held while the thread parks or returns.
							lockLocked.unlock();
						}
						// Follows every release, here and in the unlocking routine, and pairs with
						// the park calls below.
						MCThreadPark.unparkAllParkedThreads();

						// Thread.interrupted clears the flag before throwing, so the interrupt
						// reaches the caller only as the exception. Non-interruptible callers skip
						// this and keep any flag set.
						if (interruptibly && Thread.interrupted()) {
							// ----------------------------------------------------------------------------------------------------
							// The current thread is interrupted, throw an 'InterruptedException' exception
							// ----------------------------------------------------------------------------------------------------
							throw new InterruptedException();
						}
						// Only the try-lock entry points pass block as false, so they get exactly
						// one pass: false means no lock is held, even if time remained.
						if (!block) {
							// ----------------------------------------------------------------------------------------------------
							// The current thread cannot park: return immediately a failure
							// ----------------------------------------------------------------------------------------------------
							return false;
						}
						// ----------------------------------------------------------------------------------------------------
						// Park the current thread and retry the locking
						// ----------------------------------------------------------------------------------------------------
						currentThreadParked = true;
						// After parking, the break leaves the level loop with nothing held, and
						// the outer loop retries from the first level.
						if (interruptibly) {
							MCThreadPark.parkCurrentThreadInterruptibly();
						} else {
							MCThreadPark.parkCurrentThread();
						}
						break;
					}
				}
			}
			// Reached only after every level, empty ones included, has been fully acquired.
			if (!currentThreadParked) {
				return true;
			}
		}
	}

	/**
	 * Walks the levels from last to first and each level in UNLOCK_ORDER, asserting the same
	 * strictly ascending rule that locking asserts under LOCK_ORDER.
	 */
	private static void twoPhaseUnlockingAlgorithm(final MITwoPhaseLockingAlgorithmLevel[] twoPhaseLockingAlgorithmLevels) {
		assert (twoPhaseLockingAlgorithmLevels != null) : "Parameter check, 'twoPhaseLockingAlgorithmLevels' must be != null";
		assert (twoPhaseLockingAlgorithmLevels.length > 0) : "Parameter check, the length of 'twoPhaseLockingAlgorithmLevels' must be > 0";
		final List<MITwoPhaseLockingAlgorithmLevel> twoPhaseLockingAlgorithmLevelsAsList = Arrays.asList(twoPhaseLockingAlgorithmLevels);
		assert (Collections.frequency(twoPhaseLockingAlgorithmLevelsAsList, null) == 0) : "Parameter check, 'twoPhaseLockingAlgorithmLevels' contains a null level";
		assert (new HashSet<>(twoPhaseLockingAlgorithmLevelsAsList).size() == twoPhaseLockingAlgorithmLevelsAsList
				.size()) : "Parameter check, 'twoPhaseLockingAlgorithmLevels' contains a duplicate levels";

		final List<MITwoPhaseLockingAlgorithmLock> locksUnlocked = new LinkedList<>();
		for (int i = twoPhaseLockingAlgorithmLevels.length - 1; i >= 0; i--) {
			final MITwoPhaseLockingAlgorithmLevel twoPhaseLockingAlgorithmLevel = twoPhaseLockingAlgorithmLevels[i];
			assert (twoPhaseLockingAlgorithmLevel != null) : "Internal consistency error, 'twoPhaseLockingAlgorithmLevel' expected to be != null";
			final SortedSet<MITwoPhaseLockingAlgorithmLock> locks = new TreeSet<>(MCComparableLockComparator.UNLOCK_ORDER);
			locks.addAll(twoPhaseLockingAlgorithmLevel.getLocks());
			if (!locks.isEmpty()) {
				// ----------------------------------------------------------------------------------------------------
				// Verify that the locks of this level has not been unlocked previously
				// ----------------------------------------------------------------------------------------------------
				assert Collections.disjoint(locksUnlocked, locks) : "Internal consistency error, the current level contains locks already unlocked";
				for (final MITwoPhaseLockingAlgorithmLock lock : locks) {
					assert (locksUnlocked.isEmpty() || (MCComparableLockComparator.UNLOCK_ORDER
							.compare(lock, locksUnlocked.get(0))) > 0) : "Internal consistency error, the lock at the current level should have been unlocked previously";
					lock.unlock();
					locksUnlocked.add(0, lock);
				}
				// Runs once per non-empty level, after that level's locks are released.
				MCThreadPark.unparkAllParkedThreads();
			}
		}
	}

	// ===========================================================================
	// PROTECTED STATIC METHODS
	// ===========================================================================

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("LEST")
	protected static void lockTwoPhase(final MITwoPhaseLockingAlgorithmLevel[] twoPhaseLockingAlgorithmLevels) {
		try {
			// Blocking, non-interruptible and untimed: retries until every lock is held. With
			// interruptibly false the algorithm's own throw is never reached, so the catch only
			// satisfies the checked signature.
			twoPhaseLockingAlgorithm(twoPhaseLockingAlgorithmLevels, true, false, false, 0L, TimeUnit.NANOSECONDS);
		} catch (final InterruptedException e) {
			assert false : "Internal consistency error, unexpected 'InterruptedException' exception";
		}
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("LEST")
	protected static void lockInterruptiblyTwoPhase(final MITwoPhaseLockingAlgorithmLevel[] twoPhaseLockingAlgorithmLevels) throws InterruptedException {
		// Blocking and interruptible: an interrupt seen after a level releases everything taken
		// and surfaces as InterruptedException.
		twoPhaseLockingAlgorithm(twoPhaseLockingAlgorithmLevels, true, true, false, 0L, TimeUnit.NANOSECONDS);
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings("LEST")
	protected static boolean tryLockTwoPhase(final MITwoPhaseLockingAlgorithmLevel[] twoPhaseLockingAlgorithmLevels) {
		try {
			// One non-blocking pass with the plain tryLock: true with all locks held, or false
			// with none.
			return twoPhaseLockingAlgorithm(twoPhaseLockingAlgorithmLevels, false, false, false, 0L, TimeUnit.NANOSECONDS);
		} catch (final InterruptedException e) {
			assert false : "Internal consistency error, unexpected 'InterruptedException' exception";
		}
		return false;
	}

	protected static boolean tryLockTwoPhase(final long time,
			final TimeUnit unit,
			final MITwoPhaseLockingAlgorithmLevel[] twoPhaseLockingAlgorithmLevels) throws InterruptedException {
		// Non-blocking, interruptible and timed: one pass in which all locks share the given time;
		// false means every lock taken was released.
		return twoPhaseLockingAlgorithm(twoPhaseLockingAlgorithmLevels, false, true, true, time, unit);

	}

	protected static void unlockTwoPhase(final MITwoPhaseLockingAlgorithmLevel[] twoPhaseLockingAlgorithmLevels) {
		// The levels should yield the same locks as the call that locked them, since every lock
		// they yield is unlocked.
		twoPhaseUnlockingAlgorithm(twoPhaseLockingAlgorithmLevels);
	}
}
