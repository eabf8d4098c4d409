package com.zalralix.util;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

/**
 * JEventUtils contains a set of supporting methods which for different reasons are centralized
 * in one place - which is as opposed to having multiple places to maintain the same feature.
 * 
 * <p>
 * The functionality collected includes (only a few at the moment)
 * <ul>
 * <li> The invokeWhenIdle Runnable queue
 * </ul>
 */

public final class MJEventUtil {
  /**
   * Priorities of the invokeWhen queue. Runnables with the highest priority are run first.
   */
  public static final int TEST_PRIORITY = 0; // Only used for testing
  /**
   * The bands are test 0, factory 100..200, after-initialization 201..301, idle-last 302..402 and
   * idle from 403 up. They do not overlap, so any value inside a band keeps its order against the
   * other bands.
   */
  public static final int MIN_FACTORY_PRIORITY = 100;
  public static final int MAX_FACTORY_PRIORITY = MIN_FACTORY_PRIORITY + 100;
  public static final int DEFAULT_FACTORY_PRIORITY = MIN_FACTORY_PRIORITY;
  public static final int MIN_AFTER_INITIALIZATION_PRIORITY = MAX_FACTORY_PRIORITY + 1;
  public static final int MAX_AFTER_INITIALIZATION_PRIORITY = MIN_AFTER_INITIALIZATION_PRIORITY + 100;
  public static final int DEFAULT_AFTER_INITIALIZATION_PRIORITY = MIN_AFTER_INITIALIZATION_PRIORITY;
  public static final int MIN_IDLE_LAST_PRIORITY = MAX_AFTER_INITIALIZATION_PRIORITY + 1;
  public static final int MAX_IDLE_LAST_PRIORITY = MIN_IDLE_LAST_PRIORITY + 100;
  public static final int DEFAULT_IDLE_LAST_PRIORITY = MIN_IDLE_LAST_PRIORITY;
  public static final int MIN_IDLE_PRIORITY = MAX_IDLE_LAST_PRIORITY + 1;
  public static final int DEFAULT_IDLE_PRIORITY = MIN_IDLE_PRIORITY;

  private static final class MJInvokeWhenIdle {
    private int noOfInvokes = 0;
    private final Map<Integer, List<Runnable>> runnableLists = new HashMap<Integer, List<Runnable>>();

    private void addRunnable(final Runnable runnable, final int priority) {
      // A bit of parameter checking
      if (runnable == null) {
        throw new IllegalArgumentException("'runnable' is == null");
      }

      // Invariant: a priority key is present only with a non-empty list. hasNonEmptyRunnableLists
      // relies on this and tests the key set alone.
      if (runnableLists.containsKey(priority)) {
        final List<Runnable> runnableList = runnableLists.get(priority);
        assert runnableList != null : "Consistency error, 'runnableList' expected to be != null";
        assert !runnableList.isEmpty() : "Consistency error, 'runnableList' is empty";
        runnableList.add(runnable);
      } else {
        final List<Runnable> runnableList = new ArrayList<Runnable>();
        runnableList.add(runnable);
        runnableLists.put(priority, runnableList);
      }
    }

    private boolean hasNonEmptyRunnableLists() {
      return !runnableLists.keySet().isEmpty();
    }

    private List<Runnable> getRunnableList() {
      // Get the runnable list with highest priority - and remove it from the lists
      // so that we get a clean start - the next low priority last is then second offered etc...
      final Set<Integer> priorities = runnableLists.keySet();

      // This will happen - as we fetch with the max priority until the runnableLists are empty
      if (priorities.isEmpty()) {
        return Collections.emptyList();
      }

      // The highest number wins. With the defaults an idle runnable (403) runs before an idle-last
      // one (302), then after-initialization (201), factory (100) and test (0).
      final Integer maxRnnablePriority = Collections.max(priorities);
      assert maxRnnablePriority != null : "Consistency error, 'maxRnnablePriority' expected to be != null";

      // The whole list for that priority is removed, so each idle check dispatches exactly one
      // priority level. Runnables within the level keep their insertion order.
      final List<Runnable> maxPriorityRunnableList = runnableLists.remove(maxRnnablePriority);
      assert maxPriorityRunnableList != null : "Consistency error, 'maxPriorityRunnableList' expected to be != null";
      assert !maxPriorityRunnableList.isEmpty() : "Consistency error, 'maxPriorityRunnableList' is empty";

      return maxPriorityRunnableList;
    }

