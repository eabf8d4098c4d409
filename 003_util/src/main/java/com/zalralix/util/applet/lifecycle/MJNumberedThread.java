/*
 * Base thread whose name gets a process-wide running number, e.g. "X - " becomes "X - 1" first.
 */
package com.zalralix.util.applet.lifecycle;

import java.math.BigInteger;

/*package private*/ abstract class MJNumberedThread extends Thread {
	private static Object treadNoLock = new Object();
	private static BigInteger treadNo = BigInteger.ZERO;
	
	/**
	 * Synchronized so concurrent constructors get distinct numbers; BigInteger cannot overflow.
	 */
	private static BigInteger getNextThreadNo() {
		synchronized (treadNoLock) {
			treadNo = treadNo.add(BigInteger.ONE);
			return treadNo;
		}
	}
	
	public MJNumberedThread(final String prefix, final String postfix) {
		super(prefix + getNextThreadNo().toString() + postfix);
	}
	
	@Override
	public String toString() {
		return super.toString() + " MJNumberedThread []"; 
	}
}
