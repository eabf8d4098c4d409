/*
 * Holds a value that is either assigned directly or produced by a Supplier on the first read, with
 * state changes guarded by the object's monitor. The pending supplier (supplierOpt) and the result
 * (val) are kept apart. Reads call initialize, which runs the supplier, clears it and stores the
 * result through set. A copy in orgSupplierOpt lets reinitialize start over. Immutable holders
 * accept one value and become dismissed when cleared, while mutable ones may be reassigned.
 * Holders made through a Closeable factory may close their value, and undefined() returns a shared
 * holder that rejects assignment.
 */
package com.zalralix.util.lazy;

import com.zalralix.util.McClassUtil;
import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McError;

import java.io.Serializable;
import java.util.function.Supplier;

public final class McLazy<T> implements MiLazy<T>, Serializable {
	private static final long serialVersionUID = 1L;

	final static public class McCloseUnsupportedException extends Exception {
		private static final long serialVersionUID = 1L;

		public McCloseUnsupportedException(String text) {
			super(text);
		}
	}

	final static public class McUncloseableException extends Exception {
		private static final long serialVersionUID = 1L;

		public McUncloseableException(String text) {
			super(text);
		}
	}

	/**
	 * Backs undefined(): getOpt returns an empty option, the other reads and every write throw,
	 * queries report unassigned and not resolvable, and close does nothing.
	 */
	private static class McUndefined implements MiLazy<Object> {

		@Override
		public MiOpt<Object> getOpt() {
			return McOpt.none();
		}

		@Override
		public Object get() {
			throw McError.create("Undefined lazy-wrapper do no contain a value");
		}

		@Override
		public boolean isAssigned() {
			return false;
		}

		@Override
		public boolean isResolvable() {
			return false;
		}

		@Override
		public boolean hasValue() {
			return false;
		}

		@Override
		public boolean isUnassigned() {
			return true;
		}

		@Override
		public boolean isUndefined() {
			return true;
		}

		@Override
		public MiLazy<Object> set(Object aVal) {
			throw McError.create("Undefined lazy-wrapper cannot be assigned");
		}

		@Override
		public MiLazy<Object> setOnce(Object aVal) {
			throw McError.create("Undefined lazy-wrapper cannot be assigned");
		}

		@Override
		public MiLazy<Object> setOnce(MiInitializer<Object> aInitializer) {
			throw McError.create("Undefined lazy-wrapper cannot be assigned");
		}

		@Override
		public MiLazy<Object> setOnce(Supplier<Object> aInitializer) {
			throw McError.create("Undefined lazy-wrapper cannot be assigned");
		}

		@Override
		public MiLazy<Object> clear() {
			throw McError.create("Undefined lazy-wrapper cannot be cleared");
		}

		@Override
		public MiLazy<Object> set(MiOpt<Object> aVal) {
			throw McError.create("Undefined lazy-wrapper cannot be assigned");
		}

		@Override
		public MiLazy<Object> setOnce(MiOpt<Object> aVal) {
			throw McError.create("Undefined lazy-wrapper cannot be assigned");
		}

		@Override
		public boolean isAssignable() {
			return false;
		}

		@Override
		public Object get(MiInitializer<Object> aInitializer) {
			throw McError.create("Undefined lazy-wrapper do no contain a value");
		}

		@Override
		public Object get(Supplier<Object> aInitializer) {
			throw McError.create("Undefined lazy-wrapper do no contain a value");
		}

		@Override
		public <E extends Exception> MiLazy<Object> setOnce(MiInitializerException<Object, E> aInitializer) throws E {
			throw McError.create("Undefined lazy-wrapper cannot be assigned");
		}

		@Override
		public <E extends Exception> Object get(MiInitializerException<Object, E> aInitializer) throws E {
			throw McError.create("Undefined lazy-wrapper do no contain a value");
		}

		@Override
		public boolean equalsTS(MiLazyInspector<Object> that) {
			return this.equals(that);
		}

		@Override
		public void close() {
		}
		@Override
		public MiLazy<Object> reinitialize() {
			throw McError.create("Undefined lazy-wrapper cannot be reinitialized");
		}

	}

