/*
 * Factory methods that turn a value initializer into a cache-map initializer. Each one pairs the
 * call that builds the value with a createReference strategy that decides how the cache holds it:
 * through McOpt, soft, weak or semi-permanent references. The base class forwards initialize to
 * the wrapped initializer, and each subclass only overrides createReference. Variants that take a
 * MiInitializer fix the exception type to Error, so their initialize declares no checked exception
 * and they also implement MiCacheMapInitializer.
 */
package com.zalralix.util.caching;

import com.zalralix.util.McOpt;
import com.zalralix.util.McSemiPermanentReference;
import com.zalralix.util.McSoftReference;
import com.zalralix.util.McWeakReference;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiReference;

/**
 * @invariant All classes implement {@link MiCacheMapInitializer} or {@link MiCacheMapInitializerWithException}.
 */
public final class McCacheInitializers {

	private McCacheInitializers() {}

	/**
	 * The given initializer may produce a subtype U of the cached type T, which lets callers widen
	 * the value type without casts.
	 */
	public static <T, U extends T, E extends Exception> MiCacheMapInitializerWithException<T, E> cache(MiReference.MiInitializerWithException<U, E> initializer) {
		return new McDefaultCacheInitializerWithException<T, E>(initializer);
	}

	public static <T, U extends T> MiCacheMapInitializer<T> cache(MiReference.MiInitializer<U> initializer) {
		return new McDefaultCacheInitializer<T>(initializer);
	}

	public static <T, U extends T> MiCacheMapInitializer<T> softCache(MiReference.MiInitializer<U> initializer) {
		return new McSoftCacheInitializer<T>(initializer);
	}

	public static <T, U extends T> MiCacheMapInitializer<T> weakCache(MiReference.MiInitializer<U> initializer) {
		return new McWeakCacheInitializer<T>(initializer);
	}
	
	/**
	 * guaranteedLifetimeSec is stored as is and handed to McSemiPermanentReference for each value;
	 * it is not checked here, so zero or negative values pass through.
	 */
	public static <T, U extends T> MiCacheMapInitializer<T> semiPermanentCache(long guaranteedLifetimeSec, MiReference.MiInitializer<U> initializer) {
		return new McSemiPermanentCacheInitializer<T>(guaranteedLifetimeSec, initializer);
	}

	public static <T, U extends T, E extends Throwable> MiCacheMapInitializerWithException<T, E> semiPermanentCache(long guaranteedLifetimeSec, MiReference.MiInitializerWithException<U, E> initializerWithException) {
		return new McSemiPermanentCacheInitializerWithException<T, E>(guaranteedLifetimeSec, initializerWithException);
	}

	private static abstract class McBaseCacheInitializerWithException<T, E extends Throwable> implements MiCacheMapInitializerWithException<T, E> {

		private final MiReference.MiInitializerWithException<? extends T, E> initializer;

		public McBaseCacheInitializerWithException(MiReference.MiInitializerWithException<? extends T, E> initializer) {
			this.initializer = initializer;
		}

		@Override
		public T initialize() throws E {
			return initializer.initialize();
		}

		@Override
		public abstract MiReference<MiOpt<T>> createReference(T value);

	}

	/**
	 * Base for the variants whose initializer throws no checked exception, with E fixed to Error.
	 */
	private static abstract class McBaseCacheInitializer<T> extends McBaseCacheInitializerWithException<T, Error> implements MiCacheMapInitializer<T> {

		public McBaseCacheInitializer(MiReference.MiInitializer<? extends T> initializer) {
			super(initializer);
		}
	}

	private static class McDefaultCacheInitializerWithException<T, E extends Throwable> extends McBaseCacheInitializerWithException<T, E> {

		public McDefaultCacheInitializerWithException(MiReference.MiInitializerWithException<? extends T, E> initializer) {
			super(initializer);
		}

		@Override
		public MiReference<MiOpt<T>> createReference(T value) {
			MiOpt<T> ptr = McOpt.opt(value);
			MiReference<MiOpt<T>> ref = McOpt.opt(ptr);
			return ref;
		}
	}

	/**
	 * Uses the same reference strategy as the default with-exception class; only the exception
	 * type is fixed to Error.
	 */
	private static final class McDefaultCacheInitializer<T> extends McDefaultCacheInitializerWithException<T, Error> implements MiCacheMapInitializer<T> {

		public McDefaultCacheInitializer(MiReference.MiInitializer<? extends T> initializer) {
			super(initializer);
		}
	}

	private static final class McSoftCacheInitializer<T> extends McBaseCacheInitializer<T> {

		public McSoftCacheInitializer(MiReference.MiInitializer<? extends T> initializer) {
			super(initializer);
		}

		@Override
		public MiReference<MiOpt<T>> createReference(T value) {
			return McSoftReference.create(value);
		}

	}

	private static final class McWeakCacheInitializer<T> extends McBaseCacheInitializer<T> {

		public McWeakCacheInitializer(MiReference.MiInitializer<? extends T> initializer) {
			super(initializer);
		}

		@Override
		public MiReference<MiOpt<T>> createReference(T value) {
			return McWeakReference.create(value);
		}

	}
	
	private static final class McSemiPermanentCacheInitializer<T> extends McBaseCacheInitializer<T> {

		/**
		 * Lifetime in seconds, passed unchanged to each McSemiPermanentReference this initializer
		 * creates.
		 */
		private final long guaranteedLifetimeSec;
		
		public McSemiPermanentCacheInitializer(long guaranteedLifetimeSec, MiReference.MiInitializer<? extends T> initializer) {
			super(initializer);
			this.guaranteedLifetimeSec = guaranteedLifetimeSec;
		}

		@Override
		public MiReference<MiOpt<T>> createReference(T value) {
			return new McSemiPermanentReference<T>(guaranteedLifetimeSec, value);
		}

	}
	
	/**
	 * Counterpart of the semi-permanent initializer for initializers that may throw E.
	 */
	private static final class McSemiPermanentCacheInitializerWithException<T, E extends Throwable> extends McBaseCacheInitializerWithException<T, E> {

		private final long guaranteedLifetimeSec;
		
		public McSemiPermanentCacheInitializerWithException(long guaranteedLifetimeSec, MiReference.MiInitializerWithException<? extends T, E> initializerWithException) {
			super(initializerWithException);
			this.guaranteedLifetimeSec = guaranteedLifetimeSec;
		}

		@Override
		public MiReference<MiOpt<T>> createReference(T value) {
			return new McSemiPermanentReference<T>(guaranteedLifetimeSec, value);
		}

	}

}
