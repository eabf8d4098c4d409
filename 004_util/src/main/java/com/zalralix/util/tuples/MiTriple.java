/*
 * Serializable contract for reading the three components of a triple.
 */
package com.zalralix.util.tuples;

import java.io.Serializable;

public interface MiTriple<T1, T2, T3> extends Serializable {

	public T1 getFirst();

	public T2 getSecond();

	public T3 getThird();
}
