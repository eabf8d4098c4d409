package com.zalralix.util.concurrency.implementation.commonlock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * Wraps one lock, e.g. a half of a ReentrantReadWriteLock, and passes locking and unlocking
 * through to it. Subclasses add newCondition and the holder queries.
 */
public abstract class MCAbstractLock implements Lock
    {
    private final Lock lock;

    protected MCAbstractLock(
        Lock lock )
        {
        this.lock = lock;
        }

    @Override
    public void lock(
        )
        {
        this.lock.lock();
        }

    @Override
    public void lockInterruptibly(
        )
        throws InterruptedException
        {
        this.lock.lockInterruptibly();
        }

    @Override
    public boolean tryLock(
        )
        {
        return this.lock.tryLock();
        }

    @Override
    public boolean tryLock(
        long time,
        TimeUnit unit )
        throws InterruptedException
        {
        return this.lock.tryLock(time, unit);
        }

    @Override
    public void unlock(
        )
        {
        this.lock.unlock();
        }
    }
