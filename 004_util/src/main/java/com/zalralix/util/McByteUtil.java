/*
 * Converts between byte arrays and hex or ASCII text, splits arrays on a delimiter byte, and
 * builds or reads byte arrays holding big-endian int and long values. The string converters pass
 * null through as null, and ByteArrayReader.split reuses the static split, so both follow the same
 * part rules.
 */
package com.zalralix.util;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class McByteUtil {

	public static byte[] stringToBytes(final String bytesAsString) {
		if (bytesAsString != null) {
			// Each byte needs exactly two hex digits, so odd lengths are rejected before
			// allocating.
			if (bytesAsString.length() % 2 != 0) {
				throw new IllegalArgumentException("'bytesAsString' must be even number of hex-characters, is = "
						+ "'" + bytesAsString + "'");
			}
			final byte[] bytes = new byte[bytesAsString.length() / 2];
			for (int i = 0; i < bytesAsString.length(); i += 2) {
				// Character.digit returns -1 for non-hex characters and accepts either case; e.g.
				// "1f" gives 1 and 15, so (1 << 4) + 15 = 31, and "ff" gives 255, stored as byte
				// -1.
				final int high = Character.digit(bytesAsString.charAt(i), 16);
				final int low = Character.digit(bytesAsString.charAt(i + 1), 16);
				if (high < 0 || low < 0) {
					throw new IllegalArgumentException("'bytesAsString' must contain only hex-characters, is = "
							+ "'" + bytesAsString + "'");
				}
				bytes[i / 2] = (byte)((high << 4) + low);
			}
			return bytes;
		} else {
			return null;
		}
	}

	public static String bytesToHexString(final byte[] bytes) {
		if (bytes != null) {
			final StringBuilder stringBuilder = new StringBuilder();
			for (final byte b : bytes) {
				final StringBuilder hexFormatterBuilder = new StringBuilder();
				Formatter hexFormatter = new Formatter(hexFormatterBuilder, Locale.US);
				// Uppercase and zero-padded; %X prints a negative byte as its unsigned value, so
				// -1 becomes FF.
				hexFormatter.format("%02X", b);
				stringBuilder.append(hexFormatterBuilder.toString());
				hexFormatter.close();
			}
			return stringBuilder.toString();
		} else {
			return null;
		}
	}

	/**
	 * Split on single given byte. Given limit is upper limit.
	 *
	 * @param bytes to split
	 * @param on on which byte to split
	 * @param limit maximum number of parts
	 * @return the parts between the split bytes
	 */
	public static List<byte[]> split(final byte[] bytes, final byte on, final int limit) {
		final List<byte[]> list = new ArrayList<>();
		int start = 0;
		// Counts the parts found so far, starting at one; the loop stops once it reaches limit and
		// the rest becomes the last part, e.g. {1,0,2,0,3} split on 0 with limit 2 gives {1} and
		// {2,0,3}.
		int matches = 1;
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == on) {
				list.add(Arrays.copyOfRange(bytes, start, i));
				start = i + 1;
				matches++;
			}
			if (matches == limit) {
				break;
			}
		}
		// A trailing delimiter adds no empty part, while a leading one yields an empty first part;
		// an empty input gives an empty list.
		if (start < bytes.length) {
			list.add(Arrays.copyOfRange(bytes, start, bytes.length));
		}
		return list;
	}

	public static String bytesToASCIIString(final byte[] bytes) {
		if (bytes != null) {
			final StringBuilder stringBuilder = new StringBuilder();
			for (final byte b : bytes) {
				// Only 0 to 127 are ASCII; a negative byte (128 to 255 unsigned) aborts with its
				// hex shown.
				if (b >= 0) {
					stringBuilder.append((char)b);
				} else {
					final StringBuilder hexFormatterBuilder = new StringBuilder();
					final Formatter hexFormatter = new Formatter(hexFormatterBuilder, Locale.US);
					hexFormatter.format("%02X", b);
					hexFormatter.close();
					throw new IllegalArgumentException("'bytesToASCIIString' only converts bytes <= 127 to ASCII, offending byte = "
							+ "'" + hexFormatterBuilder.toString() + "'");
				}
			}
			return stringBuilder.toString();
		} else {
			return null;
		}
	}

	public static final class ByteArrayBuilder {
		private final ByteArrayOutputStream os = new ByteArrayOutputStream();

		public ByteArrayBuilder append(final byte b) {
			os.write(b);
			return this;
		}

		public ByteArrayBuilder append(final byte[] b) {
			os.write(b, 0, b.length);
			return this;
		}

		public ByteArrayBuilder append(final int i) {
			// Writes the int as four big-endian bytes, ByteBuffer's default order; the long
			// variant writes eight the same way.
			return append(ByteBuffer.allocate(Integer.SIZE / 8).putInt(i).array());
		}

		public ByteArrayBuilder append(final long l) {
			return append(ByteBuffer.allocate(Long.SIZE / 8).putLong(l).array());
		}

		public int size() {
			return os.size();
		}

		public byte[] getBytes() {
			return os.toByteArray();
		}

	}

	public static final class ByteArrayReader {
		/**
		 * The wrapped array itself, not a copy, so getBytes exposes it and outside changes show
		 * through.
		 */
		private final byte[] bytes;

		public static ByteArrayReader wrap(final byte[] bytes) {
			return new ByteArrayReader(bytes);
		}

		public static List<ByteArrayReader> split(final byte[] bytes, final byte on, final int limit) {
			return McByteUtil.split(bytes, on, limit).stream().map(ByteArrayReader::new).collect(Collectors.toList());
		}

		public ByteArrayReader(final byte[] bytes) {
			this.bytes = bytes;
		}

		public int size() {
			return bytes.length;
		}

		public byte[] getBytes() {
			return bytes;
		}

		public int getInt() throws BufferUnderflowException {
			// Reads the first four bytes big-endian and ignores any beyond; fewer than four throw
			// BufferUnderflowException.
			return ByteBuffer.wrap(bytes).getInt();
		}

		public long getLong() throws BufferUnderflowException {
			return ByteBuffer.wrap(bytes).getLong();
		}

		public String getString(final Charset charset) {
			return new String(bytes, charset);
		}

	}

}
