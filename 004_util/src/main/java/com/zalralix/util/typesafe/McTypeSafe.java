package com.zalralix.util.typesafe;

import com.zalralix.util.tuples.MiPair;

import java.io.ObjectStreamException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

/**
 * Some attempts to make Java typed data strucures <b>stronger</b> by using <i>Type Safe</i> collections.
 * Provides factory methods that create different type safe collections than those provided by the Java Collection
 * framework.
 * 
 * All methods in this clas are static.
 * 
 * The invariant of all type safe collections are that
 * 
 * <ul>
 * <li>No NULL pointers.
 * <li>The only input type to extract information from a collection is the element type.
 * </ul>
 * 
 * The second requirement can seem awkward - but it has a strong advantage compared to regular collections where the
 * (java compiler optimized) type erasure leaves holes for
 * 
 * <ul>
 * <li>Class cast exceptions added by the compiler.
 * <li>A range of caveats that are easily overseen by developers.
 * </ul>
 * 
 * For more info on the concept <i>Type Safe Collections</i> see E. Gamma R. Helm, R. Johnson, J. Vlissides:
 * <i>Design Patterns Elements of Reusable Object-Oriented Software</i> 1995 section 1.6 <i>Parameterized Types</i>
 *
 */

public final class McTypeSafe {
	/**
	 * Empty (immutable) instances of McTypeSafeSet, McTypeSafeList, and McTypeSafeMap.
	 */
	private static final MiSet<Object> EMPTY_SET = new McEmptySet();
	/**
	 * These shared instances are returned by emptySet, emptyList, emptyMap and emptyCollection.
	 * Each is backed by a JDK empty collection, and its readResolve maps deserialized copies back
	 * onto the same instance.
	 */
	private static final MiList<Object> EMPTY_LIST = new McEmptyList();
	private static final MiMap<Object, Object> EMPTY_MAP = new McEmptyMap();

	/** Utility so this class can't be instantiated. */
	private McTypeSafe() {
	}

	// ==== STATIC DATA STRUCTURES =====================================================================================

	/**
	 * Returns an empty (immutable) set.
	 *
	 * <p>
	 * The returned set is serializable.
	 *
	 * @param <E> the class of the elements of the empty set; inferred from use when possible
	 * @return a set that is empty
	 */
	@SuppressWarnings("unchecked")
	public static <E> MiSet<E> emptySet() {
		// The unchecked cast holds for any E because the backing Collections.emptySet() holds no
		// elements, so nothing of another type can be read from it.
		return (MiSet<E>)EMPTY_SET;
	}

	/**
	 * Returns an empty (immutable) list.
	 *
	 * <p>
	 * The returned list is serializable.
	 *
	 * @param <E> the class of the elements of the empty set; inferred from use when possible
	 * @return a list that is empty
	 */
	@SuppressWarnings("unchecked")
	public static <E> MiList<E> emptyList() {
		// The cast holds for any E for the same reason as in emptySet: the backing list has no
		// elements.
		return (MiList<E>)EMPTY_LIST;
	}

	/**
	 * Returns an empty (immutable) map.
	 *
	 * <p>
	 * The returned map is serializable.
	 *
	 * @param <K> the class of the keys of the empty map; inferred from use when possible
	 * @param <V> the class of the mapped values of the empty map; inferred from use when possible
	 * @return an empty map
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> MiMap<K, V> emptyMap() {
		return (MiMap<K, V>)EMPTY_MAP;
	}

	/**
	 * Returns an empty (immutable) MiCollection. (Currently implemented as an empty list, but that is an
	 * implementation detail.).
	 *
	 * <p>
	 * The returned collection is serializable.
	 *
	 * @param <E> the class of the elements of the empty collection; inferred from use when possible
	 * @return a collection that is empty
	 *
	 */
	@SuppressWarnings("unchecked")
	public static <E> MiCollection<E> emptyCollection() {
		// Reuses the empty list instance, so emptyCollection() and emptyList() return the same
		// object.
		return (MiCollection<E>)EMPTY_LIST;
	}

