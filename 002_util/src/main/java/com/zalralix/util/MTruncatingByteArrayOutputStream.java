package com.zalralix.util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps only the most recent bytes: the current buffer plus one backup. Writes from other threads
 * are queued and performed by a daemon writer thread, so toString may not yet include bytes just
 * written.
 */
public class MTruncatingByteArrayOutputStream
extends ByteArrayOutputStream
{

	private abstract class WriteRequest
	{
		/** Do the actual write */
		public abstract void write();
	}

	/**
	 * Values 0 to 255 share pre-built requests. A byte passed on from write(byte[]) arrives
	 * signed, so negative values get a new request.
	 */
	public IntWriteRequest createIntWriteRequest(int b) {
		// First check for a cached IntWriteRequest
		if (b < firstIntWriteRequest || b > lastIntWriteRequest) {
			return new IntWriteRequest(b);
		} else {
			return intWriteRequests.get(b);
		}
	}

	private final class IntWriteRequest
	extends WriteRequest
	{
		private final int b;

		private IntWriteRequest(int b)
		{
			this.b = b;
		}

		public void write()
		{
			MTruncatingByteArrayOutputStream.this.write(b);
		}
	}

	private final class ByteArrayWriteRequest
	extends WriteRequest
	{

		private final byte[] b;
		private final int off;
		private final int len;

		public ByteArrayWriteRequest(byte[] b, int off, int len) {
			// The caller's data is copied now, so its array may be reused once write returns.
			// Example: for a 9-byte array, len 6 clones the whole array and keeps off, while len 5
			// copies just those 5 bytes.
			if (len >= 2*(b.length/3)) {
				// Heuristic for saving memory - when 2/3 of the given array is used
				this.b = b.clone();
				// Important that we remember the offset - because we use the whole array in the given case
				this.off = off;
			} else {
				this.b = new byte[len];
				System.arraycopy(b, off, this.b, 0, len);
				// Not important to remember the offset since we copied the part we used
				this.off = 0;
			}
			this.len = len;
		}

		public void write()
		{
			MTruncatingByteArrayOutputStream.this.write(b, off, len);
		}
	}

	private final int oneBufferMaxCount;
	private final int bufferMaxCount;

	/** The backup-buffer of bytes */
	private byte[] backupBuffer;

	private int backupBufferSize = 0;

	/**
	 * Used when one write exceeds bufferMaxCount: all earlier bytes are dropped.
	 */
	private void clearBackupByteArray() {
		backupBuffer = null;
		backupBufferSize = 0;
		// Note that if we want to have number of bytes written == bufferMaxCount we need to throw out all saved written bytes
		count = 0;
	}

	/**
	 * Once count exceeds oneBufferMaxCount, the full buffer becomes the backup and writing
	 * restarts in the old backup or in a new array. An array grown past oneBufferMaxCount is
	 * replaced, which bounds memory.
	 */
	private void rotateByteArrays() {
		if (count > oneBufferMaxCount) {
			byte[] oldArray = buf;
			if (backupBuffer == null) {
				buf = new byte[oneBufferMaxCount];
			} else {
				buf = backupBuffer;
			}
			backupBuffer = oldArray;
			backupBufferSize = count;
			if (buf.length > oneBufferMaxCount) {
				buf = new byte[oneBufferMaxCount];
			}
			count = 0;
		}
	}

	private class MWriteQueue
	extends Thread
	{
		public MWriteQueue()
		{
			super();
		}

		public void run()
		{
			while (true) {
				WriteRequest request;

				request = writerQueue.poll();
				if (request != null) {
					request.write();
				} else {
					synchronized (writerQueueLock) {
						// isEmpty is checked under the same lock writers notify under, so a
						// request offered just before the wait is not missed. An interrupt ends
						// the thread.
						while (writerQueue.isEmpty()) {
							try {
								writerQueueLock.wait();
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				}
			}
		}
	}

	private final Object writerQueueLock = new Object();
	private final Queue<WriteRequest> writerQueue = new ConcurrentLinkedQueue<WriteRequest>();

	private static final int firstIntWriteRequest = 0;
	private static final int lastIntWriteRequest = 255;
	private static final int intWriteRequestCount = 256;

	/**
	 * Pre-created IntWriteRequests for all byte values.
	 */
	private List<IntWriteRequest> intWriteRequests = new ArrayList<IntWriteRequest>(intWriteRequestCount);
	{
		for (int i = firstIntWriteRequest; i <= lastIntWriteRequest; i++) {
			intWriteRequests.add(new IntWriteRequest(i));
		}
	}

	/** The thread that performs the queued write requests */
	private final Thread writerThread = new MWriteQueue();
	{
		writerThread.setName("MTruncatingByteArrayOutputStream.writer");
		writerThread.setPriority(Thread.NORM_PRIORITY);
		// A daemon thread, so this loop, which otherwise never ends, does not keep the JVM alive.
		writerThread.setDaemon(true);
	}

	/**
	 * Create a new stream keeping at most 65536 bytes in each of its two buffers.
	 */
	public MTruncatingByteArrayOutputStream() {
		this(65536);
	}

	/**
	 * Creates a new stream keeping at most the specified number of bytes in each of its two buffers.
	 * <p>
	 * @param oneBufferMaxCount  the maximum size of one buffer.
	 */
	public MTruncatingByteArrayOutputStream(int oneBufferMaxCount) {
		this.oneBufferMaxCount = oneBufferMaxCount;
		this.bufferMaxCount = 2*oneBufferMaxCount;
		backupBuffer = new byte[oneBufferMaxCount];
		// Instance initializers have already run, so the request cache and the thread exist before
		// start.
		writerThread.start();
	}


	/**
	 * Writes the specified byte to this byte array output stream. Override of standard method so we can truncate (i.e. keep backup of last bytes).
	 * @param     b   the byte to be written.
	 */
	@Override
	public void write(int b)
	{
		if (Thread.currentThread() == writerThread) {
			synchronized (this) {
				super.write(b);
				rotateByteArrays();
			}
		} else {
			writerQueue.offer(createIntWriteRequest(b));
			// Wake up the writer thread
			synchronized (writerQueueLock) {
				writerQueueLock.notify();
			}
		}
	}

	/**
	 * Writes <code>len</code> bytes from the specified byte array starting at offset <code>off</code> to this byte array output stream.
	 * Override of standard method so we can truncate (i.e. keep backup of last bytes).
	 * @param     b     the data.
	 * @param     off   the start offset in the data.
	 * @param     len   the number of bytes to write.
	 */
	@Override
	public void write(final byte b[], final int off, final int len) {
		if (len > 0) {
			if (len == 1) {
				write(b[off]);
			} else {
				if (Thread.currentThread() == writerThread) {
					synchronized (this) {
						if (len > bufferMaxCount) {
							// Only the last bufferMaxCount bytes are kept
							clearBackupByteArray();
							// Example: with the default size, a 200000-byte write keeps its last
							// 131072 bytes.
							super.write(b, off + len - bufferMaxCount, bufferMaxCount);
						} else {
							super.write(b, off, len);
						}
						rotateByteArrays();
					}
				} else {
					writerQueue.offer(new ByteArrayWriteRequest(b, off, len));
					synchronized (writerQueueLock) {
						writerQueueLock.notify();
					}
				}
			}
		}
	}

	/**
	 * Ends the writer thread once the requests already queued have been written.
	 */
	@Override
	public void close() {
		writerThread.interrupt();
	}

	/**
	 * Converts the buffer's contents into a string, translating bytes into characters according to the platform's default character encoding.
	 *
	 * @return String translated from the buffer's contents.
	 */
	@Override
	public String toString() {
		synchronized (this) {
			if (backupBufferSize > 0) {
				return new String(backupBuffer, 0, backupBufferSize) + super.toString();
			} else {
				return super.toString();
			}
		}
	}

}
