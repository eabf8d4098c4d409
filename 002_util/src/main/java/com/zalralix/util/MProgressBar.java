/*
 * Empty interface with no members; implementing it adds no methods.
 */
package com.zalralix.util;

public interface MProgressBar {}