	/**
	 * Returns an MiCollection backed by the specified java.util.Collection. For details see McTypeSafeCollection.
	 *
	 * @param <E> the class of the elements of the returned MiCollection; inferred from use when possible
	 * @return a collection backed by the input class
	 */
	public static <E> MiCollection<E> convertCollection(final Collection<E> collection) {
		// Wraps without copying, so changes to the argument show through the result. Nulls already
		// in the argument are caught only by the constructor's assert, and only when assertions
		// are enabled.
		return new McTypeSafeCollection<E>(collection);
	}

	/**
	 * Returns an MiCollection backed by the specified java.lang.Iterable collection. For details see
	 * McTypeSafeCollection.
	 *
	 * @param <E> the class of the elements of the returned MiCollection; inferred from use when possible
	 * @return a collection backed by the input iterable
	 */
	public static <E> MiCollection<E> convertIterable(final Iterable<E> iterable) {
		// Because the static type is Iterable, this selects the copying constructor. The elements
		// go into a new ArrayList, so later changes to the iterable are not seen through the
		// result.
		return new McTypeSafeCollection<E>(iterable);
	}

	public static <E> MiList<E> unmodifiableList(final List<E> list) {
		// This is a read-only view, not a copy, so later changes to the argument stay visible
		// through it.
		return convertList(Collections.unmodifiableList(list));
	}

	public static <E> MiCollection<E> unmodifiableCollection(final Collection<E> col) {
		return convertCollection(Collections.unmodifiableCollection(col));
	}

	/**
	 * Creates and returns an unmodifiable list that is a defensive copy of the list passed in.
	 */
	public static <E> MiList<E> unmodifiableListCopy(final List<? extends E> list) {
		// A null or an empty input both yield the shared empty list, so callers cannot tell an
		// absent list from an empty one.
		if (list == null || list.isEmpty()) {
			return emptyList();
		} else {
			// The copy is presized to the input. It is shallow: the element objects are shared
			// with the source, but adding or removing on the source afterwards does not affect the
			// result.
			final ArrayList<E> copy = new ArrayList<E>(list.size());
			for (final E element : list) {
				copy.add(element);
			}
			return unmodifiableList(copy);
		}
	}

	/**
	 * Returns an MiMap backed by the specified java.util.Map. For details see McTypeSafeMap<K, V>.
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe map backed by the input java.util.Map
	 */
	public static <K, V> MiMap<K, V> convertMap(final java.util.Map<K, V> map) {
		return new McTypeSafeMap<K, V>(map);
	}

	/**
	 * Returns an MiSortedMap backed by the specified SortedMap. For details see McTypeSafeSortedMap<K, V>.
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe map backed by the input java.util.Map
	 */
	public static <K, V> MiSortedMap<K, V> convertSortedMap(final java.util.SortedMap<K, V> map) {
		return new McTypeSafeSortedMap<K, V>(map);
	}

	public static <K, V> MiMap<K, V> unmodifiableMap(final java.util.Map<K, V> map) {
		return convertMap(Collections.unmodifiableMap(map));
	}

	public static <K, V> MiMap<K, V> unmodifiableMapCopy(final Map<? extends K, ? extends V> map) {
		// A null map throws NullPointerException here. An empty map yields the shared empty map
		// instead of a new one.
		if (map.isEmpty()) {
			return emptyMap();
		} else {
			// The copy is a HashMap, so any ordering of the source, such as a TreeMap's or
			// LinkedHashMap's, is not kept.
			final HashMap<K, V> copy = new HashMap<K, V>();
			copy.putAll(map);
			return unmodifiableMap(copy);
		}

	}

	public static <K, V> MiSortedMap<K, V> unmodifiableSortedMap(final java.util.SortedMap<K, V> sortedMap) {
		return convertSortedMap(Collections.unmodifiableSortedMap(sortedMap));
	}

