package com.zalralix.util.file;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * 
 * File utilities.
 */
public class MJFileUtils {

	// Fields:
	private static final int BUFFEREDINPUTSTREAM_BUFFER_SIZE = 65536;
	/**
	 * Each buffer defaults to 65536 bytes or chars, i.e. 64 Ki.
	 */
	private static final int BYTEBUFFER_BUFFER_SIZE = 65536;
	private static final int CHARBUFFER_BUFFER_SIZE = 65536; 


	// ////////////////
	// Buffer helpers
	// ////////////////

	private static ByteBuffer fillByteBuffer(ByteBuffer byteBuffer, InputStream stream) throws IOException {
		// Reads until the buffer is full or the stream ends. Returns the same buffer, still in
		// write mode, with its position advanced by the bytes read. A null argument returns the
		// buffer unchanged.
		if (byteBuffer == null || stream == null) {
			return byteBuffer;
		}
		// restrictions:
		// byteBuffer is part of the caller buffer used our function [pos, limit]
		// byteBuffer is write mode

		// range: remaining
		// pos = limit => remaining = 0
		while (byteBuffer.remaining() > 0) {
			// read from Stream [pos, limit]
			byte[] buf = new byte[byteBuffer.remaining()];
			int length = stream.read(buf);

			// condition: length = -1
			if (length < 0) {
				// -1 marks end of stream; the buffer may be only partly filled.
				break;
			}

			// condition: length >= 0
			byteBuffer.put(buf, 0, length);
		}

		return byteBuffer;
	}

	/**
	 * Reads up to byteBufferSize bytes and decodes all of them into charBuffer. Returns the buffer
	 * in write mode, possibly replaced by a larger one. Returns the buffer unchanged when no byte
	 * was read, and null on a decode error.
	 */
	private static CharBuffer fillCharBuffer(CharBuffer charBuffer, CharsetDecoder decoder, InputStream stream, int byteBufferSize) throws
			IOException {
		if (charBuffer == null || decoder == null || stream == null) {
			return charBuffer;
		}
		// restrictions:
		// charBuffer and byteBuffer is part of the caller buffers used our function [pos, limit]
		//
		// remark:
		// we assume decoder is valid

		// read from stream
		ByteBuffer byteBuffer = ByteBuffer.allocate(byteBufferSize);
		byteBuffer = fillByteBuffer(byteBuffer, stream);

		// error (read from stream)
		if (byteBuffer == null) {
			return null;
		}

		// no data read
		if (byteBuffer.position() == 0) {
			// success (but charBuffer and byteBuffer are empty, probably end of stream reached)
			return charBuffer;
		}

		// Flip to read mode for the decoder. The decoder keeps its state from the previous chunk,
		// such as the byte order read from a byte order mark. Only a chunk that does not fill the
		// buffer, the last one, ends the input.
		boolean endOfInput = byteBuffer.hasRemaining();
		byteBuffer.flip();
		CharBuffer extendedCharBuffer = charBuffer;

		// decode
		// condition: remaining > 0
		while (byteBuffer.remaining() > 0) {
			// decode
			CoderResult result = decoder.decode(byteBuffer, extendedCharBuffer, false);

			// remark: MALFORMED, UNDERFLOW, OVERFLOW
			// MALFORMED - decoding fails
			// UNDERFLOW - we aim to fill byteBuffer
			// OVERFLOW - we extend charBuffer

			// UNDERFLOW
			if (result.isUnderflow() && byteBuffer.remaining() > 0) {
				// compact (read from input stream)
				int leftover = byteBuffer.remaining();
				// Underflow with bytes left means a character is split at the end of the chunk.
				// compact moves those bytes to the front so the next read can append the rest.
				byteBuffer = byteBuffer.compact();
				byteBuffer = fillByteBuffer(byteBuffer, stream);

				// error (read from stream)
				if (byteBuffer == null) {
					return null;
				}

				// If the refill added nothing, the leftover bytes are the end of the file.
				boolean noNewData = byteBuffer.position() == leftover;
				endOfInput = byteBuffer.hasRemaining();
				byteBuffer.flip();

				// end of stream with incomplete input, reported by the final decode below
				if (noNewData) {
					// The endOfInput decode below then reports the incomplete sequence as an
					// error, so the method returns null.
					break;
				}
			}
			// OVERFLOW, extend charBuffer, condition: remaining > 0
			else if (result.isOverflow()) {
				extendedCharBuffer = extendCharBuffer(extendedCharBuffer);
			}
			// MALFORMED, exception handling
			else if (result.isError()) {
				// error (decode error)
				return null;
			}
		}

		// the next chunk continues the input
		if (!endOfInput) {
			return extendedCharBuffer;
		}

		CoderResult coderResult;

		// decode (endOfInput = true)
		do {
			// With endOfInput true, leftover bytes become an error instead of a request for more
			// input. The loop repeats until underflow, meaning everything is consumed.
			coderResult = decoder.decode(byteBuffer, extendedCharBuffer, true);

			// OVERFLOW, extend charBuffer
			if (coderResult.isOverflow()) {
				extendedCharBuffer = extendCharBuffer(extendedCharBuffer);
			}

			// MALFORMED, exception handling
			else if (coderResult.isError()) {
				// error (decode error)
				return null;
			}
		} while (!coderResult.isUnderflow());

		// flush
		do {
			// Flush must follow the final decode so that any output the decoder still holds is
			// written.
			coderResult = decoder.flush(extendedCharBuffer);

			// OVERFLOW, extended charBuffer
			if (coderResult.isOverflow()) {
				extendedCharBuffer = extendCharBuffer(extendedCharBuffer);
			}

			else if (coderResult.isError()) {
				// error (flush error)
				return null;
			}
		} while (!coderResult.isUnderflow());

		// success
		return extendedCharBuffer;
	}

