/*
 * Decides whether a name is allowed, using include and exclude lists of string matchers. A Builder
 * collects the matchers. If both lists are empty, build returns the shared Empty rules, which
 * allow every name. Otherwise it returns an Impl that evaluates both lists, wrapped by default in
 * a Cached view that remembers each answer per lowercased name. The matchers of existing rules can
 * be merged into a new Builder through add.
 */
package com.zalralix.util.access;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class McAccessRules {

	public static McAccessRules empty() {
		return Empty.INSTANCE;
	}
	
	public static Builder builder() {
		return new Builder();
	}

	public abstract boolean hasAccess(String name);
	public abstract boolean isEmpty();
	public abstract boolean isCaching();

	protected abstract McListMatcher getIncludeList();
	protected abstract McListMatcher getExcludeList();

	public static class Builder {

		private final List<McStringMatcher> includeList = new ArrayList<>();
		private final List<McStringMatcher> excludeList = new ArrayList<>();

		/**
		 * Caching is on unless turned off; build wraps the rules in Cached only while this is
		 * true.
		 */
		protected boolean caching = true;

		public Builder caching(boolean value) {
			this.caching = value;
			return this;
		}
		
		public Builder include(McStringMatcher matcher) {
			includeList.add(matcher);
			return this;
		}

		public Builder include(String pattern) throws IllegalArgumentException {
			return include(McStringMatcher.create(pattern));
		}

		public Builder exclude(McStringMatcher matcher) {
			excludeList.add(matcher);
			return this;
		}

		public Builder exclude(String pattern) throws IllegalArgumentException {
			return exclude(McStringMatcher.create(pattern));
		}

		/**
		 * Copies the matchers of existing rules. Empty contributes none, and a Cached view
		 * contributes those of the rules it wraps.
		 */
		public Builder add(McAccessRules accessRules) {
			includeList.addAll(accessRules.getIncludeList().getList());
			excludeList.addAll(accessRules.getExcludeList().getList());
			return this;
		}

		/**
		 * Impl copies both lists into its own McListMatcher objects, so changing this Builder
		 * after build leaves the built rules untouched.
		 */
		public McAccessRules build() {
			if(includeList.isEmpty() && excludeList.isEmpty()) {
				return Empty.INSTANCE;
			}
			final McAccessRules accessRules = new Impl(includeList, excludeList);
			if(caching) {
				// Inner-class creation binds the new Cached view to accessRules, which becomes its
				// impl.
				return accessRules.new Cached();
			}
			return accessRules;
		}
	}

	/**
	 * Singleton returned when no matchers were given.
	 */
	private static final class Empty extends McAccessRules {

		static final Empty INSTANCE = new Empty();
		
		@Override
		public boolean hasAccess(String name) { return true; }

		@Override
		public boolean isEmpty() { return true; }
		
		@Override
		public boolean isCaching() { return false; }
		
		@Override
		public String toString() { return "Empty"; }

		@Override
		protected McListMatcher getIncludeList() { return McListMatcher.EMPTY; }
		
		@Override
		protected McListMatcher getExcludeList() { return McListMatcher.EMPTY; }
	}

	private static class Impl extends McAccessRules {

		private final McListMatcher includeList;
		private final McListMatcher excludeList;

		Impl(List<McStringMatcher> includeList, List<McStringMatcher> excludeList) {
			this.includeList = new McListMatcher(includeList);
			this.excludeList = new McListMatcher(excludeList);
		}

		@Override
		public boolean hasAccess(String name) {
			// An empty include list counts as matching only when exclude is also empty, and an
			// empty exclude list counts as matching only when include is not empty. So access is
			// denied only to a name that is excluded and not included. With include admin* alone,
			// user is denied and adminPanel allowed. With exclude tmp* alone, tmpFile is denied.
			// When both lists are present, a name matching both is allowed.
			final boolean include = includeList.matches(name, excludeList.isEmpty());
			final boolean exclude = excludeList.matches(name, !includeList.isEmpty());
			if(!include && exclude) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		public boolean isEmpty() {
			if(includeList.isEmpty() && excludeList.isEmpty()) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean isCaching() { return false; }

		@Override
		public String toString() { return String.format("Exclude: %s, Include: %s", excludeList, includeList); }

		/**
		 * Hash and equality compare the two matcher lists; a Cached view never equals an Impl
		 * because the classes differ.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = (prime * result) + ((excludeList == null) ? 0 : excludeList.hashCode());
			result = (prime * result) + ((includeList == null) ? 0 : includeList.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if(this == obj) { return true; }
			if(obj == null) { return false; }
			if(getClass() != obj.getClass()) { return false; }
			final Impl other = (Impl) obj;
			if(excludeList == null) {
				if(other.excludeList != null) { return false; }
			} else if(!excludeList.equals(other.excludeList)) { return false; }
			if(includeList == null) {
				if(other.includeList != null) { return false; }
			} else if(!includeList.equals(other.includeList)) { return false; }
			return true;
		}
		
		@Override
		protected McListMatcher getIncludeList() { return includeList; }
		
		@Override
		protected McListMatcher getExcludeList() { return excludeList; }
	}

	/**
	 * Inner class, so each instance belongs to the rules it wraps. Answers go into a concurrent
	 * map, and no entry is ever removed.
	 */
	final class Cached extends McAccessRules {
		private final Map<String, Boolean> cache = new ConcurrentHashMap<>();

		private final McAccessRules impl;

		Cached() {
			this.impl = McAccessRules.this;
		}

		@Override
		public boolean hasAccess(String name) {
			// The cache key is lowercased, but the wrapped rules still receive the original name.
			// The shown matchers all ignore case, so names differing only in case share one entry.
			// A null name throws here.
			final String key = name.toLowerCase();
			final Boolean cachedValue = cache.get(key);
			if(cachedValue != null) {
				return cachedValue;
			}
			final boolean hasAccess = impl.hasAccess(name);
			cache.put(key, hasAccess);
			return hasAccess;
		}
		@Override
		public boolean isEmpty() { return impl.isEmpty(); }
		@Override
		public boolean isCaching() { return true; }
		@Override
		public String toString() { return impl.toString() + " (Cached)"; }

		/**
		 * Equality and hash depend only on the wrapped rules, not on cached answers.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = (prime * result) + ((impl == null) ? 0 : impl.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if(this == obj) { return true; }
			if(obj == null) { return false; }
			if(getClass() != obj.getClass()) { return false; }
			final Cached other = (Cached) obj;
			if(impl == null) {
				if(other.impl != null) { return false; }
			} else if(!impl.equals(other.impl)) { return false; }
			return true;
		}

		@Override
		protected McListMatcher getIncludeList() { return impl.getIncludeList(); }
		
		@Override
		protected McListMatcher getExcludeList() { return impl.getExcludeList(); }
	}

}