	public static <E> MiSet<E> unmodifiableSet(final Set<? extends E> set) {
		return convertSet(Collections.unmodifiableSet(set));
	}

	public static <E> MiSortedSet<E> unmodifiableSortedSet(final java.util.SortedSet<E> set) {
		return convertSortedSet(Collections.unmodifiableSortedSet(set));
	}

	/**
	 * Returns an MiCollection.
	 *
	 * @param <E> the class of the elements of the returned objects; inferred from use when possible
	 * @return a type safe true empty collection
	 */
	public static <E> MiCollection<E> createCollection() {
		// The list starts with no spare capacity and grows on the first add.
		return convertCollection(new ArrayList<E>(0));
	}

	public static <E> MiCollection<E> collection() {
		return createCollection();
	}

	/**
	 * Returns an MiCollection backed by values.
	 *
	 * @param <E> the class of the elements of the returned objects; inferred from use when possible
	 * @return a type safe array list backed by values
	 */
	@SafeVarargs
	public static <E> MiCollection<E> createCollection(final E... es) {
		final MiCollection<E> result = createCollection();
		// A null array yields an empty collection. A null element inside the array makes add throw
		// NullPointerException.
		if (es == null) {
			return result;
		}
		for (final E e : es) {
			result.add(e);
		}
		return result;
	}

	/**
	 * Returns an MiCollection backed by values.
	 *
	 * @param <E> the class of the elements of the returned objects; inferred from use when possible
	 * @return a type safe array list backed by values
	 */
	public static <E> MiCollection<E> createCollection(final Iterable<? extends E> es) {
		final MiCollection<E> result = createCollection();
		// A null iterable yields an empty collection rather than an exception.
		if (es == null) {
			return result;
		}
		for (final E e : es) {
			result.add(e);
		}
		return result;
	}

	/**
	 * Returns an empty MiMultiMap that can store one or many values for each key.
	 *
	 * @param <K> the class of the keys of the returned objects; inferred from use when possible
	 * @param <V> the class of the values of the returned objects; inferred from use when possible
	 * @return a type safe multi map that can store one or many values for each key
	 */
	public static <K, V> MiMultiMap<K, V> createMultiMap() {
		return new McMultiMap<K, V>();
	}

	/**
	 * Returns a MiMultiMap containing the pairs from the input list.
	 *
	 * @param <K> the class of the keys of the returned objects; inferred from use when possible
	 * @param <V> the class of the values of the returned objects; inferred from use when possible
	 * @return a type safe multi map that can store one or many values for each key
	 */
	public static <K, V> MiMultiMap<K, V> createMultiMap(final MiList<MiPair<? extends K, ? extends V>> pairList) {
		final MiMultiMap<K, V> newMap = createMultiMap();
		// A null list yields an empty multimap. Otherwise the pairs are put one by one in list
		// order.
		if (pairList == null) {
			return newMap;
		}
		for (final MiPair<? extends K, ? extends V> pair : pairList) {
			newMap.put(pair.getKey(), pair.getData());
		}
		return newMap;
	}

	/**
	 * Returns a newly create HashMap containing entries copied from
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe hash map backed by a java.util.HashMap
	 */
	public static <K, V> MiMap<K, V> createHashMap(final MiMap<K, V> map) {
		final MiMap<K, V> newMap = createHashMap();
		// A null source yields an empty map rather than an exception.
		if (map == null) {
			return newMap;
		} else {
			newMap.putAll(map);
			return newMap;
		}
	}

	/**
	 * Returns a newly created HashMap containing entries copied from
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe hash map backed by a java.util.HashMap
	 */
	public static <K, V> MiMap<K, V> createHashMap(final MiList<MiPair<? extends K, ? extends V>> pairList) {
		final MiMap<K, V> newMap = createHashMap();
		if (pairList == null) {
			return newMap;
		}
		for (final MiPair<? extends K, ? extends V> pair : pairList) {
			newMap.put(pair.getKey(), pair.getData());
		}
		return newMap;
	}

