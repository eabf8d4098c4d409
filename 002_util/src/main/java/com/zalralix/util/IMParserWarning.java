/*
 * Receives semantic warning messages, and unlike the error callback it declares no exception.
 */
package com.zalralix.util;

public interface IMParserWarning {
    public void semWarning(String s);
}
