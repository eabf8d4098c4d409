/*
 * Polls a blocking queue against one overall deadline, riding out interrupts and restoring the
 * interrupt flag on exit.
 */
package com.zalralix.util.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class McUninterruptibles
{
	private McUninterruptibles()
	{
	}

	public static <T> T pollUninterruptibly(BlockingQueue<? extends T> queue, long timeout, TimeUnit timeUnit) throws TimeoutException
	{
		final long timeoutNanoseconds = timeUnit.toNanos(timeout);
		final long startNanoseconds = System.nanoTime();
		boolean interrupted = false;

		try {
			while(true) {
				try {
					// Remaining time is measured from the original start, so a retry after an
					// interrupt waits only for what is left.
					final long elapsedNanoseconds = System.nanoTime() - startNanoseconds;
					final long remainingNanoseconds = timeoutNanoseconds - elapsedNanoseconds;
					if(remainingNanoseconds <= 0) {
						throw new TimeoutException("Poll timed out");
					}
					final T result = queue.poll(remainingNanoseconds, TimeUnit.NANOSECONDS);
					if(result == null) {
						throw new TimeoutException("Poll timed out");
					}
					return result;
				} catch(InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			if(interrupted) {
				// The flag is set only here, because setting it inside the loop would make each
				// retried poll throw again at once.
				Thread.currentThread().interrupt();
			}
		}
	}
}