	/**
	 * Converts two MiLists into a MiMap.
	 * @param keyList the key list
	 * @param valueList the value list
	 * @return a MiMap from converting the two lists into one
	 */
	public static <K, V> MiMap<K, V> hashMap(final MiList<? extends K> keyList, final MiList<? extends V> valueList) {
		// Keys and values are paired by index, stopping at the shorter list. Keys [a, b, c] with
		// values [1, 2] give {a=1, b=2}, and c is dropped. A null list throws NullPointerException
		// from size().
		final MiMap<K, V> map = IntStream.range(0, Math.min(keyList.size(), valueList.size())).boxed().collect(
				McCollectors.toHashMap(
						index -> keyList.get(index),
						index -> valueList.get(index)));
		return map;
	}

	/**
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe hash map backed by a java.util.HashMap
	 */
	public static <K, V> MiMap<K, V> createHashMap() {
		return convertMap(new HashMap<K, V>());
	}

	public static <K, V> MiMap<K, V> hashMap() {
		return createHashMap();
	}

	/**
	 * Function that ensures thread safety - map methods are implicitly synchronized.
	 * Allows concurrent updates.
	 * <p>The MiMap that is returned is also serializable.
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe hash map backed by a java.util.concurrent.ConcurrentHashMap
	 */
	public static <K, V> MiMap<K, V> createConcurrentHashMap() {
		// ConcurrentHashMap rejects null keys and values with NullPointerException. Its iterators
		// are weakly consistent instead of failing on concurrent changes.
		return convertMap(new ConcurrentHashMap<K, V>());
	}

	/**
	 * Returns an MiSortedMap backed by a java.util.TreeMap.
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe tree map backed by a java.util.TreeMap
	 */
	public static <K, V> MiSortedMap<K, V> createTreeMap() {
		// Keys are ordered naturally, so they must be Comparable. Otherwise the first put throws
		// ClassCastException.
		return convertSortedMap(new TreeMap<K, V>());
	}

	/**
	 * Returns an empty MiMap backed by a java.util.EnumMap. All keys in the map must belong to the same enum type
	 * specified by keyType
	 *
	 * @param <K> The key class of the returned map; must be an enum
	 * @param keyType the enum type for all keys in the map, Not null
	 * @return map the type safe empty enum map
	 */
	public static <K extends Enum<K>, V> MiMap<K, V> createEnumMap(final Class<K> keyType) {
		// EnumMap needs the key class at construction because K is erased at runtime. A null
		// keyType throws NullPointerException.
		return convertMap(new EnumMap<K, V>(keyType));
	}

	/**
	 * Returns an MiMap backed by a java.util.LinkedHashMap.
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe LinkedHashMap backed by a java.util.LinkedHashMap
	 */
	public static <K, V> MiMap<K, V> createLinkedHashMap() {
		return convertMap(new LinkedHashMap<K, V>());
	}

	public static <K, V> MiMap<K, V> linkedHashMap() {
		return createLinkedHashMap();
	}

	/**
	 * Returns an MiMap backed by a java.util.LinkedHashMap containing entries copied from <tt>initialEntries</tt>
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe LinkedHashMap backed by a java.util.LinkedHashMap
	 */
	public static <K, V> MiMap<K, V> createLinkedHashMap(final MiMap<K, V> intitialEntries) {
		final MiMap<K, V> newMap = createLinkedHashMap();
		// A null source yields an empty map. The LinkedHashMap keeps entries in the order they are
		// inserted.
		if (intitialEntries != null) {
			newMap.putAll(intitialEntries);
		}
		return newMap;
	}

	// === HASH MAP BUILDER ======

	/**
	 * Returns a McTypeSafeMap.McBuilder for Maps like that returned from {@link #createHashMap()} calls.
	 */
	public static <K, V> McTypeSafeMap.McBuilder<K, V> hashMapBuilder() {
		// Each call wraps a fresh HashMap, so builders never share state.
		return new McTypeSafeMap.McBuilder<K, V>(new HashMap<K, V>());
	}

