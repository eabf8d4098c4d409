package com.zalralix.util.concurrency.commonlock;

import java.util.concurrent.locks.Lock;

/**
 * The holder queries let callers unlock only what the current thread holds and check lock state in
 * assertions.
 */
public interface MIInspectableLock extends Lock
    {
    /**
     * Queries if this lock is held by any thread.
     *
     * @return {@code true} if any thread holds this lock and
     *         {@code false} otherwise
     *
     * @see java.util.concurrent.locks.ReentrantLock#isLocked()
     */
    public boolean isHeldBySomeThread(
        );

    /**
     * Queries if this lock is held by the current thread.
     *
     * @return {@code true} if current thread holds this lock and
     *         {@code false} otherwise
     *
     * @see java.util.concurrent.locks.ReentrantLock#isHeldByCurrentThread()
     */
    public boolean isHeldByCurrentThread(
        );
    }
