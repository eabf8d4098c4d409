/*
 * Receives semantic error messages, and implementations may throw MParserException.
 */
package com.zalralix.util;

public interface IMParserError {
    public void semError(String s) throws MParserException;
}
