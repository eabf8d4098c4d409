package com.zalralix.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

/** <p>Access to an Optional Value.</p>
 */
public interface MiOpt<T> extends MiOptionalContent<T>, MiReference<T>, Iterable<T>, MiEqualsTS<MiOpt<T>> {

	/**
	 * Expected to be the exact opposite of isDefined. The defaults below mix both checks, so
	 * implementations must keep them in agreement.
	 */
	public boolean isNone();

	/** DO NOT USE: Only for internal McOpt usage!
	 *
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj);

	/** Translates a Opt into another Opt.
	 */
	public default <U> MiOpt<U> map(final Function<? super T, U> func) {
		if(isNone()) {
			return McOpt.none();
		} else {
			// func runs only when a value exists, and its result is wrapped by McOpt.opt. flatMap,
			// in contrast, expects func to return the MiOpt itself.
			return McOpt.opt(func.apply(get()));
		}
	}

	/** Translates a Opt into another Type.
	 */
	public default <U> MiOpt<U> flatMap(final Function<? super T, MiOpt<U>> func) {
		if(isNone()) {
			return McOpt.none();
		} else {
			// The MiOpt from func is passed through unchanged, so a null returned by func reaches
			// the caller as null, not as none.
			return func.apply(get());
		}
	}

	/** Returns the mapped (a la map) value of this MiOpt, or defaultValue if the mapped MiOpt contains no value.
	 */
	public default <U> U mapElse(final Function<? super T, U> func, final U defaultValue) {
		// defaultValue is returned whenever map(func) yields none, not only when this Opt is none.
		final MiOpt<U> value = map(func);
		if(value.isNone()) {
			return defaultValue;
		} else {
			return value.get();
		}
	}

	/*_____________________________________________________
	 *
	 * Methods from scala.Option..
	 *_____________________________________________________
	 */

	/** Filter: Optional if not None and the supplied function h(x) returns True */
	public default MiOpt<T> filter(final Predicate<T> pred) {
		// A kept value is wrapped again through McOpt.opt rather than returning this instance.
		return flatMap(x -> pred.test(x) ? McOpt.opt(x) : McOpt.none());
	}

	/**
	 * Compares this MiOpt with the MiOpt made from the given value, using equalsTS.
	 */
	public default boolean like(final T val) {
		// like(v) follows equalsTS semantics for both the defined and the none state of the
		// wrapped value.
		return equalsTS(McOpt.opt(val));
	}

	/*_____________________________________________________
	 *
	 * Methods from java.util.Optional.
	 *_____________________________________________________
	 */

	/** Take the first Optional if defined - this one or the other one. */
	public default MiOpt<T> orElse(final MiOpt<T> defaultOpt) {
		if(isNone()) {
			return defaultOpt;
		} else {
			return this;
		}
	}

	/** Take the first Optional if defined - this one or the other one. */
	public default MiOpt<T> orElse(final T defaultVal) {
		// defaultVal is wrapped eagerly even when this Opt is defined. Use the Supplier overload
		// to defer that work.
		return orElse(McOpt.opt(defaultVal));
	}

	/** Take the first Optional if defined or the Optional provided by the method.
	 */
	public default MiOpt<T> orElse(final Supplier<MiOpt<T>> defaultSupplier) {
		if(isDefined()) {
			return this;
		} else {
			return defaultSupplier.get();
		}
	}

	/*_____________________________________________________
	 *
	 * Convert to native Java types.
	 *_____________________________________________________
	 */

	/** Convert to java Optional.
	 * (Note: Optional can't be described in the Mi interface contract because
	 * it is final.) */
	public default <R, E extends R> Optional<R> asOptional(final MiOpt<E> o) {
		// Works on the argument o only; the receiver's own value is not consulted. Optional.of
		// throws NullPointerException if o.get() returns null.
		if(o.isDefined()) {
			return Optional.of(o.get());
		}
		return Optional.empty();
	}

	/** Interface equivalent of java.util.Optional */
	@Override
	public default void forEach(final Consumer<? super T> action) {
		// Runs action at most once, since an Opt holds at most one value.
		if(isDefined()) {
			action.accept(get());
		}
	}

	@Override
	public default MiOpt<T> getAny() {
		// Returns this instance instead of building a new Opt from the iterator, as the
		// MiOptionalContent default does.
		return this;
	}

	public T getElse(T defaultValue);
	
	/**
	 * The supplier is invoked only when no value is present.
	 */
	public default T getElseSupply(Supplier<? extends T> supplier) {
		if(isDefined()) {
			return get();
		} else {
			return supplier.get();
		}
	}

	public default void ifDefined(Consumer<? super T> consumer) {
		if(isDefined()) {
			consumer.accept(get());  
		}
	}
	
	public default void ifNone(Runnable action) {
		if(isNone()) {
			action.run(); 
		}
	}
		
	public default void ifElse(Consumer<? super T> ifConsumer, Runnable elseAction) {
		if(isDefined()) {
			ifConsumer.accept(get());
		} else {
			elseAction.run();
		}
	}
	
	/**
	 * If a value is present in this {@link MiOpt}, return the value, otherwise throw an exception
	 * produced by the exception supplying function.
	 *
	 * @apiNote
	 * A method reference to the exception constructor with an empty argument
	 * list can be used as the supplier. For example,
	 * {@code IllegalStateException::new}
	 *
	 * @param <X> Type of the exception to be thrown
	 * @param exceptionSupplier The supplying function that produces an
	 *        exception to be thrown
	 * @return the present value
	 * @throws X if there is no value present
	 * @throws NullPointerException if no value is present and
	 *         {@code exceptionSupplier} is {@code null}
	 */
	public default <X extends Throwable> T getElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
		if(isDefined()) {
			return get();
		}
		// If the supplier itself returns null, the throw statement raises NullPointerException.
		throw exceptionSupplier.get();
	}
	
	/**
	 * If a value is present, create a sequential {@link Stream} containing
	 * only that value, otherwise create an empty sequential {@link Stream}.
	 *
	 * @apiNote
	 * This method can be used to transform a {@link MiOpt} to a {@link Stream}
	 * of presence or absence.
	 *
	 * @return the optional value as a {@link Stream}
	 */
	public default Stream<T> stream() {
		if(isDefined()) {
			return Stream.of(get());
		} else {
			return Stream.empty();
		}
	}

	@Override
	public abstract int hashCode();
	
}
