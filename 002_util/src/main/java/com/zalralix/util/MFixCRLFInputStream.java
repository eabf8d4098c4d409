/*
 * Wraps a byte stream and turns CR LF pairs and lone CR bytes into single LF bytes; all other
 * bytes, and -1 at the end, pass through unchanged.
 */
package com.zalralix.util;

import java.io.IOException;
import java.io.InputStream;

public class MFixCRLFInputStream extends InputStream
{
	private static final int NL = '\n';
	private static final int CR = '\r';

	private final InputStream inputStream;

	public MFixCRLFInputStream(final InputStream inputStream) {
		this.inputStream = inputStream;
	}

	private boolean hasLookAhead = false;
	private int lookAheadChar;

	@Override
	public int read() throws IOException {
		int nextChar;
		if (this.hasLookAhead) {
			nextChar = this.lookAheadChar;
			this.hasLookAhead = false;
		} else {
			nextChar = this.inputStream.read();
		}

		// After a CR the next byte is read at once; if it is not LF it is held as look-ahead for
		// the following read. So CR CR b yields LF LF b, and a final CR yields LF and then -1.
		if (nextChar == CR) {
			nextChar = this.inputStream.read();
			if (nextChar == NL) {
				return NL;
			} else {
				this.hasLookAhead = true;
				this.lookAheadChar = nextChar;
				return NL;
			}
		} else {
			return nextChar;
		}
	}

	@Override
	public int available() throws IOException {
		return this.inputStream.available() / 2;
	}

	@Override
	public void close() throws IOException {
		this.inputStream.close();
	}
}