	/**
	 * Returns an MiSet backed by the specified java.util.Set. For details see McTypeSafeSet<T>.
	 *
	 * @param <E> the class of the elements of the returned MiSet; inferred from use when possible
	 * @return a Set backed by the input class
	 */
	public static <E> MiSet<E> convertSet(final Set<E> set) {
		return new McTypeSafeSet<E>(set);
	}

	/**
	 * Returns an MiSortedSet backed by the specified java.util.SortedSet. For details see McTypeSafeSortedSet.
	 *
	 * @param <E> the class of the elements of the returned MiSet; inferred from use when possible
	 * @return a Set backed by the input class
	 */
	public static <E> MiSortedSet<E> convertSortedSet(final SortedSet<E> set) {
		return new McTypeSafeSortedSet<E>(set);
	}

	/**
	 * Returns an MiSet backed by a java.util.HashSet.
	 *
	 * No NULL values is allowed.
	 *
	 * @param <E> the class of the elements of the returned set; inferred from use when possible
	 * @return a type safe HashSet backed by a java.util.HashSet
	 */
	public static <E> MiSet<E> createHashSet() {
		return convertSet(new HashSet<E>());
	}

	public static <E> MiSet<E> hashSet() {
		return createHashSet();
	}

	public static <T> MiSet<T> createHashSet(final Iterable<? extends T> iterable) {
		final MiSet<T> result = createHashSet();
		if (iterable == null) {
			return result;
		}
		for (final T t : iterable) {
			result.add(t);
		}
		return result;
	}

	public static <T> MiSet<T> hashSet(final Iterable<? extends T> iterable) {
		return createHashSet(iterable);
	}

	@SafeVarargs
	public static <T, U extends T> MiSet<T> createHashSet(final U... values) {
		final MiSet<T> result = createHashSet();
		// A null array yields an empty set. Duplicates in the array collapse into one element.
		if (values == null) {
			return result;
		}
		for (final T t : values) {
			result.add(t);
		}
		return result;
	}

	@SafeVarargs
	public static <T, U extends T> MiSet<T> hashSet(final U... values) {
		return createHashSet(values);
	}

	public static <E extends Enum<E>> MiSet<E> createEnumSet(final Class<E> clazz) {
		// EnumSet needs the enum class even when empty, because the element type cannot be
		// recovered from E at runtime.
		final EnumSet<E> enumSet = EnumSet.<E> noneOf(clazz);
		return convertSet(enumSet);
	}

	/**
	 * Creates a type-safe enum set containing the specified elements.
	 *
	 * @param first an element that the set is to contain initially
	 * @param rest the remaining elements the set is to contain initially
	 * @return a type-safe enum set with the specified elements
	 * @throws NullPointerException if any of the specified elements are null, or if rest is null
	 */
	@SafeVarargs
	public static <E extends Enum<E>> MiSet<E> enumSetOf(final E first, final E... rest) {
		// EnumSet.of needs at least one element to learn the enum type, which is why first is
		// separate from rest.
		return convertSet(EnumSet.of(first, rest));
	}

	/**
	 * Creates a type-safe enum set containing the specified element.
	 *
	 * @param element the element that the set is to contain initially
	 * @return a type-safe enum set with the specified element
	 * @throws NullPointerException if element is null
	 */
	public static <E extends Enum<E>> MiSet<E> enumSetOf(final E element) {
		return convertSet(EnumSet.of(element));
	}

	/**
	 * Creates a type-safe enum set containing the specified elements. This is a type-safe alternative to the method
	 * java.util.EnumSet#of.
	 *
	 * @param e1 an element that the set is to contain initially
	 * @param e2 another element that the set is to contain initially
	 * @return a type-safe enum set with specified elements
	 * @throws NullPointerException if any of the specified elements are null
	 */
	public static <E extends Enum<E>> MiSet<E> enumSetOf(final E e1, final E e2) {
		return convertSet(EnumSet.of(e1, e2));
	}

