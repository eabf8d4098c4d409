/*
 * Gives each instance a unique identity taken from a static BigInteger counter under a lock. Ids
 * follow creation order, so compareTo orders instances by creation, and equals and hashCode agree
 * with it.
 */
package com.zalralix.util.concurrency.implementation.commonlock;

import java.math.BigInteger;

public final class MCComparableLockId implements Comparable<MCComparableLockId>
    {
    static private final Object NEXT_LOCKID_LOCK = new Object();
    static private BigInteger nextLockId = BigInteger.ZERO;

    static private BigInteger getNextBigInteger(
        )
        {
        // The monitor keeps two concurrent constructions from reading the same value; the first id
        // issued is 1, and BigInteger cannot overflow.
        synchronized( NEXT_LOCKID_LOCK )
            {
            nextLockId = nextLockId.add(BigInteger.ONE);
            return nextLockId;
            }
        }

    private final BigInteger lockId = getNextBigInteger();

    @Override
    public int compareTo(
        MCComparableLockId compareToLockId )
        {
        return this.lockId.compareTo(compareToLockId.lockId);
        }

    @Override
    public boolean equals(
        Object object )
        {
        if( object instanceof MCComparableLockId && this.lockId.equals(((MCComparableLockId)object).lockId) )
            return true;
        else
            return false;
        }

    @Override
    public int hashCode(
        )
        {
        return this.lockId.hashCode();
        }
    }
