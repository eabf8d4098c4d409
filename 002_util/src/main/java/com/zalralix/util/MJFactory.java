package com.zalralix.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.UIManager;

/**
 * JFactory provides 1 or more pre-fabrication of JComponents to help relieve the pain of slow initialization
 */
public abstract class MJFactory<T> {

  /**
   * This static list of MJFactories is used to enable cheap re-set of ALL jFactories.
   */
  private static List<WeakReference<MJFactory<?>>> factories = new ArrayList<WeakReference<MJFactory<?>>>();
  private static Object factoriesLock = new Object();

  private final int prefabricatedComponentCount;
  private final ArrayList<T> prefabricatedComponents;
  private int prefabricatedComponentsUsed = 0;

  private boolean needToPrefabricateComponents = true;

  private final String lookAndFeelIDRequired;

  private static Object factoryLock = new Object();

  private void prefabricateComponents() {
    if (prefabricatedComponents.isEmpty()) {
      for (int i = 0; i < prefabricatedComponentCount; i++) {
        prefabricatedComponents.add(createNewComponent());
      }
    } else {
      for (int i = 0; i < prefabricatedComponentCount; i++) {
        // A refill overwrites by index, which needs the list to hold exactly
        // prefabricatedComponentCount slots. discardPrefabricatedComponents clears the list, so
        // the next fill adds instead.
        prefabricatedComponents.set(i, createNewComponent());
      }
    }
    prefabricatedComponentsUsed = 0;
  }

  private void discardPrefabricatedComponents() {
    synchronized (factoryLock) {
      if (!prefabricatedComponents.isEmpty()) {
        prefabricatedComponents.clear();
        // Marking the stock as used up lets the next createComponent schedule a refill.
        prefabricatedComponentsUsed = prefabricatedComponentCount;
        needToPrefabricateComponents = false;
      }
    }
  }

  /**
   * A static method that will basically reset all MJFactory instances.
   */
  public static void discardPrefabricatedComponentsInAllFactories() {
    synchronized (factoriesLock) {
      if (!factories.isEmpty()) {
        final Iterator<WeakReference<MJFactory<?>>> factoryRefs = factories.iterator();
        while (factoryRefs.hasNext()) {
          final MJFactory<?> jFactory = factoryRefs.next().get();
          if (jFactory != null) {
            jFactory.discardPrefabricatedComponents();
          } else {
            factoryRefs.remove();
          }
        }
      }
    }
  }

  /**
   * Creates a new jFactory and tries to fabricate jComponents in advance, when the
   * event queue is idle.
   * 
   * @param prefabricatedComponentCount
   *          the number of components that should be made a head of time.
   * @param lookAndFeelIDRequired
   *          the id of the look and feel for which components are prefabricated
   */
  public MJFactory(final int prefabricatedComponentCount, final String lookAndFeelIDRequired) {
    this.prefabricatedComponentCount = prefabricatedComponentCount;
    prefabricatedComponents = new ArrayList<T>(prefabricatedComponentCount);
    this.lookAndFeelIDRequired = lookAndFeelIDRequired;

    MJEventUtil.invokeWhen(new Runnable() {
      @Override
      public void run() {
        final String currentLookAndFeelID = UIManager.getLookAndFeel().getID();
        // A look and feel without an ID is accepted as well
        if ((currentLookAndFeelID == null) || (currentLookAndFeelID != null && currentLookAndFeelID.equals(lookAndFeelIDRequired))) {
          synchronized (factoryLock) {
            prefabricateComponents();
            MJFactory.this.needToPrefabricateComponents = false;
          }
        } else {
          synchronized (factoryLock) {
            // Marking the stock as used up lets the next createComponent schedule a fill.
            prefabricatedComponentsUsed = prefabricatedComponentCount;
            MJFactory.this.needToPrefabricateComponents = false;
          }
        }
      }
    }, MJEventUtil.MIN_FACTORY_PRIORITY);

    synchronized (factoriesLock) {
      // Weak references keep this registration from holding factories alive. Cleared references
      // are dropped in discardPrefabricatedComponentsInAllFactories.
      factories.add(new WeakReference<MJFactory<?>>(this));
    }
  }

  public T createComponent() {
    synchronized (factoryLock) {
      if (needToPrefabricateComponents || prefabricatedComponentsUsed >= prefabricatedComponentCount) {
        // needToPrefabricateComponents also marks a refill as pending, so running out of stock
        // posts at most one refill, and meanwhile the caller gets a newly created component. With
        // a count of 3, calls one to three take stock and call four creates a component and
        // schedules a refill.
        if (!needToPrefabricateComponents) {
          needToPrefabricateComponents = true;
          MJEventUtil.invokeWhen(new Runnable() {
            @Override
            public void run() {
              final String currentLookAndFeelID = UIManager.getLookAndFeel().getID();
              // A look and feel without an ID is accepted as well
              if ((currentLookAndFeelID == null) || (currentLookAndFeelID != null && currentLookAndFeelID.equals(lookAndFeelIDRequired))) {
                synchronized (factoryLock) {
                  prefabricateComponents();
                  MJFactory.this.needToPrefabricateComponents = false;
                }
              } else {
                synchronized (factoryLock) {
                  // Stock stays used up, so a later createComponent schedules another refill.
                  MJFactory.this.needToPrefabricateComponents = false;
                }
              }
            }
          }, MJEventUtil.MIN_FACTORY_PRIORITY);
        }
        return createNewComponent();
      }
      @SuppressWarnings("null")
      final T t = prefabricatedComponents.get(prefabricatedComponentsUsed);
      // The slot is nulled so the factory keeps no reference to a component it has handed out.
      prefabricatedComponents.set(prefabricatedComponentsUsed, null);
      prefabricatedComponentsUsed++;
      return t;
    }
  }

  /**
   * Creates a new component. This method is used to pre-fabricate
   * a new T instance asynchronously and is also called to create
   * components on demand when no pre-fabricated ones are available.
   */
  protected abstract T createNewComponent();
}
