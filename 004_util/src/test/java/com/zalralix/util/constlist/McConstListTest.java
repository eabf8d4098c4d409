/*
 * Checks that a const list copies its source and refuses changes. Clearing the source afterward
 * leaves the list intact. Removal through its iterator and clearing its unmodifiable view both
 * throw UnsupportedOperationException.
 */
package com.zalralix.util.constlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class McConstListTest {

	@Test
	void constListCopiesItsElementsAndCannotChange() {
		final List<String> source = new ArrayList<>(Arrays.asList("a", "b", "a"));
		final MiConstList<String> list = McConstList.create(source);
		source.clear();
		// The second "a" sits at index 2. subList(1, 3) excludes the end index, giving b then a.
		assertEquals(2, list.lastIndexOf("a"));
		final List<String> tail = new ArrayList<>();
		list.subList(1, 3).forEach(tail::add);
		assertEquals(List.of("b", "a"), tail);
		final Iterator<String> iterator = list.iterator();
		iterator.next();
		assertThrows(UnsupportedOperationException.class, iterator::remove);
		assertThrows(UnsupportedOperationException.class, () -> list.asUnmodifiableList().clear());
	}
}
