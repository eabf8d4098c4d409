/*
 * Holds an ordered copy of string matchers and reports whether any of them matches a string, with
 * a flag deciding what an empty list answers. The Cached subclass remembers results per McKey of
 * the string.
 */
package com.zalralix.util.access;

import com.zalralix.util.McKey;
import com.zalralix.util.MiKey;
import com.zalralix.util.typesafe.McTypeSafe;
import com.zalralix.util.typesafe.MiMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class McListMatcher {

	private final List<McStringMatcher> list = new ArrayList<>();

	/**
	 * Shared empty instance; the private constructor leaves its list empty.
	 */
	public static final McListMatcher EMPTY = new McListMatcher();
	
	private McListMatcher() {}

	public McListMatcher(List<McStringMatcher> matcherList) {
		list.addAll(matcherList);
	}

	public static McListMatcher create(List<String> patternList) throws IllegalArgumentException {
		return new McListMatcher(patternList.stream().map(McStringMatcher::create).collect(Collectors.toList()));
	}

	public static McListMatcher createCaching(List<String> patternList) throws IllegalArgumentException {
		return new Cached(create(patternList));
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}
	
	/**
	 * Read-only view of the matchers, used by McAccessRules.Builder.add.
	 */
	public List<McStringMatcher> getList() {
		return Collections.unmodifiableList(list);
	}
	
	/**
	 * Matchers are tried in order, and the first hit returns true. matchEmpty only changes the
	 * answer when the list is empty: an empty list gives true with matchEmpty true and false
	 * otherwise.
	 */
	public boolean matches(String str, boolean matchEmpty) {
		for(McStringMatcher matcher : list) {
			if(matcher.matches(str)) {
				return true;
			}
		}
		if(matchEmpty && list.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return list.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((list == null) ? 0 : list.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) { return true; }
		if(obj == null) { return false; }
		if(getClass() != obj.getClass()) { return false; }
		final McListMatcher other = (McListMatcher) obj;
		if(list == null) {
			if(other.list != null) { return false; }
		} else if(!list.equals(other.list)) { return false; }
		return true;
	}
	static final class Cached extends McListMatcher {

		private final MiMap<MiKey, Boolean> cache = McTypeSafe.createHashMap();

		Cached(McListMatcher listMatcher) {
			super(listMatcher.list);
		}

		@Override
		public boolean matches(String str, boolean matchEmpty) {
			if(matchEmpty && isEmpty()) {
				return true;
			}
			// The key ignores matchEmpty. For a non-empty list the flag has no effect, the
			// empty-list true case has already returned above, and an empty list with false always
			// yields false.
			return cache.computeIfAbsent(McKey.key(str), __ -> super.matches(str, matchEmpty));
		}

		@Override
		public String toString() {
			return new StringBuilder("Cached(").append(super.toString()).append(")").toString();
		}
	}
}
