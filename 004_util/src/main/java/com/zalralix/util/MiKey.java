package com.zalralix.util;

import com.zalralix.util.internal.MiKeyBase;

/**<p>Key value, which is used to identify key names values inside panes and boxes.</p>
 * <p>Use the KeyBase as a reference interface for implementation of key-like interfaces (e.g. MiHtmlName).</p>
 */
public interface MiKey extends MiKeyBase<MiKey> {}
