package com.zalralix.util.internal;

import com.zalralix.util.MiKey;

/**
 * Helper interface for types (hierarchies) whose keys are backed by an MiKey.
 *
 * @param <T> subtype that it may support
 */
public interface MiKeyDelegator<T extends MiKeyBase> extends MiKeyBase<T> {

  /**
   * Returns the MiKey that backs this key.
   */
  MiKey asKey();

}
