/*
 * Keeps a Runnable cycling on the Swing event thread while started. start pushes a custom
 * EventQueue once. Each event it dispatches re-posts the task if no copy is pending. The task
 * re-posts itself while the system queue still has events waiting. Every method and callback
 * asserts it runs on the event thread, which is why the plain boolean flags need no
 * synchronization.
 */
package com.zalralix.util.concurrency;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

final class MCReadLockKeeper
    {
    private boolean readLockKeeperTaskIsStarted = false;

    /**
     * Prevents more than one copy of the task from waiting in the queue at once.
     */
    private boolean readLockKeeperTaskIsOnEventQueue = false;
    private boolean readLockKeeperEventQueuePushed = false;

    private final EventQueue readLockKeeperEventQueue = new EventQueue()
        {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("IMA")
        protected void dispatchEvent(
            AWTEvent event )
            {
            assert SwingUtilities.isEventDispatchThread() : "Internal consistency error, current thread not EDT";
            assert readLockKeeperEventQueuePushed : "Internal consistency error, event queue not pushed";

            // Revives the task chain after it stopped for lack of pending events, since any newly
            // dispatched event lands here first.
            if( !readLockKeeperTaskIsOnEventQueue && readLockKeeperTaskIsStarted )
                {
                SwingUtilities.invokeLater(readLockKeepTask);
                readLockKeeperTaskIsOnEventQueue = true;
                }
            super.dispatchEvent(event);
            }

        };

    private final Runnable readLockKeepTask = new Runnable()
        {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("IMA")
        public void run(
            )
            {
            assert SwingUtilities.isEventDispatchThread() : "Internal consistency error, current thread not EDT";

            readLockKeeperTaskIsOnEventQueue = false;
            if( readLockKeeperTaskIsStarted )
                {
                Thread.yield();
                // With an empty queue the chain ends here, and the next dispatched event restarts
                // it through the pushed queue.
                if( Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null )
                    {
                    SwingUtilities.invokeLater(readLockKeepTask);
                    readLockKeeperTaskIsOnEventQueue = true;
                    }
                }
            }

        };

    MCReadLockKeeper(
        )
        {
        assert SwingUtilities.isEventDispatchThread() : "Precondition error, current thread not EDT";
        }

    protected void start(
        )
        {
        assert SwingUtilities.isEventDispatchThread() : "Precondition error, current thread not EDT";
        if( !readLockKeeperTaskIsStarted )
            {
            if( !readLockKeeperEventQueuePushed )
                {
                // The queue is pushed only once, and stop never pops it.
                Toolkit.getDefaultToolkit().getSystemEventQueue().push(readLockKeeperEventQueue);
                readLockKeeperEventQueuePushed = true;
                }
            if( !readLockKeeperTaskIsOnEventQueue )
                {
                SwingUtilities.invokeLater(readLockKeepTask);
                readLockKeeperTaskIsOnEventQueue = true;
                }
            readLockKeeperTaskIsStarted = true;
            }
        }

    protected void stop(
        )
        {
        assert SwingUtilities.isEventDispatchThread() : "Precondition error, current thread not EDT";
        if( readLockKeeperTaskIsStarted )
            {
            // Only the flag is cleared; a copy already queued runs once more, finds the flag
            // false, and does not re-post itself.
            readLockKeeperTaskIsStarted = false;
            }
        }

    }