	/**
	 * Creates a type-safe enum set containing all of the elements of the specified element type.
	 *
	 * @param clazz the class object of the element type for this enum set
	 * @return a type-safe enum set containing all elements of the specified type
	 * @throws NullPointerException if clazz is null
	 */
	public static <E extends Enum<E>> MiSet<E> enumSetAllOf(final Class<E> clazz) {
		return convertSet(EnumSet.allOf(clazz));
	}

	/**
	 * Returns an MiSet backed by a java.util.LinkedHashSet.
	 *
	 * No NULL values is allowed.
	 *
	 * @param <E> the class of the elements of the returned set; inferred from use when possible
	 * @return a type safe LinkedHashSet backed by a java.util.LinkedHashSet
	 */
	public static <E> MiSet<E> createLinkedHashSet() {
		return convertSet(new LinkedHashSet<E>());
	}

	public static <T> MiSet<T> createLinkedHashSet(final Iterable<? extends T> iterable) {
		final MiSet<T> result = createLinkedHashSet();
		if (iterable == null) {
			return result;
		}
		for (final T t : iterable) {
			result.add(t);
		}
		return result;
	}

	@SafeVarargs
	public static <T, U extends T> MiSet<T> createLinkedHashSet(final U... values) {
		final MiSet<T> result = createLinkedHashSet();
		// A null array yields an empty set. The backing LinkedHashSet keeps insertion order, and
		// re-adding an existing element does not move it.
		if (values == null) {
			return result;
		}
		for (final T t : values) {
			result.add(t);
		}
		return result;
	}

	public static <E extends Comparable<E>> MiSet<E> treeSet() {
		return createTreeSet();
	}

	/**
	 * Returns an MiSortedSet backed by a java.util.TreeSet.
	 *
	 * No NULL values is allowed.
	 *
	 * @param <E> the class of the elements of the returned set; inferred from use when possible.
	 * @return a type safe TreeSet backed by a java.util.TreeSet
	 */
	public static <E extends Comparable<E>> MiSortedSet<E> createTreeSet() {
		return convertSortedSet(new TreeSet<E>());
	}

	public static <E extends Comparable<E>> MiSortedSet<E> createTreeSet(final Set<E> values) {
		// The static type Set selects TreeSet's Collection constructor, which re-sorts by natural
		// ordering. A comparator on the source is therefore not kept, and a null set throws
		// NullPointerException.
		return convertSortedSet(new TreeSet<E>(values));
	}

	@SafeVarargs
	public static <E extends Comparable<E>, V extends E> MiSortedSet<E> createTreeSet(final V... values) {
		final MiSortedSet<E> result = createTreeSet();
		// A null array throws NullPointerException in this loop.
		for (final V v : values) {
			result.add(v);
		}
		return result;
	}

	public static <E> MiSortedSet<E> createTreeSet(final Comparator<E> comparator) {
		// Elements are ordered by the comparator and need not be Comparable. A null comparator
		// falls back to natural ordering.
		return convertSortedSet(new TreeSet<E>(comparator));
	}

	// ===== STATIC LIST ================================================================================================

	/**
	 * Returns an MiList backed by the specified java.util.List. For details see McTypeSafeList<T>.
	 *
	 * @param <E> the class of the elements of the returned MiList; inferred from use when possible
	 * @return a list backed by the input class
	 */
	public static <E> MiList<E> convertList(final List<E> list) {
		return new McTypeSafeList<E>(list);
	}

	/**
	 * Returns a MiDeque backed by the specified java.util.Deque. For details see McTypeSafeDeque<T>
	 *
	 * @param <E> the class of the elements of the returned MiDequeList; inferred from use when possible
	 * @return a MiDeque backed by the input Deque
	 */
	public static <E> MiDeque<E> convertDeque(final Deque<E> deque) {
		return new McTypeSafeDeque<E>(deque);
	}

