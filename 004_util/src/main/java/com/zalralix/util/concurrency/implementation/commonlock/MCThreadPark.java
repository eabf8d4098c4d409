/*
 * Provides a shared monitor on which threads wait for a bounded time, so each park returns even
 * without a notify. unparkAllParkedThreads wakes every waiter, and interruptAllParkedThreads
 * interrupts each thread recorded in the parked set. parkCurrentThread absorbs interrupts and
 * waits again, while parkCurrentThreadInterruptibly lets InterruptedException reach the caller.
 */
package com.zalralix.util.concurrency.implementation.commonlock;

import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

@edu.umd.cs.findbugs.annotations.SuppressWarnings({"Wa","UW","NN"})
public final class MCThreadPark
    {
    static private final long JITTER_TIME_TO_WAIT = 10L;
    static private final long NON_EDT_MAXIMUM_TIME_TO_WAIT = 1000L; // 1 sec
    static private final long EDT_MAXIMUM_TIME_TO_WAIT = 100L; // 100 ms

    static private long maximumTimeToWait(
        )
        {
        // Adds 0 to 10 ms of jitter to the base wait. For example, a random value of 0.37 gives
        // 3.7, which rounds to 4 ms, and on the event thread that makes 104 ms.
        return Math.round(Math.random() * (double)JITTER_TIME_TO_WAIT) + (SwingUtilities.isEventDispatchThread() ? EDT_MAXIMUM_TIME_TO_WAIT : NON_EDT_MAXIMUM_TIME_TO_WAIT);
        }

    static private final Object THREAD_PARK = new Object();
    // Guarded by THREAD_PARK, so additions, removals and the interrupt loop never overlap.
    static private final Set<Thread> THREADS_PARKED = new HashSet<Thread>();

    private MCThreadPark(
        )
        {
        }

    public static void parkCurrentThread(
        )
        {
        /*
         * WARNING: It must be possible to interrupt a parked thread while being
         *          parked (i.e. synchronized).
         */
        boolean continueWaitingAfterInterrupt;
        do
            {
            try
                {
                continueWaitingAfterInterrupt = false;
                synchronized( THREAD_PARK )
                    {
                    Thread currentThread = Thread.currentThread();
                    try
                        {
                        THREADS_PARKED.add(currentThread);
                        // wait releases THREAD_PARK, which lets unpark and interrupt calls enter
                        // the monitor while this thread is parked.
                        THREAD_PARK.wait(maximumTimeToWait());
                        }
                    finally
                        {
                        THREADS_PARKED.remove(currentThread);
                        }
                    }
                }
            catch( InterruptedException e )
                {
                Thread.interrupted();
                // An interrupt restarts the loop with a new timeout, so interrupting ends this
                // park only as a timeout would, and the interrupt status is left cleared.
                continueWaitingAfterInterrupt = true;
                }
            }
        while( continueWaitingAfterInterrupt );
        }

    public static void parkCurrentThreadInterruptibly(
        )
        throws InterruptedException
        {
        /*
         * WARNING: It must be possible to interrupt a parked thread while being
         *          parked (i.e. synchronized).
         */
        synchronized( THREAD_PARK )
            {
            Thread currentThread = Thread.currentThread();
            try
                {
                THREADS_PARKED.add(currentThread);
                THREAD_PARK.wait(maximumTimeToWait());
                }
            finally
                {
                THREADS_PARKED.remove(currentThread);
                }
            }
        }

    public static void unparkAllParkedThreads(
        )
        {
        synchronized( THREAD_PARK )
            {
            THREAD_PARK.notifyAll();
            }
        // Yielding gives the woken threads a chance to run before the caller goes on.
        Thread.yield();
        }

    public static void interruptAllParkedThreads(
        )
        {
        /*
         * WARNING: It must be possible to interrupt a parked thread while being
         *          parked (i.e. synchronized).
         */
        synchronized( THREAD_PARK )
            {
            // Threads interrupted here leave their wait and remove themselves only after this
            // block releases the monitor, so the set is not changed during iteration.
            for( Thread threadParked : THREADS_PARKED )
                threadParked.interrupt();
            }
        Thread.yield();
        }

    }
