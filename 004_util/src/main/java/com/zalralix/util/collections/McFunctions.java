/*
 * Hands out shared, stateless functions held as enum singletons: identity, string to key through
 * McKey.key, and value to option through McOpt.opt. Each getter returns the same instance on every
 * call, cast to the caller's generic types.
 */
package com.zalralix.util.collections;

import com.zalralix.util.McKey;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;

public final class McFunctions {


	private static enum McIdentityFunction implements MiFunction<Object, Object> {
		INSTANCE;

		@Override
		public Object apply(final Object argument) {
			return argument;
		}
	}

	private static enum McKeyConstructor implements MiFunction<String, MiKey> {
		INSTANCE;

		@Override
		public MiKey apply(final String argument) {
			return McKey.key(argument);
		}
	}

	private static enum McOptConstructor implements MiFunction<Object, MiOpt<Object>> {
		INSTANCE;

		@Override
		public MiOpt<Object> apply(final Object value) {
			return McOpt.opt(value);
		}
	}


	private McFunctions() {}

	public static <T> MiFunction<T, T> identityFunction() {
		// The one Object-typed instance serves every T, because apply returns its argument
		// unchanged and so never yields a value of another type.
		@SuppressWarnings("unchecked")
		final MiFunction<T, T> identityFunction = (MiFunction<T, T>) McIdentityFunction.INSTANCE;
		return identityFunction;
	}

	public static MiFunction<String, MiKey> createKeyString() {
		return McKeyConstructor.INSTANCE;
	}

	public static <T, R extends T> MiFunction<R, MiOpt<T>> createPtr() {
		// The double cast through wildcards reuses the Object-typed instance, and since R extends
		// T the wrapped argument is a valid MiOpt<T>.
		@SuppressWarnings("unchecked")
		final MiFunction<R, MiOpt<T>> constructor = (MiFunction<R, MiOpt<T>>) (MiFunction<?, ?>) McOptConstructor.INSTANCE;
		return constructor;
	}
}