	/**
	 * Returns a buffer of twice the capacity, e.g. 65536 becomes 131072; null is returned as is.
	 */
	private static ByteBuffer extendByteBuffer(ByteBuffer byteBuffer) {
		if (byteBuffer != null) {
			ByteBuffer extendedByteBuffer = ByteBuffer.allocate(byteBuffer.capacity() * 2);
			byteBuffer = extendedByteBuffer.put(byteBuffer.flip());
		}

		return byteBuffer;
	}

	/**
	 * Returns a buffer of twice the capacity, e.g. 65536 becomes 131072; null is returned as is.
	 */
	private static CharBuffer extendCharBuffer(CharBuffer charBuffer) {
		if (charBuffer != null) {
			CharBuffer extendedCharBuffer = CharBuffer.allocate(charBuffer.capacity() * 2);
			charBuffer = extendedCharBuffer.put(charBuffer.flip());
		}

		return charBuffer;
	}

	// ///////////////////////////////////
	// checkFileEncoding
	// ///////////////////////////////////

	/**
	 * @param file
	 * @param decoderCharsetName
	 * @param encoderCharsetName
	 * @return true - encoding is correct or caller error, false - encoding is incorrect.
	 */

	public static boolean checkFileEncoding(File file, String decoderCharsetName, String encoderCharsetName) {
		// Null arguments are treated as a caller error and yield true, not a failed check.
		if (file == null || decoderCharsetName == null || encoderCharsetName == null) {
			return true;
		}

		return checkFileEncoding(
				file,
				decoderCharsetName,
				encoderCharsetName,
				BUFFEREDINPUTSTREAM_BUFFER_SIZE,
				BYTEBUFFER_BUFFER_SIZE,
				CHARBUFFER_BUFFER_SIZE);
	}

	/**
	 * @param file
	 * @param decoderCharset
	 * @param encoderCharsetName
	 * @return true - encoding is correct or caller error, false - encoding is incorrect.
	 */
	public static boolean checkFileEncoding(File file, Charset decoderCharset, String encoderCharsetName) {
		// Delegates by charset name, so the charset is looked up again by that name.
		if (file == null || decoderCharset == null || encoderCharsetName == null) {
			return true;
		}

		return checkFileEncoding(
				file,
				decoderCharset.name(),
				encoderCharsetName,
				BUFFEREDINPUTSTREAM_BUFFER_SIZE,
				BYTEBUFFER_BUFFER_SIZE,
				CHARBUFFER_BUFFER_SIZE);
	}

