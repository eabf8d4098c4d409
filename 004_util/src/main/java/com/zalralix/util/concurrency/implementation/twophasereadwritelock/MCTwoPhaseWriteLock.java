/*
 * Combines a set of read-write-upgrade locks into one write lock that is taken and released
 * through the two-phase locking algorithm. The overridden level method gives that algorithm a
 * single level whose sorted set wraps each lock's write side, and also its upgrade lock when
 * downgrading is allowed. downgrade passes unlockTwoPhase a second single-level array whose
 * wrappers downgrade each write lock instead of releasing it. The held checks read the write sides
 * directly: any holder anywhere counts, but the current thread must hold every one.
 */
package com.zalralix.util.concurrency.implementation.twophasereadwritelock;

import com.zalralix.util.concurrency.comparablereadwriteupgradelock.MIComparableReadWriteUpgradeLock;
import com.zalralix.util.concurrency.implementation.commonlock.MCComparableLockId;
import com.zalralix.util.concurrency.implementation.commonlock.MIComparableLock;
import com.zalralix.util.concurrency.twophasereadwritelock.MITwoPhaseDowngradableWriteLock;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

final class MCTwoPhaseWriteLock extends MCAbstractTwoPhaseLock implements MITwoPhaseDowngradableWriteLock
{
	/**
	 * Adapts one underlying lock for the algorithm; identity and ordering both come from that
	 * lock's read side, so wrappers sort by the underlying lock rather than by wrapper kind.
	 */
	private abstract class MCAbstractTwoPhaseWriteLock implements MITwoPhaseLockingAlgorithmLock
	{
		protected final MIComparableReadWriteUpgradeLock lock;

		public MCAbstractTwoPhaseWriteLock(MIComparableReadWriteUpgradeLock lock)
		{
			this.lock = lock;
		}

		@Override
		public MCComparableLockId getComparableLockId()
		{
			return lock.readLock().getComparableLockId();
		}

		@Override
		public int compareTo(MIComparableLock otherLock)
		{
			return lock.readLock().compareTo(otherLock);
		}
	}

	private final class MCTwoPhaseNonDowngradableWriteLock extends MCAbstractTwoPhaseWriteLock
	{
		public MCTwoPhaseNonDowngradableWriteLock(MIComparableReadWriteUpgradeLock lock)
		{
			super(lock);
		}

		@Override
		public boolean tryLock()
		{
			return lock.writeLock().tryLock();
		}

		@Override
		public boolean tryLock(long time, TimeUnit unit) throws InterruptedException
		{
			return lock.writeLock().tryLock(time, unit);
		}

		@Override
		public void unlock()
		{
			lock.writeLock().unlock();
		}
	}

	/**
	 * Used only when downgrading: acquiring through it is refused, and its unlock calls the write
	 * lock's downgrade instead of releasing the lock.
	 */
	private final class MCTwoPhaseDowngradableWriteLock extends MCAbstractTwoPhaseWriteLock
	{
		public MCTwoPhaseDowngradableWriteLock(MIComparableReadWriteUpgradeLock lock)
		{
			super(lock);
		}

		@Override
		public boolean tryLock()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean tryLock(long time, TimeUnit unit) throws InterruptedException
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void unlock()
		{
			lock.writeLock().downgrade();
		}
	}

	private final boolean downgradeAllowed;
	private final Set<MIComparableReadWriteUpgradeLock> comparableReadWriteUpgradeLocks;

	protected MCTwoPhaseWriteLock(boolean downgradeAllowed, Set<MIComparableReadWriteUpgradeLock> comparableReadWriteUpgradeLocks)
	{
		this.downgradeAllowed = downgradeAllowed;
		this.comparableReadWriteUpgradeLocks = comparableReadWriteUpgradeLocks;
	}

	@Override
	public void downgrade()
	{
		// Throws when the lock was built without downgrade support, in which case the upgrade
		// locks were not part of the acquisition level.
		if(downgradeAllowed) {
			MCTwoPhaseLockingAlgorithm.unlockTwoPhase(getTwoPhaseLockingAlgorithmLevelsForDowngrading());
		} else {
			throw new IllegalStateException("Downgrade not allowed");
		}
	}

	private MCTwoPhaseLockingAlgorithm.MITwoPhaseLockingAlgorithmLevel[] getTwoPhaseLockingAlgorithmLevelsForDowngrading()
	{
		return new MCTwoPhaseLockingAlgorithm.MITwoPhaseLockingAlgorithmLevel[] {
			new MCTwoPhaseLockingAlgorithm.MITwoPhaseLockingAlgorithmLevel() {
				@Override
				public SortedSet<? extends MITwoPhaseLockingAlgorithmLock> getLocks()
				{
					// A fresh TreeSet on each call, sorted by each wrapper's compareTo, which is
					// the underlying read lock's order.
					SortedSet<MITwoPhaseLockingAlgorithmLock> twoPhaseAlgorithmLocks = new TreeSet<>();
					for(MIComparableReadWriteUpgradeLock lock : comparableReadWriteUpgradeLocks) {
						twoPhaseAlgorithmLocks.add(new MCTwoPhaseDowngradableWriteLock(lock));
					}
					return twoPhaseAlgorithmLocks;
				}
			}
		};
	}

	@Override
	protected MCTwoPhaseLockingAlgorithm.MITwoPhaseLockingAlgorithmLevel[] getTwoPhaseLockingAlgorithmLevels()
	{
		return new MCTwoPhaseLockingAlgorithm.MITwoPhaseLockingAlgorithmLevel[] {
			new MCTwoPhaseLockingAlgorithm.MITwoPhaseLockingAlgorithmLevel() {
				@Override
				public SortedSet<? extends MITwoPhaseLockingAlgorithmLock> getLocks()
				{
					SortedSet<MITwoPhaseLockingAlgorithmLock> twoPhaseAlgorithmLocks = new TreeSet<>();
					for(MIComparableReadWriteUpgradeLock lock : comparableReadWriteUpgradeLocks) {
						twoPhaseAlgorithmLocks.add(new MCTwoPhaseNonDowngradableWriteLock(lock));
						// With downgrade allowed, each lock's upgrade lock joins its write lock in
						// the same level.
						if(downgradeAllowed) twoPhaseAlgorithmLocks.add(new MCTwoPhaseUpgradeLock(lock.upgradeLock()));
					}
					return twoPhaseAlgorithmLocks;
				}
			}
		};
	}

	@Override
	public boolean isHeldBySomeThread()
	{
		// Returns true as soon as any one write side has a holder; an empty set yields false.
		for(MIComparableReadWriteUpgradeLock lock : comparableReadWriteUpgradeLocks) {
			if(lock.writeLock().isHeldBySomeThread()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isHeldByCurrentThread()
	{
		// Starts true, so an empty set reports held; && stops querying write locks after the first
		// one this thread does not hold.
		boolean isHeldByCurrentThread = true;
		for(MIComparableReadWriteUpgradeLock lock : comparableReadWriteUpgradeLocks) {
			isHeldByCurrentThread = isHeldByCurrentThread && lock.writeLock().isHeldByCurrentThread();
		}
		return isHeldByCurrentThread;
	}

}
