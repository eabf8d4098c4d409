/*
 * Callback through which a parser reports a semantic error.
 */
package com.zalralix.util.parser;

public interface MiParserError
{
	void semError(String msg) throws McParserException;
}
