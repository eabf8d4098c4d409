/*
 * Reads an input stream to its end into a byte array, copying in 64 KiB chunks, and turns an
 * IOException into MInternalError. The stream is left open.
 */
package com.zalralix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MStreamUtil {
	public static byte[] readBytes(InputStream inputStream) {
		assert (inputStream != null) : "'inputStream' must be != null";
		try {
			final ByteArrayOutputStream stream = new ByteArrayOutputStream();
			final byte buffer[] = new byte[65536];
			int n;
			do {
				n = inputStream.read(buffer);
				if (n > 0) {
					stream.write(buffer, 0, n);
				}
			} while (n > 0);
			return stream.toByteArray();
		} catch (IOException e) {
			throw new MInternalError(e);
		}
	}
}