	/**
	 * Decodes the file with the decoder charset and encodes the decoded characters with the encoder charset,
	 * reporting malformed input and unmappable characters.
	 * 
	 * @param file
	 * @param decoderCharsetName
	 * @param encoderCharsetName
	 * @param bufferedInputStreamBufferSize
	 * @param byteBufferSize
	 * @param charBufferSize
	 * @return true - encoding is correct or caller error, false - encoding is incorrect, charset unsupported or
	 *         file could not be read.
	 */
	public static boolean checkFileEncoding(File file, String decoderCharsetName, String encoderCharsetName, int bufferedInputStreamBufferSize,
			int byteBufferSize, int charBufferSize) {
		// condition: caller error
		if (file == null || decoderCharsetName == null || encoderCharsetName == null) {
			return true;
		}

		CharsetDecoder decoder;
		CharsetEncoder encoder;

		try {
			// decoder
			decoder = Charset.forName(decoderCharsetName).newDecoder();
			// REPORT turns bad input into error results instead of silently substituted
			// characters. Without it, every file would pass.
			decoder.onMalformedInput(CodingErrorAction.REPORT);
			decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

			// encoder
			encoder = Charset.forName(encoderCharsetName).newEncoder();
			// Characters that the target charset cannot represent become errors. This is what
			// makes the second charset part of the check.
			encoder.onMalformedInput(CodingErrorAction.REPORT);
			encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
		} // condition: unsupported charset
		catch (UnsupportedCharsetException uce) {
			return false;
		} // condition: illegal charset name
		catch (IllegalCharsetNameException icne) {
			return false;
		}

		// Any IOException, from opening, reading or closing the file, yields false.
		try {
			// read from file
			InputStream stream = new BufferedInputStream(new FileInputStream(file), bufferedInputStreamBufferSize);

			try {
				// read chars from file
				CharBuffer readCharBuffer; // decoder target
				CharBuffer writeCharBuffer; // encoder source

				// One pass per chunk of up to byteBufferSize bytes. The check succeeds when a pass
				// decodes no characters, which normally means end of file.
				while (true) {
					// readCharBuffer (allocated and filled)
					readCharBuffer = CharBuffer.allocate(charBufferSize);
					readCharBuffer = fillCharBuffer(readCharBuffer, decoder, stream, byteBufferSize);

					// error (read from stream or decode error)
					if (readCharBuffer == null) {
						return false;
					}

					// success
					// condition: end of stream
					if (readCharBuffer.position() == 0) {
						return true;
					}

					// Flip so the encoder reads the decoded chars. The reset keeps the previous
					// chunk's encoder state from carrying over.
					readCharBuffer.flip();
					encoder.reset();
					writeCharBuffer = readCharBuffer;

					while (true) {
						// encode
						// condition: remaining > 0
						ByteBuffer writeByteBuffer = ByteBuffer.allocate(byteBufferSize);
						if (writeCharBuffer.remaining() > 0) {
							CoderResult encResult = encoder.encode(writeCharBuffer, writeByteBuffer, false);

							// UNDERFLOW
							if (encResult.isUnderflow() && writeCharBuffer.remaining() > 0) {
								// Underflow with chars left typically means a trailing high
								// surrogate. Compact those chars and decode more input behind them
								// so the pair can be completed.
								writeCharBuffer = fillCharBuffer(writeCharBuffer.compact(), decoder, stream, byteBufferSize);

								// error (read from stream or decode error)
								if (writeCharBuffer == null) {
									return false;
								}

								// success
								writeCharBuffer.flip();
							}
							// OVERFLOW, extend writeByteBuffer, condition: remaining > 0
							else if (encResult.isOverflow()) {
								writeByteBuffer = extendByteBuffer(writeByteBuffer);
							}
							// MALFORMED, exception handling
							else if (encResult.isError()) {
								// error (encode error or unmappable)
								return false;
							}
						}
						// remaining = 0
						else {
							// All chars of this chunk are consumed. Finish with endOfInput and
							// flush so an incomplete trailing sequence is reported, then move on
							// to the next chunk.
							CoderResult encResult;

							// encode (endOfInput = true)
							do {
								encResult = encoder.encode(writeCharBuffer, writeByteBuffer, true);

								// OVERFLOW, extend writeByteBuffer
								if (encResult.isOverflow()) {
									writeByteBuffer = extendByteBuffer(writeByteBuffer);
								}

								// MALFORMED, exception handling
								else if (encResult.isError()) {
									// error (encode error)
									return false;
								}
							} while (!encResult.isUnderflow());

							// flush
							do {
								encResult = encoder.flush(writeByteBuffer);

								// OVERFLOW, extend writeByteBuffer
								if (encResult.isOverflow()) {
									writeByteBuffer = extendByteBuffer(writeByteBuffer);
								}

								else if (encResult.isError()) {
									// error (flush error)
									return false;
								}
							} while (!encResult.isUnderflow());

							break;
						}
					}
				}
			} finally {
				// always close stream
				stream.close();
			}
		} catch (IOException ioe) {
			// error (could not read stream)
			return false;
		}
	}

}
