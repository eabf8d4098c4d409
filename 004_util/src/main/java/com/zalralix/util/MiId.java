package com.zalralix.util;

import com.zalralix.util.internal.MiKeyDelegator;

/**<p>Identifier used to identify any kind of modal and box instance.</p>
 */
public interface MiId extends MiKeyDelegator<MiId> {}
