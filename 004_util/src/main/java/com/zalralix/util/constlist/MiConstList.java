/*
 * Declares index lookup, search and sub-range access for a list extending MiConstCollection, plus
 * an unmodifiable MiList view.
 */
package com.zalralix.util.constlist;

import com.zalralix.util.typesafe.MiList;

public interface MiConstList<E> extends MiConstCollection<E> {

	E get(int index);

	int indexOf(Object key);

	int lastIndexOf(Object key);

	McConstList<E> subList(int start, int end);

	public MiList<? extends E> asUnmodifiableList();
}