	/**
	 * Returns an MiList backed by a java.util.ArrayList with initialy 0 values.
	 *
	 * @param <E> the class of the elements of the returned objects; inferred from use when possible
	 * @return a type safe array list backed by a java.util.ArrayList
	 */
	public static <E> MiList<E> createArrayList() {
		return new McTypeSafeList<E>(new ArrayList<E>(0));
	}

	public static <E> MiList<E> arrayList() {
		return createArrayList();
	}

	public static <E> MiList<E> createSingletonList(final E e) {
		// Backed by Collections.singletonList, which is fixed-size and unmodifiable.
		return new McTypeSafeList<E>(Collections.singletonList(e));
	}

	/**
	 * Returns an MiList backed by a java.util.ArrayList with initialy 0 values and add all elements.
	 *
	 * @param <T> the class of the elements of the returned objects; inferred from use when possible
	 * @return a type safe array list backed by a java.util.ArrayList
	 */
	public static <T> MiList<T> createArrayList(final Iterable<? extends T> iterable) {
		final MiList<T> result = createArrayList();
		if (iterable == null) {
			return result;
		}
		for (final T t : iterable) {
			result.add(t);
		}
		return result;
	}

	public static <T> MiList<T> arrayList(final Iterable<? extends T> iterable) {
		return createArrayList(iterable);
	}

	/**
	 * Returns an MiList backed by a java.util.ArrayList with initialy 0 values and add all elements.
	 *
	 * @param <T> the class of the elements of the returned objects; inferred from use when possible
	 * @return a type safe array list backed by a java.util.ArrayList
	 */
	@SafeVarargs
	public static <T, U extends T> MiList<T> createArrayList(final U... values) {
		if (values == null) {
			return createArrayList();
		}
		// values.length is an int, so this call resolves to the capacity overload and presizes the
		// list to the number of values.
		final MiList<T> result = createArrayList(values.length);
		for (final T t : values) {
			result.add(t);
		}
		return result;
	}

	@SafeVarargs
	public static <T, U extends T> MiList<T> arrayList(final U... values) {
		return createArrayList(values);
	}

	/**
	 * Returns an MiList backed by a java.util.ArrayList with the specified size.
	 *
	 * @param <E> the class of the elements of the returned objects; inferred from use when possible
	 * @return a type safe array list backed by a java.util.ArrayList
	 */
	public static <E> MiList<E> createArrayList(final int initialCapacity) {
		return new McTypeSafeList<E>(new ArrayList<E>(initialCapacity));
	}

	/**
	 * Returns an MiList backed by a java.util.ArrayList with the specified size.
	 *
	 * @param <E> the class of the elements of the returned objects; inferred from use when possible
	 * @return a type safe array list backed by a java.util.ArrayList
	 */
	public static <E> MiList<E> createArrayList(final int initialCapacity, final E defaultValue) {
		// The size, not just the capacity, becomes initialCapacity: 3 and "x" give [x, x, x], all
		// the same reference. A negative count throws IllegalArgumentException from nCopies.
		return new McTypeSafeList<E>(new ArrayList<E>(Collections.nCopies(initialCapacity, defaultValue)));
	}

	/**
	 * Returns an MiList backed by a java.util.LinkedList.
	 *
	 * @param <E> the class of the element of the returned objects; inferred from use when possible
	 * @return a type safe linked list backed by a java.util.LinkedList
	 */
	public static <E> MiList<E> createLinkedList() {
		return new McTypeSafeList<E>(new LinkedList<E>());
	}

	public static <E> MiList<E> linkedList() {
		return createLinkedList();
	}

	public static <E> MiList<E> linkedList(final Iterable<? extends E> iterable) {
		return new McTypeSafeList<E>(new LinkedList<E>()).appendAll(iterable);
	}

	@SafeVarargs
	public static <E> MiList<E> linkedList(final E... values) {
		final MiList<E> result = linkedList();
		// A null array yields an empty list rather than an exception.
		if (values == null) {
			return result;
		}
		for (final E e : values) {
			result.add(e);
		}
		return result;
	}