	/**
	 * One instance serves every type parameter; undefined() casts it unchecked, which works
	 * because McUndefined never stores a value.
	 */
	@SuppressWarnings("rawtypes")
	private static final MiLazy UNDEFINED = new McUndefined();

	// Indicates lazy-initialization complete + non-null value contained:
	private volatile MiOpt<T> val = McOpt.none();

	// Lazy initialization relies on the following fields
	private final boolean isMutable;
	/**
	 * Pending supplier; defined only until initialize runs it successfully or a direct assignment
	 * replaces it.
	 */
	private MiOpt<Supplier<T>> supplierOpt = McOpt.none();
	/**
	 * Set together with supplierOpt but never cleared, so reinitialize can restore the supplier
	 * after it was consumed.
	 */
	private MiOpt<Supplier<T>> orgSupplierOpt = McOpt.none();

	/**
	 * Set when an immutable holder is cleared; from then on it cannot be assigned again unless reinitialized.
	 */
	private boolean dismissed;

	/**
	 * Set only by the Closeable factories; close refuses to close the value when false.
	 */
	private final boolean closable;

	private McLazy(boolean mutable, boolean closable) {
		this.isMutable = mutable;
		this.closable = closable;
		this.dismissed = false;
	}

	static private <T> McLazy<T> create(boolean mutable, boolean closable) {
		return new McLazy<>(mutable, closable);
	}

	static private <T> McLazy<T> createImmutable(boolean closable) {
		return create(false, closable);
	}

	static private <T> McLazy<T> createMutable(boolean closable) {
		return create(true, closable);
	}

	public static <T> MiLazy<T> immutable() {
		return createImmutable(false);
	}

	public static <T> MiLazy<T> immutable(T value) {
		McLazy<T> lazy = createImmutable(false);
		return lazy.set(value);
	}

	public static <T extends AutoCloseable> MiLazy<T> immutableCloseable() {
		return createImmutable(true);
	}

	public static <T> MiLazy<T> immutable(Supplier<T> supplier) {
		McLazy<T> lazy = createImmutable(false);
		return lazy.setOnce(supplier);
	}

	public static <T extends AutoCloseable, E extends Exception> MiLazyInspector<T> immutableCloseable(Supplier<T> supplier) throws E {
		MiInitializer<T> initializer = () -> supplier.get();
		McLazy<T> lazy = createImmutable(true);
		return lazy.setOnce(initializer);
	}

	public static <T> MiLazy<T> mutable() {
		return createMutable(false);
	}

	public static <T> MiLazy<T> mutable(T value) {
		MiLazy<T> lazy = createMutable(false);
		return lazy.set(value);
	}

	public static <T extends AutoCloseable> MiLazy<T> mutableCloseable() {
		return createMutable(true);
	}

	public static <T> MiLazy<T> mutable(Supplier<T> supplier) {
		MiLazy<T> lazy = createMutable(false);
		return lazy.setOnce(supplier);
	}

	public static <T extends AutoCloseable> MiLazy<T> mutableCloseable(Supplier<T> supplier) {
		MiLazy<T> lazy = createMutable(true);
		return lazy.setOnce(supplier);
	}

	@SuppressWarnings("unchecked")
	public static <T> MiLazy<T> undefined() {
		return UNDEFINED;
	}

	@Override
	public synchronized boolean isUndefined() {
		return false;
	}

	private synchronized MiOpt<T> getOpt(boolean throwErrorException) {
		initialize(throwErrorException);
		return val;
	}

	@Override
	public synchronized MiOpt<T> getOpt() {
		return getOpt(false);
	}

	private boolean isMutable() {
		return isMutable;
	}

	private boolean isInitialized() {
		return supplierOpt.isDefined();
	}