    private final Runnable invokeWhenIdleRunnable = new Runnable() {
      /**
       * Inspect the system event queue for an event of the specified id.
       * 
       * @param systemEventQueue
       * @param id
       * @return true if the id was found - false otherwise
       */
      private boolean peekEvent(final EventQueue systemEventQueue, final int id) {
        if (systemEventQueue == null) {
          throw new IllegalArgumentException("'systemEventQueue' is == null");
        }

        // peekEvent only looks, so the event stays on the queue.
        final AWTEvent event = systemEventQueue.peekEvent(id);
        return event != null;
      }

      /**
       * Inspect the system event queue for an event in the id range from firstId (inclusive)
       * to lastId (inclusive).
       * 
       * @param systemEventQueue
       * @param firstId
       * @param lastId
       * @return true if the id was found - false otherwise
       */
      private boolean peekEvents(final EventQueue systemEventQueue, final int firstId, final int lastId) {
        if (systemEventQueue == null) {
          throw new IllegalArgumentException("'systemEventQueue' is == null");
        }

        if (firstId > lastId) {
          throw new IllegalArgumentException("'firstId' > 'lastId'");
        }

        // The range is closed: firstId 400 and lastId 402 peek ids 400, 401 and 402. Equal bounds
        // peek that single id.
        for (int i = firstId; i <= lastId; i++) {
          final AWTEvent event = systemEventQueue.peekEvent(i);
          if (event != null) {
            return true;
          }
        }
        return false;
      }

      @Override
      public void run() {
        boolean gotEvent = false;

        final EventQueue systemEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();

        // TODO: What about MOUSE_EVENT's and finding open popup menu's???

        // InvocationEvent
        for (int i = 1200; i <= 1200; i++) {
          gotEvent = gotEvent || peekEvent(systemEventQueue, i);
        }

        // The || chain stops at the first pending event, so later ranges are not peeked once one
        // matches.
        gotEvent = gotEvent ||
            peekEvent(systemEventQueue, 1) ||
            peekEvent(systemEventQueue, 3) ||
            peekEvent(systemEventQueue, 2) ||
            peekEvents(systemEventQueue, 100, 103) || // ComponentEvent
            peekEvents(systemEventQueue, 300, 301) || // ContainerEvent
            peekEvents(systemEventQueue, 1004, 1005) || // FocusEvent
            peekEvents(systemEventQueue, 400, 402) || // KeyEvent
            peekEvents(systemEventQueue, 500, 507) || // MouseEvent
            peekEvents(systemEventQueue, 1400, 1402) || // HierarchyEvent
            peekEvents(systemEventQueue, 1100, 1101) || // InputMethodEvent
            peekEvents(systemEventQueue, 25549, 25555) ||
            peekEvent(systemEventQueue, 2999) ||
            peekEvents(systemEventQueue, 25549, 25555);

        // PaintEvent
        final boolean gotPaintEvent = peekEvents(systemEventQueue, 800, 801);

        // Any listed pending event, or a pending paint, defers the queue. Only when none is found
        // does invokeNow run the next priority level.
        if (gotEvent || gotPaintEvent) {
          if (gotPaintEvent) {
            // We got to wait a bit - for the system to handle the painting
            // and then try again
            Thread waitForIdleThread = new Thread() {
              @Override
              public synchronized void run() {
                try {
                  // wait needs the monitor of this thread object, hence the synchronized run. The
                  // 100 ms pause is spent off the event dispatch thread, and an interrupt only
                  // shortens it.
                  wait(100);
                } catch (InterruptedException e) {
                  // Do nothing
                }

                // Try again
                MJInvokeWhenIdle.this.invokeNowOrLater();
              };
            };
            waitForIdleThread.setPriority(Thread.NORM_PRIORITY);
            // The retry comes from this helper thread and still counts towards the deferral limit
            // in invokeNowOrLater.
            waitForIdleThread.start();
          } else {
            // Try again - there is something on the systemEventQueue
            MJInvokeWhenIdle.this.invokeNowOrLater();
          }
        }

        // No events at all ==> process invokeWhenIdle queue
        else {
          MJInvokeWhenIdle.this.invokeNow();
        }
      }
    };

    private static void invokeNow(final List<Runnable> runnableList) {
      for (final Runnable runnable : runnableList) {
        SwingUtilities.invokeLater(runnable);
      }

      runnableList.clear();
    }

    /**
     * Will try to execute the queued runnable if possible - that is - when all system events is
     * consumed and there is nothing new in the systemEventQueue
     */
    private void invokeNow() {
      synchronized (this) {
        // Runnables are handed to invokeLater rather than run here, so they execute on the event
        // dispatch thread after this method returns, outside the lock.
        invokeNow(getRunnableList());

        // See if we have more runnable lists and push the next if available
        if (hasNonEmptyRunnableLists()) {
          // Lower levels wait for a fresh idle check, which again defers while events are pending.
          SwingUtilities.invokeLater(invokeWhenIdleRunnable);
        }

        noOfInvokes = 0;
      }
    }

