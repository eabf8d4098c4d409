/*
 * Unwraps components that implement MJField down to the innermost real component by following
 * getJComponent from field to field. getComponentInComponent passes any other component through
 * unchanged.
 */
package com.zalralix.util;

import java.awt.Component;

import javax.swing.JComponent;

public class MJFieldUtils {

  public static Component getComponentInComponent(final Component component) {
    if (component instanceof MJField) {
      return getComponentInMJField((MJField<?, ?>)component);
    }
    return component;
  }

  public static JComponent getComponentInMJField(final MJField<?, ?> jInitialField) {
    if (jInitialField == null) {
      throw new IllegalArgumentException("'jInitialField' is == null");
    }

    MJField<?, ?> jCurrentField = jInitialField;
    JComponent jComponentValue = jCurrentField.getJComponent();
    // The loop stops when a field returns itself as its real component, or when the value is not
    // an MJField (including null, which is then returned).
    while (jCurrentField != null && jCurrentField != jComponentValue) {
      if (jComponentValue instanceof MJField) {
        jCurrentField = (MJField<?, ?>)jComponentValue;
        jComponentValue = jCurrentField.getJComponent();
      } else {
        jCurrentField = null;
      }
    }

    return jComponentValue;
  }
}
