package com.zalralix.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This output stream works in the following manner:<br>
 * <ul>
 * <li>Replaces any '\n' or '\r\n' or '\r' with {@link #lineSeparator}.</li>
 * <li>Replaces any TAB with a TAB character.</li>
 * <li>Replaces any byte with value less than 32 or higher than 126 with a "\HH" where HH
 * is the byte as two hex digits. A byte that equals the value "\"
 * is replaced by "\\".</li>
 * </ul>
 * Basically this output stream takes all the bytes written to it and makes them ASCII.
 */
public class MASCIIOutputStream extends OutputStream {

	/**
	 * Maps 0..15 to '0'..'9' and 'A'..'F'. For example, byte 0xE9 is written as "\E9".
	 */
	private static int hexDigit(final int n) {
		return(n < 10 ? '0' + n : 'A' + (n - 10));
	}

	/**
	 * The platform line separator.
	 */
	private final String lineSeparator = System.getProperty("line.separator");

	private final byte[] lineSeparatorAsBytes = this.lineSeparator.getBytes();

	private final OutputStream out;

	public MASCIIOutputStream(final OutputStream out){
		this.out = out;
	}

	/**
	 * Last byte handled, carried across write calls. This lets a '\n' that directly follows a '\r'
	 * from an earlier call be skipped. It starts at -1, which matches no byte.
	 */
	private int before = -1;

	@Override
	public void write(final int aByte) throws IOException {
		if (aByte == '\\'){
			this.out.write('\\');
			this.out.write('\\');
		}else if (aByte == '\t'){
			this.out.write('\t');
		}else if (aByte == '\r'){
			// A lone '\r' becomes one separator, and a following '\n' is then dropped. "\r\n"
			// therefore yields one separator, not two.
			this.out.write(this.lineSeparatorAsBytes);
		}else if (aByte == '\n'){
			if(this.before != '\r'){
				this.out.write(this.lineSeparatorAsBytes);
			}
		}else{
			// Masked because callers may pass sign-extended bytes, for example the length==1 path.
			// Without the mask, 0xE9 would arrive as -23.
			final int uaByte = aByte & 0xFF;
			if ((uaByte < 32) || (uaByte > 126)) {
				this.out.write('\\');
				this.out.write(hexDigit((uaByte >> 4) & 0xF));
				this.out.write(hexDigit(uaByte & 0xF));
			}else{
				this.out.write(aByte);
			}
		}
		this.before = aByte;
	}

	@Override
	public void write(final byte[] bytes, final int offset, final int length) throws IOException {
		if (bytes == null) {
			throw new NullPointerException();
		} else if ((offset < 0) || (offset > bytes.length) || (length < 0) || ((offset + length) > bytes.length) || ((offset + length) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (length == 0) {
			return;
		}else if(length == 1){
			write(bytes[offset]);
		}else{
			// Checks first whether any byte needs rewriting, so plain ASCII is passed through in
			// one call. Every '\n' needs it: one that follows a '\r', even from an earlier call,
			// is dropped. A tab counts as a suspect here but is still written unchanged.
			boolean foundSuspects = false;
			for (int i = offset ; (i < offset + length) && (!foundSuspects) ; i++) {
				if (bytes[i] == '\\'){
					foundSuspects = true;
				}else if(bytes[i] == '\r'){
					foundSuspects = true;
				}else if(bytes[i] == '\n'){
					foundSuspects = true;
				}else{
					final int uaByte = bytes[i] & 0xFF;
					if ((uaByte < 32) || (uaByte > 126)) {
						foundSuspects = true;
					}
				}
			}
			if(foundSuspects){
				// Worst case per input byte is either "\HH" (3 bytes) or one line separator. With
				// a two-byte separator, 4 input bytes need at most 12.
				final byte[] moded = new byte[length * Math.max(this.lineSeparatorAsBytes.length, 3)];
				int c = 0;
				for (int i = offset ; i < (offset + length) ; i++) {
					if (bytes[i] == '\\'){
						moded[c++] = '\\';
						moded[c++] = '\\';
					}else if(bytes[i] == '\t'){
						moded[c++] = '\t';
					}else if(bytes[i] == '\r'){
						System.arraycopy(this.lineSeparatorAsBytes, 0, moded, c, this.lineSeparatorAsBytes.length);
						c += this.lineSeparatorAsBytes.length;
					}else if(bytes[i] == '\n'){
						if(this.before != '\r'){
							System.arraycopy(this.lineSeparatorAsBytes, 0, moded, c, this.lineSeparatorAsBytes.length);
							c += this.lineSeparatorAsBytes.length;
						}
					}else{
						final int uaByte = bytes[i] & 0xFF;
						if ((uaByte < 32) || (uaByte > 126)) {
							moded[c++] = '\\';
							moded[c++] = (byte)hexDigit((uaByte >> 4) & 0XF);
							moded[c++] = (byte)hexDigit(uaByte & 0XF);
						}else{
							moded[c++] = bytes[i];
						}
					}
					this.before = bytes[i];
				}
				this.out.write(moded, 0, c);
			}else{
				this.out.write(bytes, offset, length);
				this.before = bytes[offset + length - 1];
			}

		}
	}

	@Override
	public void close() throws IOException {
		this.out.close();
	}

	@Override
	public void flush() throws IOException {
		this.out.flush();
	}
}
