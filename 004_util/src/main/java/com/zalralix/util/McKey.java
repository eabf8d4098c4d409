/*
 * Turns strings into interned keys: `key` maps null or empty input to one shared undefined key and
 * any other string to a cached defined key holding the input and its English-lowercase canonical
 * form. Equality, hashing, ordering and prefix or suffix tests use that canonical form after
 * optional default-namespace stripping, so keys differing only in case match. Lazy keys call their
 * supplier on first use and then delegate to the key it produced; a supplier failure is either
 * stored and rethrown or turns the key undefined. Serialization swaps keys for small proxies whose
 * `readResolve` goes back through `key` or `lazyKey`.
 */
package com.zalralix.util;

import com.zalralix.util.caching.McCacheInitializers;
import com.zalralix.util.caching.McCacheMap;
import com.zalralix.util.caching.MiCacheMapWithException;
import com.zalralix.util.errorhandling.McError;
import com.zalralix.util.logger.McLogger;
import com.zalralix.util.logger.MiLogger;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an immutable string-based local key.
 * <p>
 * The purpose of this class is to enable consistent and type-safe usage of generic string-based keys, for example as map keys.
 * <p>
 * Most likely the keys you are using are a byproduct of a more descriptive property: a name, id, type, entity, etc.
 * <p>
 * If you find that these keys are used together with many different objects, your code could probably be improved.
 */
public final class McKey {

	/**
	 * Added to the stripped canonical string's hash for defined keys; the undefined key hashes to
	 * the separate base below.
	 */
	private static final int DEFINED_HASH_BASE = 6779;
	private static final int UNDEFINED_HASH_BASE = 5407;

	/**
	 * Shared logic for defined and lazy keys; subclasses supply `asString`, `asCanonical`,
	 * `isDefined` and the stored hash, and `getThis` yields the key whose values are used.
	 */
	private static abstract class McAbstractKey implements MiKeyInternal {

		private static final long serialVersionUID = 1L;

		protected abstract int getCahedHashCode();

		protected abstract MiKey getThis();

		/**
		 * When set, the default namespace is removed from both sides before hashing, comparing and
		 * prefix or suffix tests; every construction in this class passes true.
		 */
		private final boolean stripNamespace;

		McAbstractKey(final boolean stripNamespace) {
			this.stripNamespace = stripNamespace;
		}

		private String stripNamespace(final String name) {
			return McNamespace.stripDefaultNamespaceIf(this.stripNamespace, name);
		}

		/**
		 * Called with the lowercased form, so "Foo" and "FOO" both hash "foo", matching the
		 * case-insensitive test in `equals`.
		 */
		int generateHashCode(final String key) {
			return DEFINED_HASH_BASE + this.stripNamespace(key).hashCode();
		}

		@Override
		public int length() {
			return this.asString().length();
		}

		@Override
		public int compareTo(final MiKey that_) {
			if (McKey.isNull(that_)) { throw new NullPointerException(); }
			// `doResolve` can throw McError for a lazy key whose supplier failed with rethrowing
			// on, so comparing such a key throws.
			final boolean thisDoesNotResolve = !MiKeyInternal.doResolve(this);
			// Keys of other MiKey implementations make the static `doResolve` return false, so
			// this key sorts before them (-1) unless it is the same object.
			if ((thisDoesNotResolve == false) && MiKeyInternal.doResolve(that_)) {
				final String thatKeyString = that_.asCanonical();
				return this.compareToIgnoreCase(thatKeyString);
			}
			if (this == that_) {
				return 0;
			}
			return thisDoesNotResolve ? +1 : -1;
		}

		@Override
		public String asFilename() {
			return this.asFilename(true);
		}

		@Override
		public String asFilename(final boolean doLowercase) {
			// Strips the default namespace, passes the result through
			// `McFileUtil.maconomizeFilename`, then normalizes its input-case string.
			MiKey filename = McNamespace.stripDefaultNamespace(this);
			filename = McFileUtil.maconomizeFilename(filename, doLowercase);
			final String normalizeName = MStringUtil.normalize(filename.asString());
			return normalizeName;
		}

