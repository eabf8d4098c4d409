package com.zalralix.util.icons;

import com.zalralix.util.MiKey;

/**
 * Common providers for interface identifiers implement MiIconFilenameProvider.
 *
 * The icons provided are generally meaningful.
 * Please remember that multiple providers may provide the same identifier, which is intended behavior.
 * Implement this interface to model file names in the File System also.  Be aware to follow naming conventions
 * of implemented classes.
 */
public interface MiIconFilenameProvider {

  /**
   * Returns the icon file name as a key; different providers may return equal keys.
   */
  MiKey get();
}
