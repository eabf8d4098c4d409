/*
 * Extends the CUP runtime Symbol with a line number given by the caller. The id, start and end
 * positions and the value go straight to Symbol, and the line number is kept beside them for
 * getLineNo.
 */
package com.zalralix.util;

import java_cup.runtime.Symbol;

//======================================================================================================================
// Class: MLexerSymbol
//======================================================================================================================
public class MLexerSymbol extends Symbol
{
	//------------------------------------------------------------------------------------------------------------------
	private int LineNo;

	//------------------------------------------------------------------------------------------------------------------
	public MLexerSymbol(int id, int start, int end, Object value, int lineNo)
	{
		super(id, start, end, value);
		this.LineNo = lineNo;
	} // end of MLexerSymbol

	//------------------------------------------------------------------------------------------------------------------
	public int getLineNo()
	{
		return LineNo;
	} // end of getLineNo
} // end of MLexerSymbol
