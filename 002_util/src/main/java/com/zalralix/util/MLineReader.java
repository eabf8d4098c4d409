package com.zalralix.util;

import java.io.IOException;
import java.io.Reader;

//======================================================================================================================
// Class MLineReader
//======================================================================================================================

public class MLineReader extends MParserReader
{
	//------------------------------------------------------------------------------------------------------------------
	private LineBuffer lineBuffer;
	private int currentLine;

	//------------------------------------------------------------------------------------------------------------------
	public MLineReader(Reader r) throws IOException
	{
		// Reads the input to its end while being constructed, so the constructor blocks until then
		// and read errors surface as IOException here.
		super(r);
		// Read the whole input into the buffer.
		while(read() >= 0);

		// instantiate the LineBuffer; a last line without a line end gets one there, so readln returns it too
		final int length = buffer.length();
		lineBuffer = new LineBuffer(length == 0 || buffer.charAt(length - 1) == '\n' || buffer.charAt(length - 1) == '\r' ? buffer : new StringBuilder(buffer).append('\n'));

		currentLine = 0;
	} // end of MLineReader

	//------------------------------------------------------------------------------------------------------------------
	public String readln()
	{
		// more lines?
		if (currentLine < lineBuffer.getLineCount()) {
			// Lines come from memory in order. Once all have been returned, readln() gives null
			// and eof() is true.
			StringBuilder sb = lineBuffer.getLine(currentLine);
			currentLine++;
			return sb.toString();
		}

		// End of file is reached
		return null;
	} // end of readln

	public boolean eof() {
		return (currentLine >= lineBuffer.getLineCount());
	} // end of eof
} // end of MLineReader
