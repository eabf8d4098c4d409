/*
 * Gives each lock an identity object, through which locks can be compared.
 */
package com.zalralix.util.concurrency.implementation.commonlock;

public interface MIComparableLock extends Comparable<MIComparableLock>
    {
    public MCComparableLockId getComparableLockId(
        );

    }