    private void invokeLater() {
      synchronized (this) {
        // Invoke later again
        SwingUtilities.invokeLater(invokeWhenIdleRunnable);
        noOfInvokes++;
      }
    }

    private void invokeNowOrLater() {
      synchronized (this) {
        // Safety break... 5 runs - let's do and be done...
        if (noOfInvokes > 5) {
          invokeNow();
        } else {
          invokeLater();
        }
      }
    }

    public void invokeWhen(final Runnable runnable, final int priority) {
      // Ensure we have parameter check outside driving thread - so we catch the problems
      synchronized (this) {
        if (runnable == null) {
          throw new IllegalArgumentException("'runnable' is == null");
        }

        // The idle check is posted only when the queue goes from empty to non-empty. While lists
        // remain, a pending check or the re-post in invokeNow picks up new runnables, so checks do
        // not pile up. Both steps happen under the lock, so posting before adding does no harm.
        if (!hasNonEmptyRunnableLists()) {
          SwingUtilities.invokeLater(invokeWhenIdleRunnable);
        }

        // Insert to the runnable list - that exist always now
        addRunnable(runnable, priority);
      }
    }

    public void invokeWhenIdle(final Runnable runnable) {
      invokeWhen(runnable, DEFAULT_IDLE_PRIORITY);
    }

    public void invokeLastWhenIdle(final Runnable runnable) {
      invokeWhen(runnable, DEFAULT_IDLE_LAST_PRIORITY);
    }

    public void invokeTestWhenIdle(final Runnable runnable) {
      invokeWhen(runnable, TEST_PRIORITY);
    }

