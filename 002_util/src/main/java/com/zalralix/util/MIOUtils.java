package com.zalralix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Miscellaneous IO utility functions.
 *
 */
public abstract class MIOUtils
{
	/**
	 * Constant for end of stream.
	 */
	public static final int EOF = -1;

	private MIOUtils()
	{
		// Utility Method (Empty)
	}

	/**
	 * Writes all the contents of the InputStream to the OutputStream.
	 */
	public static void fill(InputStream in, OutputStream out) throws IOException
	{
		// Reads and writes one byte per call, which is why copyFile passes buffered streams.
		int next = in.read();
		while (next != EOF) {
			out.write(next);
			next = in.read();
		}
		// Flushes but closes neither stream; the caller owns both.
		out.flush();
	}

	/**
	 * Writes all the contents of the InputStream to the OutputStream
	 * and return the number of bytes written.
	 */
	public static long fillCount(InputStream in, OutputStream out) throws IOException
	{
		int next = in.read();
		// A long count so copies larger than 2 GB do not overflow.
		long count = 0;
		while (next != EOF) {
			out.write(next);
			count++;
			next = in.read();
		}
		out.flush();
		return count;
	}

	/**
	 * Converts the contents of the InputStream into a byte array.
	 */
	public static byte[] toByteArray(InputStream in) throws IOException
	{
		ByteArrayOutputStream arr = new ByteArrayOutputStream();
		MIOUtils.fill(in, arr);
		return arr.toByteArray();
	}

	/**
	 * Write the requested number of times the byte specified.
	 */
	public static void repeatWrite(int b, int count, OutputStream out) throws IOException
	{
		// A zero or negative count writes nothing.
		for (int c=count; c>0; c--) {
			out.write(b);
		}
	}

	/**
	 * Reads as much data as possible into the buffer, from pos on, at most len bytes.
	 * If the range could not be filled then the available data was less than len.
	 *
	 * @return		The number of bytes read (or -1 for no data). This number
	 *				equals len if the range was filled.
	 */
	public static int readBlock(InputStream in, byte[] buf, int pos, int len) throws IOException
	{
		int size = len;
		int read = in.read(buf, pos, size);
		// -1 is returned only when the first read hits end of stream; a later end returns the
		// bytes counted so far.
		if (read < 0) {
			return read;
		}
		// Example: a 10-byte buffer over a stream of 4 bytes returns 4. Over 12 bytes it returns
		// 10 and leaves 2 unread.
		int count = 0;
		do {
			count += read;
			if (count==size) {
				return count;
			}
			read = in.read(buf, pos+count, size-count);
		} while (read != EOF);
		return count;
	}

	/**
	 * Reads as much data as possible into the buffer.
	 * If the buffer could not be filled then the available data was less than the buffer size.
	 *
	 * @return		The number of bytes read (or -1 for no data). This number
	 *				equals the buffer length if it was filled.
	 */
	public static int readBlock(InputStream in, byte buf[]) throws IOException
	{
		return readBlock(in, buf, 0, buf.length);
	}

	/**
	 * Skips as much data as possible from the input.
	 *
	 * @return		Return the number bytes skipped. This number
	 *				equals 'n' if the required number of bytes could be skipped.
	 */
	public static long skipBlock(InputStream in, long n) throws IOException
	{
		long skip = in.skip(n);
		// skip may stop short. Recursion continues until n is reached or a skip returns 0 or less.
		// Example: n=100, first skip 60, then 40, gives 100; if the second returns 0, the result
		// is 60.
		if (skip<=0 || skip==n) {
			return skip;
		}
		// need to skip more!!!
		long skipBlock = skipBlock(in, n-skip);
		return skipBlock<=0 ? skip : skip+skipBlock;
	}

	/**
	 * This method determines if the stream contains binary data.
	 * The first 'max' chars of the stream are tested and if any of these
	 * characters are not allowed in text files then true is returned.
	 * The valid characters are: 9-13 and 31-126 (as decimals).
	 * The stream is reset to its marked position afterwards.
	 * If 'mark' is not supported then we always return true (for binary).
	 */
	public static boolean isBinaryStream(InputStream in, int max) throws IOException
	{
		if (!in.markSupported()) {
			return true;
		}
		// The mark limit is max, so reset can return to the start after the bytes read below.
		in.mark(max);
		int ch = in.read();
		int count = 0;
		while (count<max && ch!=EOF) {
			// Bytes 0–8, 14–30 and 127–255 count as binary. An empty stream counts as text.
			if ((ch<9) || (ch>13 && ch<31) || ch>126) {
				in.reset();
				return true;
			}
			count ++;
			ch = in.read();
		}
		in.reset();
		return false;

	}

	/**
	 * Returns an approriate mimetype for the given file.
	 */
	public static String getMimeType(File f) throws IOException
	{
		MMimeTypeMap mimeTypeMap = MMimeTypeMap.getInstance();
		return mimeTypeMap.getMimeType(f);
	}

	/**
	 * Returns an boolean if file is of type text.
	 */
	public static boolean isTextMimeType(File f) throws IOException
	{
		MMimeTypeMap mimeTypeMap = MMimeTypeMap.getInstance();
		return mimeTypeMap.isTextMimeType(f);
	}

	/**
	 * Copying file, that is source is unchanged.
	 */
	public static void copyFile(File source, File destination) throws IOException
	{
		InputStream sourceIn = new BufferedInputStream(new FileInputStream(source));
		try {
			// The temp file is created in the destination's directory so the later rename stays on
			// one file system. The destination is replaced only after a complete copy.
			File tmpDestination = File.createTempFile("Jac", null, destination.getParentFile());
			try {
				OutputStream tmpDestinationOut = new BufferedOutputStream(new FileOutputStream(tmpDestination));
				try {
					MIOUtils.fill(sourceIn, tmpDestinationOut);
				} finally {
					tmpDestinationOut.close();
				}
				// File.delete() returns false if no file to delete. Signature is not symmetric.
				if ((destination.exists() && !destination.delete()) || !tmpDestination.renameTo(destination)) {
					throw new IOException("Could not replace " + destination);
				}
			} finally {
				// After a successful rename the temp path no longer exists, so this only removes a
				// leftover.
				tmpDestination.delete(); // Delete if rename didn't happen.
			}
		} finally {
			sourceIn.close();
		}
	}

	/**
	 * Moving file, that is source is altered.
	 */
	public static void moveFile(File source, File destination) throws IOException
	{
		// renameTo can fail, for example across file systems. In that case the file is copied and
		// the source deleted.
		if (!source.renameTo(destination)) {
			copyFile(source, destination);
			source.delete();
		}
	}

	/**
	 * Wraps the URL constructor so that a MalformedURLException is turned into an unchecked error.
	 *
	 * @throws MInternalError if the URL is malformed.
	 */
	public static URL makeURL(String protocol, String host, int port, String file)
	{
		try {
			return new URL(protocol, host, port, file);
		}
		catch (MalformedURLException e) {
			throw new MInternalError(e);
		}
	}

	/**
	 * Clear all files (and folders) in the directory; the directory itself is kept.
	 */
	public static void clearDir(File dir)
	{
		// A path that is not a directory is left alone.
		if (dir.isDirectory()) {
			String children[] = dir.list();
			if (children != null) {         // Maybe security does not allow access... Or just I/O error...
				for (int i = 0; i<children.length; i++) {
					File curChild = new File(dir, children[i]);
					if (curChild.isDirectory()) {
						// Depth first, because File.delete fails on a directory that still has
						// entries.
						clearDir(curChild);
					}
					curChild.delete();  // Return value dropped.
				}
			}
		}
	}
}
