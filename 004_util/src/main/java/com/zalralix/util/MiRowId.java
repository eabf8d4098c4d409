package com.zalralix.util;

/**<p>Identifier used to identify unique rows in a unique instance.</p> 
 */
public interface MiRowId extends MiIdentifier {}
