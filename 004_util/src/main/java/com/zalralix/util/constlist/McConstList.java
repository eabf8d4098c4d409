package com.zalralix.util.constlist;

import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list that never changes: it holds a copy of the elements it is created with.
 */
public final class McConstList<E> implements MiConstList<E> {

	private final List<E> elements;

	private McConstList(final List<E> elements) {
		this.elements = elements;
	}

	public static <E> McConstList<E> create(final Iterable<? extends E> elements) {
		final List<E> copy = new ArrayList<E>();
		elements.forEach(copy::add);
		return new McConstList<E>(copy);
	}

	@Override
	public Iterator<E> iterator() {
		return McTypeSafe.unmodifiableList(this.elements).iterator();
	}

	@Override
	public E get(final int index) {
		return this.elements.get(index);
	}

	@Override
	public int indexOf(final Object key) {
		return this.elements.indexOf(key);
	}

	@Override
	public int lastIndexOf(final Object key) {
		return this.elements.lastIndexOf(key);
	}

	/**
	 * The elements from start (inclusive) to end (exclusive), as another constant list.
	 */
	@Override
	public McConstList<E> subList(final int start, final int end) {
		return new McConstList<E>(this.elements.subList(start, end));
	}

	@Override
	public MiList<? extends E> asUnmodifiableList() {
		return McTypeSafe.unmodifiableList(this.elements);
	}
}