    public void invokeLastWhenIdleAndWait(final Runnable runnable) {
      if (runnable != null) {
        final AtomicBoolean invoked = new AtomicBoolean(false);
        final Object invokedLock = new Object();
        try {
          invokeLastWhenIdle(new Runnable() {
            @Override
            public void run() {
              try {
                runnable.run();
              } finally {
                synchronized (invokedLock) {
                  // This is set in finally, so the waiting caller is released even when the
                  // runnable throws.
                  invoked.set(true);
                  invokedLock.notifyAll();
                }
              }
            }
          });
          // The flag is read and written under invokedLock and the loop re-checks it, so a notify
          // that comes before the wait or a spurious wakeup does not lose the signal.
          synchronized (invokedLock) {
            while (!invoked.get()) {
              invokedLock.wait();
            }
          }
        } catch (final InterruptedException ex) {
          // keep the interrupt status for the caller
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  /** The shared invokeWhenIdle queue. */
  private static final MJInvokeWhenIdle invokeWhenIdle = new MJInvokeWhenIdle();

  /**
   * Run the runnable whenever idle, that is given all pending system/UI events have been
   * handled. Runnables with higher priority are run first.
   * 
   * @param runnable
   * @param priority
   */
  public static void invokeWhen(final Runnable runnable, final int priority) {
    if (runnable == null) {
      throw new IllegalArgumentException("'runnable' is == null");
    }

    invokeWhenIdle.invokeWhen(runnable, priority);
  }

  /**
   * Run the runnable whenever idle, that is given all pending system/UI events have been
   * handled.
   * 
   * @param runnable
   */
  public static void invokeWhenIdle(final Runnable runnable) {
    if (runnable == null) {
      throw new IllegalArgumentException("'runnable' is == null");
    }

    invokeWhenIdle.invokeWhenIdle(runnable);
  }

  /**
   * Run the runnable whenever idle, that is given all pending system/UI events and all other
   * invokeWhenIdle - but after events has been handled. Can be used to enqueue GUI component
   * layout changes without slowing down data side events stored in the invokeWhenIdle queue.
   * 
   * @param runnable
   */
  public static void invokeLastWhenIdle(final Runnable runnable) {
    if (runnable == null) {
      throw new IllegalArgumentException("'runnable' is == null");
    }

    invokeWhenIdle.invokeLastWhenIdle(runnable);
  }

  /**
   * Test wrapper of invokeWhenIdle
   * 
   * @param runnable
   *          the runnable being invoked when idle
   */
  public static void invokeTestWhenIdle(final Runnable runnable) {
    if (runnable == null) {
      throw new IllegalArgumentException("'runnable' is == null");
    }

    invokeWhenIdle.invokeTestWhenIdle(runnable);
  }

  /**
   * Like invokeLastWhenIdle, but waits until the runnable has been run.
   * 
   * @param runnable
   *          the runnable being invoked when idle. When invoked, invokeLastWhenIdleAndWait returns
   *          immediately after the runnable has been run.
   */
  public static void invokeLastWhenIdleAndWait(final Runnable runnable) {
    if (runnable == null) {
      throw new IllegalArgumentException("'runnable' is == null");
    }

    invokeWhenIdle.invokeLastWhenIdleAndWait(runnable);
  }

  /**
   * Invoke something on the EDT. If current thread is EDT, execute runnable directly.
   * If not - then the call is wrapped by a invokeAndWait
   * 
   * @param runnable
   *          the runnable to be invoked. It will be executed directly if the EDT is the
   *          current thread. When the thread is not the EDT - invokeAndWait is triggered -
   *          and hence we have synchronous waiting.
   */
  public static void invokeOnEDT(final Runnable runnable) {
    if (runnable == null) {
      throw new IllegalArgumentException("'runnable' is == null");
    }

    // On the event dispatch thread the runnable runs inline, because invokeAndWait called from
    // that thread throws.
    if (EventQueue.isDispatchThread()) {
      runnable.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (final InterruptedException ex) {
        // keep the interrupt status for the caller
        Thread.currentThread().interrupt();
      } catch (final InvocationTargetException ex) {
        // Wrap into internal error and throw
        throw new MInternalError("Unexpected target invocation exception", ex);
      }
    }
  }

  /**
   * The modifiers that trigger links. Also component-internal controllers use this
   * which allows a unified behavior to emerge, that can then be communicated to users.
   * 
   * @return the proper modifier required for links (Alt on OSX, Ctrl otherwise)
   */
  public static int getLinkModifierMask() {
    final MPlatform platform = MThisPlatform.getThisPlatform();
    // Both the extended and the old-style bits are set, so the mask matches either getModifiersEx
    // or getModifiers. On Mac this is 512 | 8 = 520, elsewhere 128 | 2 = 130.
    final int modifiers = platform.isMacOSX() // helps checking against KeyEvent.getModifiersEx()
        ? InputEvent.ALT_DOWN_MASK | InputEvent.ALT_MASK
        : InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK;
    return modifiers;
  }

  /**
   * Given a Java SE InputEvent, check whether its modifiers are the ones used for link
   * purposes.
   * 
   * @param inputEvent
   *          may not be null
   * 
   * @return true if current modifiers in an InputEvent match that of what triggers
   *         links. False otherwise.
   */
  public static boolean isLinkTrigger(final InputEvent inputEvent) {
    assert inputEvent != null : "'inputEvent' may not be null";

    // Any bit of the mask is enough, so extra modifiers such as Shift still count as a link
    // trigger.
    return (inputEvent.getModifiersEx() & getLinkModifierMask()) != 0;
  }

  /**
   * Given a KeyEvent, check whether it is a key press with the link modifiers down.
   * 
   * @param keyEvent
   *          must be != null
   * 
   * @return true if the current keyevent is keypressed and link trigger
   */
  public static boolean isLinkKeyPressed(final KeyEvent keyEvent) {
    // Do most efficient first
    return isLinkTrigger(keyEvent) && keyEvent.getID() == KeyEvent.KEY_PRESSED;
  }

  /**
   * Given a KeyEvent, check whether the link key has been released
   * 
   * @param keyEvent
   *          must be != null
   * 
   * @return true if release and modifier is right. Not that we do mouse->link or link->mouse will not be
   *         registered having gone mouse->link->mouse.
   */
  public static boolean isLinkKeyReleased(final KeyEvent keyEvent) {
    assert keyEvent != null : "'keyEvent' must be != null";

    // This tests the released key code, not the modifier mask, so only the release of Alt on Mac
    // or Control elsewhere counts.
    return
    // Release of ALT on OSX, CONTROL elsewhere
    keyEvent.getID() == KeyEvent.KEY_RELEASED &&
        keyEvent.getKeyCode() == (MThisPlatform.getThisPlatform().isMacOSX() ? KeyEvent.VK_ALT : KeyEvent.VK_CONTROL);
  }

  private static final CharSequence MACOS_META_KEY_TEXT = "\u2318";

  /**
   * @return the text of the active link modifier keys
   */
  public static String getLinkModifierText() {
    return getKeyModifiersText(getLinkModifierMask());
  }

  /**
   * Get text describing the given keyboard modifiers, using the command
   * symbol for Meta on Mac with Java 1.7 or newer.
   * 
   * @param modifiers
   * @return description of the key modifiers
   */
  public static String getKeyModifiersText(final int modifiers) {
    String keyModifiersText = KeyEvent.getKeyModifiersText(modifiers);

    final MPlatform platform = MThisPlatform.getThisPlatform();
    if (platform.isMacOSX() && platform.isJava170OrNewer()) {
      // The text for META_MASK is replaced only on Mac with isJava170OrNewer. The texts of the
      // other modifiers are left as they are.
      keyModifiersText = keyModifiersText.replace(KeyEvent.getKeyModifiersText(KeyEvent.META_MASK), MACOS_META_KEY_TEXT);
    }

    return keyModifiersText;
  }
}