	/**
	 * True only while a supplier is pending and the holder either is mutable or holds no value
	 * yet.
	 */
	private boolean isInitiable() {
		if ((!isMutable() && hasValue()) || !isInitialized()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns false only when the supplier throws and throwErrorException is false; the supplier
	 * then stays pending, so the next read tries again. Returns true when nothing needs running.
	 */
	private boolean initialize(boolean throwErrorException) {
		if (isInitiable()) {
			try {
				T lazyVal = supplierOpt.get().get();
				// Checked again because the supplier runs while the monitor is held and may have
				// assigned this holder through a reentrant call; an immutable holder that got a
				// value that way keeps it, and the computed value is dropped.
				if (isInitiable()) {
					// Cleared before set so that an immutable holder counts as unassigned and
					// isAssignable lets the computed value in.
					supplierOpt = McOpt.none();
					set(lazyVal);
				}
				return true;
			}
			catch (Exception e) {
				if (throwErrorException) {
					throw McError.create(e);
				}
				return false;
			}
		}
		return true;
	}

	private boolean isDismissed() {
		return dismissed;
	}

	private void setDismissed(boolean dismissed) {
		this.dismissed = dismissed;
	}

	/**
	 * updateOnce makes the call a no-op when a value is present, and forceUpdate, used by clear,
	 * skips both checks. A successful update drops the pending supplier so a later read cannot
	 * overwrite the assigned value.
	 */
	private MiLazy<T> update(MiOpt<T> aVal, boolean updateOnce, boolean forceUpdate) {
		if (hasValue() && updateOnce && !forceUpdate) {
			return this;
		}
		if (!isAssignable() && !forceUpdate) {
			throw McError.create("The lazy field cannot be updated");
		}
		supplierOpt = McOpt.none();
		val = aVal;
		return this;
	}

	@Override
	public synchronized T get() {
		return getOpt(true).get();
	}

	@Override
	public synchronized T get(MiInitializer<T> aInitializer) {
		Supplier<T> supplier = aInitializer;
		return get(supplier);
	}

	/**
	 * If the holder is already assigned, the given supplier is ignored and the existing value or
	 * pending supplier is used.
	 */
	@Override
	public synchronized T get(Supplier<T> supplier) {
		return setOnce(supplier).get();
	}

	@Override
	public synchronized <E extends Exception>T get(MiInitializerException<T, E> aInitializer) throws E {
		return setOnce(aInitializer).get();
	}

	@Override
	public synchronized boolean isAssigned() {
		if (!hasValue() && !isInitialized()) {
			return false;
		}
		return true;
	}

	@Override
	public synchronized boolean isUnassigned() {
		return !isAssigned();
	}

	/**
	 * Runs a pending supplier as a side effect, so true means the value is now stored; supplier
	 * failures are swallowed and reported as false.
	 */
	@Override
	public synchronized boolean isResolvable() {
		if (isAssigned() && initialize(false)) {
			return true;
		}
		return false;
	}

	/**
	 * An immutable holder becomes unassignable as soon as it has a value or a pending supplier,
	 * and after clear has dismissed it.
	 */
	@Override
	public synchronized boolean isAssignable() {
		if ((!isMutable() && !isUnassigned()) || isDismissed()) {
			return false;
		}
		return true;
	}

	/**
	 * Not synchronized; it reads only the volatile val.
	 */
	@Override
	public boolean hasValue() {
		return val.isDefined();
	}

	@Override
	public synchronized MiLazy<T> set(T aVal) {
		if (aVal == null) {
			throw McError.create("Value of lazy-instance cannot be null");
		}
		return set(McOpt.opt(aVal));
	}

	@Override
	public synchronized MiLazy<T> set(MiOpt<T> aVal) {
		return update(aVal, false, false);
	}

	@Override
	public synchronized MiLazy<T> setOnce(T aVal) {
		if (aVal == null) {
			throw McError.create("Value of lazy-instance cannot be null");
		}
		return setOnce(McOpt.opt(aVal));
	}

	@Override
	public synchronized MiLazy<T> setOnce(MiOpt<T> aVal) {
		if (isUnassigned()) {
			update(aVal, true, false);
		}
		return this;
	}

	@Override
	public synchronized MiLazy<T> setOnce(MiInitializer<T> aInitializer) {
		Supplier<T> supplier = aInitializer;
		return setOnce(supplier);
	}

	/**
	 * Stores the supplier without running it; the value is computed on the first get, getOpt or
	 * isResolvable.
	 */
	@Override
	public synchronized MiLazy<T> setOnce(Supplier<T> supplier) {
		if (isUnassigned()) {
			set(supplier);
		}
		return this;
	}

	private synchronized void set(Supplier<T> supplier) {
		supplierOpt = McOpt.opt(supplier);
		orgSupplierOpt = McOpt.opt(supplier);
	}

	/**
	 * Unlike the Supplier overloads, this runs the initializer at once; its checked exception
	 * propagates with nothing stored, and a null result is rejected by setOnce(T).
	 */
	@Override
	public synchronized <E extends Exception>MiLazy<T> setOnce(MiInitializerException<T, E> aInitializer) throws E {
		if (isUnassigned()) {
			T lazyVal = aInitializer.initialize();
			setOnce(lazyVal);
		}
		return this;
	}

	/**
	 * Forced, so even an immutable holder with a value is emptied; an immutable holder is then
	 * dismissed and set or setOnce with a value throw until reinitialize. orgSupplierOpt is left
	 * in place.
	 */
	@Override
	public synchronized MiLazy<T> clear() {
		MiLazy<T> update = update(McOpt.none(), false, true);
		setDismissed(!isMutable());
		return update;
	}

	/**
	 * Does nothing unless a supplier was ever given. Example: a holder from immutable(supplier)
	 * that was read once holds the result; reinitialize empties it, lifts the dismissal and
	 * restores the original supplier, so the next get runs the supplier again.
	 */
	@Override
	public synchronized MiLazy<T> reinitialize() {
		if (wasInitialized()) {
			clear();
			setDismissed(false);
			set(orgSupplierOpt.get());
		}
		return this;
	}

	private boolean wasInitialized() {
		return orgSupplierOpt.isDefined();
	}

	/**
	 * Resolves the value through get, so it may run a pending supplier.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		T thisVal = get();
		result = prime * result + ((thisVal == null) ? 0 : thisVal.hashCode());
		return result;
	}

	/**
	 * Reads both holders through getOpt, which runs any pending supplier on either side before the
	 * options are compared.
	 */
	@Override
	@Deprecated
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		@SuppressWarnings("rawtypes")
		McLazy other = (McLazy) obj;
		MiOpt<T> thisVal = getOpt();
		@SuppressWarnings("unchecked")
		MiOpt<Object> otherT = other.getOpt();
		if (thisVal == null) {
			if (otherT != null)
				return false;
		}
		else if (!thisVal.equals(otherT))
			return false;
		return true;
	}

	/**
	 * Delegates to equals, so only another McLazy can compare equal.
	 */
	@Override
	public boolean equalsTS(MiLazyInspector<T> that) {
		boolean equals = this.equals(that);
		return equals;
	}

	/**
	 * Reports the pending supplier instead of running it, so printing never triggers
	 * initialization.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
				.append("McLazy [")
				.append("val=").append(val.getElse(null))
				.append(", isMutable=").append(isMutable())
				.append(", initialize=").append(supplierOpt.getElse(null))
				.append("]")
				.toString();
	}

	/**
	 * Acts only when a value is present; a supplier not yet run stays pending. The value must be
	 * AutoCloseable first, then the holder must be closeable. clear runs before close, so the
	 * holder is empty even if closing the value throws, and an immutable holder ends dismissed.
	 */
	@Override
	public synchronized void close() throws Exception {
		if (hasValue()) {
			T instance = get();
			MiOpt<AutoCloseable> closableOpt = McClassUtil.crossCastOpt(AutoCloseable.class, instance);
			if (!closableOpt.isDefined()) {
				throw new McCloseUnsupportedException(new StringBuilder()
						.append("Lazy-instance: '")
						.append(instance.getClass().getName())
						.append("' do not support closing")
						.toString());
			}
			if (!closable) {
				throw new McUncloseableException(new StringBuilder()
						.append("Lazy-version of '")
						.append(instance.getClass().getName())
						.append("' was not initiated as closeable")
						.toString());
			}
			clear();
			closableOpt.get().close();
		}

	}

}