		@Override
		public boolean isLike(final String that_) {
			// Null or empty input matches only an undefined key; otherwise the strings must be
			// equal ignoring case after namespace stripping.
			if ((this.doResolve() && (((McKey.nullOrEmpty(that_) && this.isUndefined())) || this.equalsIgnoreCase(that_)))) { return true; }
			return false;
		}

		@Override
		public boolean equalsTS(final MiKey that_) {
			return this.equals(that_);
		}

		@Override
		public boolean isUndefined() {
			return !this.isDefined();
		}

		@Override
		public MiKey concat(final String that_) {
			// Returns this key itself, so a lazy key stays lazy; other suffixes join the
			// original-case input and re-enter the cache, e.g. key("Ab").concat("C") is
			// key("AbC").
			if (McKey.nullOrEmpty(that_)) { return this; }
			return McKey.key(this.asString().concat(that_));
		}

		@Override
		public MiKey concat(final MiKey that_) {
			// Unlike the String overload, a null key is rejected rather than ignored.
			if (McKey.isNull(that_)) { throw new NullPointerException(); }
			final String thatInputString = that_.asString();
			return McKey.key(this.asString().concat(thatInputString));
		}

		@Override
		public MiKey concat(final int i) {
			final String indexStringValue = String.valueOf(i);
			return McKey.key(this.asString().concat(indexStringValue));
		}

		@Override
		public MiKey concat(final char c) {
			final String cStringValue = String.valueOf(c);
			return McKey.key(this.asString().concat(cStringValue));
		}

		private int compareToIgnoreCase(final String thatKeyString) {
			// The other side is passed in already canonical by callers; both sides are
			// namespace-stripped the same way so the comparison is symmetric.
			final String thatCompareKeyString = McNamespace.stripDefaultNamespaceIf(this.stripNamespace, thatKeyString);
			return this.stripNamespace(this.asCanonical()).compareToIgnoreCase(thatCompareKeyString);
		}

		private boolean equalsIgnoreCase(final String thatKeyString) {
			final String thatCompareKeyString = McNamespace.stripDefaultNamespaceIf(this.stripNamespace, thatKeyString);
			return this.stripNamespace(this.asCanonical()).equalsIgnoreCase(thatCompareKeyString);
		}

		@Override
		public int hashCode() {
			return this.getCahedHashCode();
		}