	/**
	 * Returns an MiDeque backed by a java.util.LinkedList
	 *
	 * @param <E> the object type
	 * @return a MiDeque compatible with a LinkedList
	 */
	public static <E> MiDeque<E> createLinkedDeque() {
		return new McTypeSafeDeque<E>(new LinkedList<E>());
	}

	/**
	 * Returns an MiDeque backed by a java.util.ArrayDeque
	 *
	 * @param <E> the object type
	 * @return a MiDeque compatible with a ArrayDequeue
	 */
	public static <E> MiDeque<E> createArrayDeque() {
		// ArrayDeque rejects null elements with NullPointerException.
		return new McTypeSafeDeque<E>(new ArrayDeque<E>());
	}

	/**
	 * Returns an MiStack backed by a java.util.Stack
	 *
	 * @param <E> the object type
	 * @return a MiStack compatible with a Stack
	 */
	public static <E> MiStack<E> createStack() {
		return new McTypeSafeStack<E>(new Stack<E>());
	}

	// ===== WRAPPERS ===================================================================================================

	/**
	 * Returns an MiList backed by a java.util.List with a <b>single</b> element.
	 *
	 * @param <E> the class of the elements of the returned objects; inferred from use when possible
	 * @param element the element
	 * @return a type safe list backed by a java.util.List with a <b>single</b> element
	 */
	public static <E> MiList<E> singletonList(final E element) {
		// Backed by Collections.singletonList, which is fixed-size and unmodifiable.
		return convertList(Collections.singletonList(element));
	}

	/**
	 * Returns an MiMap backed by a java.util.Map with a <b>single</b> entry.
	 *
	 * @param <K, V> The key and value classes of the returned map; inferred from use when possible
	 * @return a type safe map backed by a java.util.Map with a <b>single</b> key value
	 */
	public static <K, V> MiMap<K, V> singletonMap(final K key, final V value) {
		// Backed by Collections.singletonMap, which is unmodifiable and holds exactly this one
		// entry.
		return convertMap(Collections.singletonMap(key, value));
	}

	/**
	 * Returns an MiSet backed by a java.util.Set with a <b>single</b> element.
	 *
	 * @param <E> the class of the elements of the returned objects; inferred from use when possible
	 * @return a type safe set backed by a java.util.Set with a <b>single</b> value
	 */
	public static <E> MiSet<E> singletonSet(final E element) {
		// Backed by Collections.singleton, which is unmodifiable and holds exactly this one
		// element.
		return convertSet(Collections.singleton(element));
	}

	private final static class McEmptySet extends McTypeSafeSet<Object> {
		private static final long serialVersionUID = 1L;

		public McEmptySet() {
			super(Collections.emptySet());
		}

		// Preserves singleton property
		@SuppressWarnings("unused")
		private Object readResolve() throws ObjectStreamException {
			// Returning the shared instance makes a deserialized empty set the same object that
			// emptySet() returns.
			return EMPTY_SET;
		}
	}

	private final static class McEmptyList extends McTypeSafeList<Object> {
		private static final long serialVersionUID = 1L;

		public McEmptyList() {
			super(Collections.emptyList());
		}

		// Preserves singleton property
		@SuppressWarnings("unused")
		private Object readResolve() throws ObjectStreamException {
			// Returning the shared instance keeps a single empty list after deserialization.
			return EMPTY_LIST;
		}
	}

	private final static class McEmptyMap extends McTypeSafeMap<Object, Object> {
		private static final long serialVersionUID = 1L;

		public McEmptyMap() {
			super(Collections.emptyMap());
		}

		// Preserves singleton property
		@SuppressWarnings("unused")
		private Object readResolve() throws ObjectStreamException {
			// Returning the shared instance keeps a single empty map after deserialization.
			return EMPTY_MAP;
		}
	}

}
