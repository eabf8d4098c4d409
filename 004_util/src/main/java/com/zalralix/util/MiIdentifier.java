package com.zalralix.util;

/**<p>Identifier used to identify any kind of modal and box instance.</p>
 */
public interface MiIdentifier extends MiBaseIdentifier  {}