		@SuppressWarnings("deprecation")
		@Deprecated
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) { return true; }
			if (obj == null) { return false; }
			// Only lazy keys can report false here (after a failed resolution), so such a key
			// equals only itself.
			if (this.isResolvable() == false) { return false; }
			// Keys from other MiKey implementations are never equal, even with the same text.
			if (obj instanceof MiKeyInternal == false) { return false; }
			final MiKeyInternal that_ = (MiKeyInternal) obj;
			if ((that_.isResolvable() == false) || this.equalsIgnoreCase(that_.asCanonical()) == false) { return false; }
			return true;
		}

		/** Tests if this key starts with the given prefix; both are compared in canonical form. */
		@Override
		public boolean startsWith(final MiKey that_) {
			// The prefix is namespace-stripped as a key, then both canonical strings are compared,
			// so case does not matter.
			final MiKey thatCompareKeyString = McNamespace.stripDefaultNamespaceIf(this.stripNamespace, that_);
			return this.stripNamespace(this.asCanonical()).startsWith(thatCompareKeyString.asCanonical());
		}

		@Override
		public boolean startsWith(final String that_) {
			// A null or empty prefix becomes the undefined key through `key`.
			return this.startsWith(McKey.key(that_));
		}
		@Override
		public boolean endsWith(final MiKey that_) {
			final MiKey thatCompareKeyString = McNamespace.stripDefaultNamespaceIf(this.stripNamespace, that_);
			return this.stripNamespace(this.asCanonical()).endsWith(thatCompareKeyString.asCanonical());
		}

		@Override
		public boolean endsWith(final String that_) {
			return this.endsWith(McKey.key(that_));
		}

		@Override
		public MiKey substring(final int beginIndex) {
			// Indexes refer to the namespace-stripped input with its original case; the result
			// re-enters `key`, so an empty substring yields the undefined key.
			return McKey.key(this.stripNamespace(this.asString()).substring(beginIndex));
		}

		@Override
		public MiKey substring(final int beginIndex, final int endIndex) {
			return McKey.key(this.stripNamespace(this.asString()).substring(beginIndex, endIndex));
		}

	}

	/**
	 * Singleton for the absent key: empty strings, length 0 and a fixed hash; `readResolve` keeps
	 * it single across serialization.
	 */
	private static final class McUndefinedKey implements MiKeyInternal {

		private static final long serialVersionUID = 1L;

		public McUndefinedKey() {
			// During static initialisation UNDEFINED is still null, so the first instance passes;
			// with assertions enabled any later construction fails.
			assert (UNDEFINED == null) || (UNDEFINED == this);
		}

		@Override
		public int length() {
			return 0;
		}

		@Override
		public int compareTo(final MiKey that_) {
			if (McKey.isNull(that_)) { throw new NullPointerException(); }
			// Equal (0) to any resolving internal key that is undefined, such as a lazy key whose
			// supplier returned ""; sorts before every other key.
			if (MiKeyInternal.doResolve(that_) && that_.isUndefined()) { return 0; }
			return -1;
		}

		@Override
		public String asFilename() {
			return "";
		}

		@Override
		public String asFilename(final boolean doLowercase) {
			return "";
		}

		@Override
		public boolean isLike(final String that_) {
			return McKey.nullOrEmpty(that_);
		}

		@Override
		public boolean equalsTS(final MiKey that_) {
			return this.equals(that_);
		}

		@Override
		public String asString() {
			return "";
		}

		@Override
		public String asCanonical() {
			return "";
		}

		@Override
		public boolean isDefined() {
			return false;
		}

		@Override
		public boolean isUndefined() {
			return true;
		}

		@Override
		public MiKey concat(final String that_) {
			// The result is just the argument made into a key; null or empty gives the undefined
			// key back.
			return McKey.key(that_);
		}

		@Override
		public MiKey concat(final MiKey that_) {
			// Returns the argument itself, so a lazy argument stays lazy.
			return that_;
		}

		@Override
		public MiKey concat(final int i) {
			final String stringValue = String.valueOf(i);
			return McKey.key(stringValue);
		}

		@Override
		public MiKey concat(final char that_) {
			final String stringValue = String.valueOf(that_);
			return McKey.key(stringValue);
		}

		@Override
		public int hashCode() {
			// A lazy key resolved to undefined delegates its hash here, keeping hash and `equals`
			// consistent.
			return UNDEFINED_HASH_BASE;
		}

		@SuppressWarnings("deprecation")
		@Deprecated
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) { return true; }
			if (obj == null) { return false; }
			if (this.isResolvable() == false) { return false; }
			if (obj instanceof MiKeyInternal == false) { return false; }
			final MiKeyInternal that_ = (MiKeyInternal) obj;
			// Equal to any resolvable internal key that is not defined, e.g. a lazy key whose
			// supplier gave null, empty, or failed with rethrowing off.
			if (that_.isResolvable() && (that_.isDefined() == false)) { return true; }
			return false;
		}

		private Object readResolve() {
			return McKey.UNDEFINED;
		}

		@Override
		public String toString() {
			return "KEY(<undefined>)";
		}

		/**
		 * Always false, even for an empty prefix or suffix.
		 */
		@Override
		public boolean startsWith(final MiKey prefix_) {
			return false;
		}

		@Override
		public boolean startsWith(final String prefix_) {
			return false;
		}

		@Override
		public boolean endsWith(final MiKey suffix_) {
			return false;
		}
		@Override
		public boolean endsWith(final String suffix_) {
			return false;
		}

		@Override
		public MiKey substring(final int beginIndex) {
			// On the empty string only index 0 is valid; other indexes throw
			// StringIndexOutOfBoundsException from String.substring.
			return McKey.key(this.asString().substring(beginIndex));
		}

		@Override
		public MiKey substring(final int beginIndex, final int endIndex) {
			return McKey.key(this.asString().substring(beginIndex, endIndex));
		}

	}

	/**
	 * Locale to use when converting to lower- or uppercase.
	 */
	private static final Locale DEFAULT_KEY_LOCALE = Locale.ENGLISH;

	/**
	 * Created in static initialisation before the cache, since `key` returns it for null or empty
	 * input.
	 */
	private static final MiKey UNDEFINED = new McUndefinedKey();

	private static final Logger logger = LoggerFactory.getLogger(McKey.class);
	/**
	 * Keys by the exact input string, so "Foo" and "foo" are separate entries holding equal keys.
	 */
	private static final McCacheMap<String, MiKey> INSTANCE_CACHE = new McCacheMap<>();

	static {
		// Misses bump only the count and hits bump both; every 100000th event logs the integer hit
		// percentage, e.g. 65000 hits in 100000 gives 65, below 70, so WARN, else DEBUG.
		INSTANCE_CACHE.setCacheEventCallback(new MiCacheMapWithException.CacheEventCallback() {
			final AtomicLong count = new AtomicLong();
			final AtomicLong hits = new AtomicLong();

			@Override
			public void reset() {
				this.count.set(0L);
				this.hits.set(0L);
			}
			@Override
			public void miss() {
				this.log();
			}
			@Override
			public void hit() {
				this.hits.incrementAndGet();
				this.log();
			}

			private void log() {
				final long c = this.count.incrementAndGet();
				if ((c % 100000) == 0) {
					final long ratio = (100L * this.hits.get()) / c;
					final MiLogger.MiLevel level = ratio < 70 ? MiLogger.MiLevel.WARN : MiLogger.MiLevel.DEBUG;
					if (McLogger.isEnabled(logger, level)) {
						McLogger.getLogger(logger).log(level, "INSTANCE_CACHE ratio={}%, count={}, hits={}, cache-size={}", ratio, this.count, this.hits, McKey.INSTANCE_CACHE.size());
					}
				}
			}

		});
	}

	/**
	 * Creates a local key with given key string.
	 */
	public static MiKey key(final String key) {
		if (nullOrEmpty(key)) { return undefined(); }
		// Null or empty input never reaches the cache; other strings get a namespace-stripping
		// McDefinedKey built on first lookup.
		return McKey.INSTANCE_CACHE.get(key, McCacheInitializers.softCache(() -> new McDefinedKey(key, true)));
	}

	/**
	 * Creates an optional local key with given key string.
	 */
	public static MiOpt<MiKey> key(final MiOpt<String> key) {
		// A defined option holding "" yields opt(undefined), not none.
		if (key.isDefined()) { return McOpt.opt(key(key.get())); }
		return McOpt.none();
	}

	/**
	 * Creates a lazy local key based on the given key string.
	 * <p>
	 * Use when you need ensure that you do not get exception during construction but can handle exceptions when using the key.
	 *
	 * @see MiKey#isResolvable
	 */
	public static MiKey lazyKey(final MiKey key) {
		// The source key is read only on first use; if it is itself lazy, its failure surfaces
		// then and is rethrown.
		return McKey.lazyKey(() -> key.asString());
	}

	/**
	 * Creates a lazy local key based on the given key string.
	 * <p>
	 * Use when you need ensure that you do not get exception during construction but can handle exceptions when using the key.
	 *
	 * @see MiKey#isResolvable
	 */
	public static MiKey lazyKey(final Supplier<String> keySupplier) {
		// Rethrowing is on: after a supplier failure each use throws the same stored McError.
		return new McLazyKey(keySupplier, true, true);
	}

	/**
	 * Creates a lazy local key based on the given key string.
	 * <p>
	 * Use when you need ensure that you do not get exception during construction. Errors from the supplier are
	 * rethrown when the key is used if throwErrors is set, otherwise the key resolves to undefined.
	 *
	 * @see MiKey#isResolvable
	 */
	static MiKey lazyKey(final Supplier<String> keySupplier, final boolean throwErrors) {
		// The deserialization proxies use this to choose whether a failure rethrows or resolves to
		// undefined.
		return new McLazyKey(keySupplier, true, throwErrors);
	}

	/**
	 * Return the keyword that represents an undefined key.
	 */
	public static MiKey undefined() {
		return UNDEFINED;
	}

	/**
	 * Return the first defined key from the list of keys
	 */
	public static MiKey getPrioritized(final MiKey... keys) {
		// Each lazy key is resolved by `isDefined` in order; keys after the first defined one stay
		// unresolved.
		for (final MiKey key : keys) {
			if (key.isDefined()) { return key; }
		}
		return undefined();
	}

	/**
	 * Return the first defined key from the list of keys
	 */
	public static MiKey getPrioritized(final String... keys) {
		for (final String candidate : keys) {
			// Skips null and empty strings; (null, "", "a") returns key("a").
			if (!nullOrEmpty(candidate)) { return McKey.key(candidate); }
		}
		return undefined();
	}

	/** Convenience constant representing the absence of a key string. */
	public static final MiOpt<MiKey> NONE = McOpt.none();

	// Private constructor to prevent instantiation
	private McKey() {}

	/*
	 * Tests for null.
	 */
	private static boolean isNull(final Object obj) {
		if (obj == null) { return true; }
		return false;
	}

	private static boolean nullOrEmpty(final String string) {
		if (isNull(string) || string.isEmpty()) { return true; }
		return false;
	}

	/*
	 * Makes the key string comparable.
	 */
	private static String makeKey(final String key) {
		// A fixed locale keeps lowercasing independent of the platform default, whose rules differ
		// for some letters.
		return key.toLowerCase(DEFAULT_KEY_LOCALE);
	}

	/*
	 * Hide implementation using interface
	 */
	private interface MiKeyInternal extends MiKey {

		/**
		 * Defined and undefined keys keep these defaults; only McLazyKey overrides them.
		 */
		default boolean isResolvable() {
			return true;
		}

		default boolean doResolve() throws McError {
			return true;
		}

		/**
		 * False for any MiKey not implemented here; `compareTo` treats that as not resolving.
		 */
		static boolean doResolve(final MiKey that_) throws McError {
			if (that_ instanceof MiKeyInternal) {
				final MiKeyInternal key = (MiKeyInternal) that_;
				return key.doResolve();
			}
			return false;
		}

	}

	/*
	 * Immutable string-based implementation for local keys.
	 */
	private static class McDefinedKey extends McAbstractKey implements MiKeyInternal {

		private static final long serialVersionUID = 1L;

		/*
		 * The input string is kept as given, next to its lowercase canonical form.
		 */
		private final String inputString;
		private final String keyString;
		private final int cachedHashCode;

		protected McDefinedKey(final String inputString, final boolean stripNamespace) {
			super(stripNamespace);
			this.inputString = inputString;
			this.keyString = makeKey(inputString);
			// Computed once from the lowercased form, so keyString must be assigned first.
			this.cachedHashCode = this.generateHashCode(this.keyString);
		}

		@Override
		protected MiKey getThis() {
			return this;
		}

		@Override
		public String asString() {
			return this.inputString;
		}

		@Override
		public String asCanonical() {
			return this.keyString;
		}

		@Override
		public boolean isDefined() {
			return true;
		}

		@Override
		protected int getCahedHashCode() {
			return this.cachedHashCode;
		}

		@Override
		public String toString() {
			return new StringBuilder("Key(").append(this.asString()).append(")").toString();
		}

		private Object writeReplace() {
			// Only the input string is written; reading goes back through `key`, rebuilding the
			// canonical form and hash via the cache.
			final McDefinedKeyProxy serializedValue = new McDefinedKeyProxy(this.asString());
			return serializedValue;
		}

	}

	/**
	 * Wraps a supplier; resolvedKey stays none until resolution succeeds or is turned into
	 * undefined, and initException keeps the first failure.
	 */
	private static class McLazyKey extends McAbstractKey implements MiKeyInternal {

		private static final long serialVersionUID = 1L;

		private final Supplier<String> supplierString;
		private MiOpt<MiKey> resolvedKey = McOpt.none();
		private final boolean throwErrors;

		private MiOpt<McError> initException = McOpt.none();

		protected McLazyKey(final Supplier<String> supplierString, final boolean stripNamespace, final boolean throwErrors) {
			super(stripNamespace);
			this.supplierString = supplierString;
			this.throwErrors = throwErrors;
		}

		@Override
		protected MiKey getThis() {
			// Resolves on demand, then always returns the same delegate.
			this.init();
			return this.resolvedKey.get();
		}

		private void handleException() {
			if (this.throwErrors && this.initException.isDefined()) { throw this.initException.get(); }
		}

		private void init(final MiKey key) {
			this.resolvedKey = McOpt.opt(key);
		}

		private void init(final Supplier<String> keyContentSupplier) throws McError {
			try {
				// Rethrows a stored failure before calling the supplier again, so a failing
				// supplier runs at most once.
				this.handleException();
				final String keyContent = keyContentSupplier.get();
				final MiKey keyStr = McKey.key(keyContent);
				this.init(keyStr);
			}
			catch (final Throwable e) {
				if (this.throwErrors) {
					if (this.initException.isNone()) {
						this.initException = McOpt.opt(McError.create(e));
					}
					throw this.initException.get();
				}
				// With rethrowing off, a failure makes the key undefined for good.
				this.init(UNDEFINED);
			}
		}

		private void init() throws McError {
			if (this.resolvedKey.isNone()) {
				this.init(this.supplierString);
			}
		}

		@Override
		public String asString() {
			return this.getThis().asString();
		}

		@Override
		public String asCanonical() {
			return this.getThis().asCanonical();
		}

		@Override
		protected int getCahedHashCode() {
			try {
				// If resolution throws an Exception, the undefined key's hash is used instead.
				return this.getThis().hashCode();
			}
			catch (final Exception e) {
				return UNDEFINED.hashCode();
			}
		}

		@Override
		public String toString() {
			try {
				return this.getThis().toString();
			}
			catch (final Exception e) {
				return UNDEFINED.toString();
			}
		}

		@Override
		public boolean isDefined() {
			try {
				return this.getThis().isDefined();
			}
			catch (final Exception e) {
				return UNDEFINED.isDefined();
			}
		}

		@Override
		public boolean isResolvable() {
			try {
				// Returns false instead of letting an Exception from resolution escape.
				return this.doResolve();
			}
			catch (final Exception e) {
				return false;
			}
		}

		@Override
		public boolean doResolve() throws McError {
			this.init();
			return true;
		}

		private Object writeReplace() {
			// Resolves the key, calling the supplier if needed; a resolved key is written as its
			// input string, a failed one only as its rethrow flag.
			if (this.isResolvable()) {
				final McLazyKeyProxy serializedValue = new McLazyKeyProxy(this.asString());
				return serializedValue;
			}
			else {
				final McUnresolvedLazyKeyProxy serializedValue = new McUnresolvedLazyKeyProxy(this.throwErrors);
				return serializedValue;
			}
		}

	}

	private static final class McDefinedKeyProxy implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String input;

		private McDefinedKeyProxy(final String inputStr) {
			this.input = inputStr;
		}

		private Object readResolve() {
			final MiKey valueDeserialized = McKey.key(this.input);
			return valueDeserialized;
		}

	}

	/**
	 * Rebuilds a lazy key with rethrowing off over a constant supplier, whatever flag the original
	 * had.
	 */
	private static final class McLazyKeyProxy implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String input;

		private McLazyKeyProxy(final String inputStr) {
			this.input = inputStr;
		}

		private Object readResolve() {
			// WARNING: Should not throw any exceptions
			final MiKey valueDeserialized = McKey.lazyKey(() -> this.input, false);
			return valueDeserialized;
		}

	}

	/**
	 * The rebuilt key's supplier always fails: with the stored flag set each use throws, otherwise
	 * the key resolves to undefined.
	 */
	private static final class McUnresolvedLazyKeyProxy implements Serializable {

		private static final long serialVersionUID = 1L;

		private final boolean throwErrors;

		private McUnresolvedLazyKeyProxy(final boolean throwErrors) {
			this.throwErrors = throwErrors;
		}

		private Object readResolve() {
			// WARNING: Should not throw any exceptions
			final MiKey valueDeserialized = McKey.lazyKey(() -> {
				throw McError.create("Unable to resolve lazy key");
			}, this.throwErrors);
			return valueDeserialized;
		}

	}
}
