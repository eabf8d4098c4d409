/*
 * Runs work off the Swing event thread while holding a read lock on a parameter object, then hands
 * the result back on the event thread. startTask builds a new SwingWorker for each call. Its
 * doInBackground wraps the parameter object's lock in a two-phase lock kept in a thread-local,
 * read-locks it, and runs the background task. The finally block releases whatever read or write
 * lock is still held and clears the thread-local. done() then passes the result to the Swing task.
 * upgrade, tryUpgrade and downgrade act on that thread-local, so they only take effect on a worker
 * thread while its background task runs.
 */
package com.zalralix.util.concurrency;

import com.zalralix.util.concurrency.implementation.twophasereadwritelock.MCTwoPhaseReadWriteUpgradeLock;
import com.zalralix.util.concurrency.lockable.MILockable;
import com.zalralix.util.concurrency.twophasereadwritelock.MITwoPhaseReadWriteUpgradeLock;
import com.zalralix.util.listener.McObserved;
import com.zalralix.util.listener.McSimpleChangeId;
import com.zalralix.util.listener.MiObserved;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Only available inside the concurrency package.
 */
final class MCConcurrency
    {
    /**
     * Used only in done(), to report a background task that ended with an exception.
     */
    static private final Logger logger = LoggerFactory.getLogger(MCConcurrency.class);

    /**
     * All members are static or nested types, so the class is never instantiated.
     */
    private MCConcurrency(
        )
        {
        }

    public interface MiConcurrentAction extends MiObserved
        {
        static public final McSimpleChangeId ENABLED_CHANGED = new McSimpleChangeId("Enable changed");

        public boolean isEnabled(
            );

        public void execute(
            );

        }

    /**
     * Called from done() on the event thread with the background result, which is null when there
     * was no background task, and the same parameter object.
     */
    public interface MISwingTask<R extends MILockable, L extends MILockable>
        {
        public void run(
            R result,
            L parameterObject );
        }

    /**
     * An exception thrown here reaches done() wrapped in an ExecutionException from get(); it is
     * logged and the Swing task is skipped.
     */
    public interface MIBackgroundTask<R extends MILockable, L extends MILockable>
        {
        public R run(
            L parameterObject )
                throws Exception;
        }

    /**
     * Stores the four startTask arguments and replays them on every execute, so each call starts a
     * fresh SwingWorker over the same parameter object.
     */
    public static abstract class McAbstractCurrentAction<R extends MILockable, L extends MILockable> extends McObserved implements MiConcurrentAction
        {
        private final boolean modifiesParameterObject;
        private final L parameterObject;
        private final MIBackgroundTask<R, L> backgroundTask;
        private final MISwingTask<R, L> swingTask;

        public McAbstractCurrentAction(
            boolean modifiesParameterObject,
            L parameterObject,
            MIBackgroundTask<R, L> backgroundTask,
            MISwingTask<R, L> swingTask )
            {
            this.modifiesParameterObject = modifiesParameterObject;
            this.parameterObject = parameterObject;
            this.backgroundTask = backgroundTask;
            this.swingTask = swingTask;
            }

        @Override
        public final void execute(
            )
            {
            startTask(
                this.modifiesParameterObject,
                this.parameterObject,
                this.backgroundTask,
                this.swingTask );
            }

        @Override
        public boolean isEnabled(
            )
            {
            return false;
            }

        }

    /**
     * Holds the two-phase lock only while doInBackground runs. It is reset to null in the finally
     * block so a reused worker thread sees no stale lock, and the static upgrade methods become
     * no-ops there.
     */
    static private final ThreadLocal<MITwoPhaseReadWriteUpgradeLock> THREAD_LOCAL_TWO_PHASE_LOCK = new ThreadLocal<MITwoPhaseReadWriteUpgradeLock>();

    @SuppressWarnings("IMA")
    public static <R extends MILockable, L extends MILockable> void startTask(
        final boolean modifiesParameterObject,
        final L parameterObject,
        final MIBackgroundTask<R, L> backgroundTask,
        final MISwingTask<R, L> swingTask )
        {
        SwingWorker<R, R> swingWorker = new SwingWorker<R, R>()
            {

            @Override
            protected R doInBackground(
                )
                throws Exception
                {
                // With no background task the result is null, yet done() still runs the Swing
                // task.
                if( backgroundTask != null )
                    {
                    if( parameterObject != null )
                        {
                        // The read lock is taken before the task runs, so the task starts with
                        // shared access and can call upgrade() for exclusive access.
                        THREAD_LOCAL_TWO_PHASE_LOCK.set(new MCTwoPhaseReadWriteUpgradeLock(modifiesParameterObject, parameterObject.getLock()));
                        THREAD_LOCAL_TWO_PHASE_LOCK.get().readLock().lock();
                        try
                            {
                            return backgroundTask.run(parameterObject);
                            }
                        finally
                            {
                            // The task may have upgraded or downgraded in between, so whichever of
                            // the read or write lock the thread still holds is released.
                            if( THREAD_LOCAL_TWO_PHASE_LOCK.get().readLock().isHeldByCurrentThread() )
                                THREAD_LOCAL_TWO_PHASE_LOCK.get().readLock().unlock();
                            if( THREAD_LOCAL_TWO_PHASE_LOCK.get().writeLock().isHeldByCurrentThread() )
                                THREAD_LOCAL_TWO_PHASE_LOCK.get().writeLock().unlock();
                            THREAD_LOCAL_TWO_PHASE_LOCK.set(null);
                            }
                        }
                    // Reached only when parameterObject is null: the task runs with null and no
                    // lock is set up.
                    return backgroundTask.run(null);
                    }
                return null;
                }

            @Override
            protected void done(
                )
                {
                assert isDone() : "Internal consistency error, the background task is not done";
                assert !isCancelled() : "Internal consistency error, the background task was cancelled";
                assert parameterObject == null || !parameterObject.getLock().upgradeLock().isHeldByCurrentThread() : "Internal consistency error, the 'parameterObject' upgrade lock is locked";
                assert parameterObject == null || parameterObject.getLock().readLock().isHeldBySomeThread() : "Internal consistency error, the 'parameterObject' read lock is not locked";
                assert parameterObject == null || !parameterObject.getLock().writeLock().isHeldByCurrentThread() : "Internal consistency error, the 'parameterObject' write lock is locked";

                try
                    {
                    if( swingTask != null )
                        {
                        // get() does not block here because done() runs after doInBackground has
                        // finished.
                        swingTask.run(get(), parameterObject);
                        }
                    }
                catch( InterruptedException | ExecutionException e )
                    {
                    // No result available; the swing task is skipped and the failure logged.
                    logger.error("The background task failed", e);
                    }
                }

            };
        swingWorker.execute();
        }

    /**
     * Does nothing outside a running background task with a parameter object, because the
     * thread-local is then null.
     */
    public static void upgrade(
        )
        {
        if( THREAD_LOCAL_TWO_PHASE_LOCK.get() != null )
            THREAD_LOCAL_TWO_PHASE_LOCK.get().readLock().upgrade();
        }

    public static boolean tryUpgrade(
        long time,
        TimeUnit unit )
        throws InterruptedException
        {
        // With no two-phase lock, true is returned so callers go on as if the upgrade had
        // succeeded.
        if( THREAD_LOCAL_TWO_PHASE_LOCK.get() != null )
            return THREAD_LOCAL_TWO_PHASE_LOCK.get().readLock().tryUpgrade(time, unit);
        return true;
        }

    public static void downgrade(
        )
        {
        if( THREAD_LOCAL_TWO_PHASE_LOCK.get() != null )
            THREAD_LOCAL_TWO_PHASE_LOCK.get().writeLock().downgrade();
        }
    }
