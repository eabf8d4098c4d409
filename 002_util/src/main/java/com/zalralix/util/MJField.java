package com.zalralix.util;

import javax.swing.JComponent;

/*
 * Interface for Swing components that wrap a real component inside a container
 */

public interface MJField<T1 extends JComponent, T2 extends JComponent> {
  // The real component
  T1 getJComponent();

  // The component that is used from the outside
  T2 getContainer();
}
