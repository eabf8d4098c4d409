/*
 * Two-component contract that exposes its elements both by position and as key/data, with typed
 * equality through MiEqualsTS.
 */
package com.zalralix.util.tuples;

import com.zalralix.util.MiEqualsTS;

import java.io.Serializable;

public interface MiPair<T1, T2> extends MiEqualsTS<MiPair<T1, T2>>, Serializable {

	public T1 getFirst();

	public T2 getSecond();

	public T1 getKey();

	public T2 getData();
}
