package com.zalralix.util.logger;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;
import com.zalralix.util.errorhandling.McErrorUtil;
import com.zalralix.util.lazy.McLazy;
import com.zalralix.util.lazy.MiLazy;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.slf4j.helpers.MessageFormatter;

/**
 *
 * Stores log data, typically used to log a particular activity.<br/>
 * <br/>
 * Each entry is stored with a {@link MiLogger.MiLevel} corresponding to its level of verbosity in the log:<br/>
 * <ul>
 * <li>ERROR: used whenever an error occurs
 * <li>INFO: normal level
 * <li>DEBUG: more verbose level that may be used for additional debugging
 * <li>TRACE: maximum verbosity, typically contains raw details like SQL queries etc.
 * </ul>
 * When reading the entries with {@link #entries(MiLogger.MiLevel)}, only entries at the given level or a less verbose
 * level are included. In other words, reading at TRACE level returns everything from ERROR+INFO+DEBUG+TRACE.
 */
public interface MiMonitorLogData<This extends MiMonitorLogData> {
	static final String MESSAGE_KEY = "Message";
	/*-----------------------------------------------------------------------------------
	 * PUBLIC: MISC HELPER CLASSES
	 *-----------------------------------------------------------------------------------*/

	static final String ERROR_KEY = "Error";

	/**
	 * Various modes for measuring time
	 */
	static enum TimeMeasurement {
		/**
		 * Impl starts with DURATION unless a copy takes the mode from its source.
		 */
		DURATION("Duration"),
		ELAPSED("Elapsed");

		final String key;

		private TimeMeasurement(final String key) { this.key = key; }
	}

	/*-----------------------------------------------------------------------------------
	 * PUBLIC: MUTATORS
	 *-----------------------------------------------------------------------------------*/

	/**
	 * Set the log level
	 */
	This level(MiLogger.MiLevel level);

	/**
	 * Sets the audit flag.
	 *
	 * @param status Turns on or off the audit flag
	 * @return this
	 */
	This audit(boolean status);

	/**
	 * Stores the duration specified in milliseconds for an operation.
	 *
	 * @param value value to store
	 * @return this
	 */
	This duration(long value);

	/**
	 * Equivalent to {@link #error(Throwable, String, Object...)} with a null message.
	 *
	 * @param cause the cause
	 * @return this
	 */
	default This error(final Throwable cause) { return error(cause, null); }

	/**
	 * Equivalent to {@link #error(Throwable, String, Object...)} with a null cause.
	 *
	 * @see #error(Throwable, String, Object...)
	 */
	default This error(final String message, final Object... args) { return error(null, message, args); }

	/**
	 * Stores the formatted message, followed by the messages and the class name of the cause, under {@link #ERROR_KEY}
	 * at {@link MiLogger.MiLevel#ERROR} level.<br/>
	 * If a stack trace is to be shown for the cause, the log level is set to {@link MiLogger.MiLevel#ERROR}.
	 *
	 * @param cause the cause of the error (may be null)
	 * @param message the message added at error level (facilitates log analysis)
	 * @param args optional arguments as described by {@link MessageFormatter}
	 * @return this
	 */
	This error(Throwable cause, String message, Object... args);

	/**
	 * Stores data at {@link MiLogger.MiLevel#INFO} level.<br/>
	 *
	 * @param key the key to store data under (if property exists, it is overwritten)
	 * @param value data to store
	 * @return this
	 */
	This info(String key, Object value);

	/**
	 * Stores data at {@link MiLogger.MiLevel#DEBUG} level
	 *
	 * @param key the key to store data under (if property exists, it is overwritten)
	 * @param value data to store
	 * @return this
	 */
	This debug(String key, Object value);

	/**
	 * Stores data at {@link MiLogger.MiLevel#TRACE} level
	 *
	 * @param key the key to store data under (if property exists, it is overwritten)
	 * @param value data to store
	 * @return this
	 */
	This trace(String key, Object value);

	/**
	 * Stores data at given level.
	 *
	 * @param level the level to store under
	 * @param key the key to store it under
	 * @param value the value to store
	 * @return this
	 */
	This set(MiLogger.MiLevel level, String key, Object value);

	/**
	 * Add entries
	 *
	 * @param entries key, value pairs
	 * @return this
	 */
	This set(final Iterable<MiMonitorLogData.Entry> entries);

	/**
	 * Add entries from the given data object
	 *
	 * @param data with key, value pairs
	 * @return this
	 */
	This set(final MiMonitorLogData<?> data);

	/**
	 * Get entry
	 *
	 * @param key key of entry to retrieve
	 * @return entry with given key
	 */
	MiOpt<Entry> get(String key);

	/**
	 * Get data by key
	 *
	 * @param key to retrieve
	 * @return data or {@linkplain MiOpt#none} otherwise
	 */
	default MiOpt<Object> getValue(String key) { return get(key).map(Entry::getValue); }

	/**
	 * Remove data by key
	 *
	 * @param keys keys of the entries to remove
	 * @return this
	 */
	This remove(final String... keys);

	/**
	 * Adds a formatter for values of the given type.
	 *
	 * @param classType type of the values to format
	 * @param formatter formatter to use
	 * @return this
	 */
	<T> This formatter(Class<? extends T> classType, MiFormatters.Formatter<T> formatter);

	/**
	 * Get measurement of time
	 *
	 * @return measurement mode
	 */
	TimeMeasurement measurement();

	/**
	 * Get entries
	 *
	 * @param level most verbose level of the entries to include
	 * @return iterable entries
	 */
	Iterable<Entry> entries(MiLogger.MiLevel level);

	/**
	 * Get all entries
	 *
	 * @return iterable entries
	 */
	default Iterable<MiMonitorLogData.Entry> entries() { return entries(MiLogger.MiLevel.TRACE); }

	/*-----------------------------------------------------------------------------------
	 * PUBLIC: OBSERVERS
	 *-----------------------------------------------------------------------------------*/

	/**
	 * Get id that may be used to identify the entry
	 *
	 * @return id
	 */
	Integer id();

	/**
	 * Get displayable that may be used to identify the entry
	 *
	 * @return displayable name
	 */
	String name();

	/**
	 * Get the associated log level associated with the stored log data
	 *
	 * @return the log level associated with the data
	 */
	MiLogger.MiLevel level();

	/**
	 * Get the audit flag
	 *
	 * @return the audit flag
	 */
	boolean audit();

	/**
	 * Get type based formatter
	 *
	 * @return type based formatter for logging
	 */
	MiFormatters formatters();

	/**
	 * Get recorded time
	 *
	 * @return recorded time in milliseconds
	 */
	long time();

	/**
	 * Get measured duration of the logged action.
	 *
	 * @return current duration since {@link #time()} (or value in {@link #duration(long)}, if set)
	 */
	default long duration() { return System.currentTimeMillis() - time(); }

	/**
	 * The value is wrapped as in set(...), so a Supplier becomes a lazy value.
	 */
	static MiMonitorLogData.Entry entry(final MiLogger.MiLevel level, final String key, final Object data) {
		return new Impl.EntryImpl(level, key, data);
	}

	/*-----------------------------------------------------------------------------------
	 * STATIC FACTORIES
	 *-----------------------------------------------------------------------------------*/

	/**
	 * Creates log data with the given id, name, level and time.
	 */
	static MiMonitorLogData<?> create(final int id, final String name, final MiLogger.MiLevel level, final long time) {
		return new Impl<>(id, name, time, level, null);
	}

	/**
	 * Factory method for lazy value.<br/>
	 * Use in {@link #info(String, Object)}, {@link #debug(String, Object)}, {@link #trace(String, Object)} and
	 * {@link #set(MiLogger.MiLevel, String, Object)} when calculating the value is expensive.
	 * The supplier is called on first access of the value.
	 *
	 * @param supplier of value
	 * @return lazy value that calculates on {@link Value#get()}
	 */
	static Value lazy(Supplier<Object> supplier) { return new Value(supplier); }

	public static final class Value {
		Supplier<?> supplier;
		Object value;

		/**
		 * An existing Value is reused rather than wrapped, so entries built from it share one
		 * cached result.
		 */
		static Value create(Object value) {
			if (value instanceof Value) return (Value) value;
			return new Value(value);
		}

		public Value(Object value) {
			// Any Supplier passed as a value is treated as lazy, not only one made by lazy(). Its
			// result, not the Supplier itself, is what getValue() returns.
			if (value instanceof Supplier) {
				supplier = (Supplier<?>) value;
				this.value = null;
			} else {
				supplier = null;
				this.value = value;
			}
		}

		/**
		 * Runs the supplier at most once. The supplier is dropped after the first call, so even a
		 * null result is kept and never recomputed. Synchronized so that concurrent readers cannot
		 * both call it.
		 */
		synchronized Object get() {
			if (value == null && supplier != null) {
				value = supplier.get();
				supplier = null;
			}
			return value;
		}

		@Override
		public String toString() { return String.format("%s [value=%s, supplier=%s]", getClass().getSimpleName(), value, supplier); }
	}

	/**
	 * Default implementation of the {@link MiMonitorLogData} interface.
	 * Adding a formatter fails with an {@link IllegalStateException} if {@link Impl#formatters()} is not modifiable.
	 */
	public static class Impl<This extends MiMonitorLogData<This>> implements MiMonitorLogData<This>, MiFormatters.Modifiable {
		private static final class EntryImpl implements Entry {
			private final MiLogger.MiLevel level;
			private final String key;
			private final Value value;

			EntryImpl(MiLogger.MiLevel level, String key, Object value) {
				super();
				this.level = level;
				this.key = key;
				this.value = Value.create(value);
			}

			@Override
			public MiLogger.MiLevel getLevel() { return level; }

			@Override
			public String getKey() { return key; }

			@Override
			public Object getValue() { return value.get(); }

			@Override
			public String toString() { return String.format("%s(%s=%s)", level, key, value); }
		}

		final Map<String, Entry> entries;
		private final MiLazy<Integer> systemId = McLazy.immutable();
		private final MiOpt<Integer> id;
		private final String name;
		private final MiOpt<Long> time;
		private final MiFormatters formatters;

		/**
		 * Putting an existing key again replaces the entry but keeps its original position in the
		 * LinkedHashMap order.
		 */
		private void put(String key, Entry entry) { entries.put(key, entry); }

		/**
		 * Entries under the same key are overwritten, and Entry objects are shared, not copied.
		 */
		protected void copyEntriesFrom(final MiMonitorLogData.Impl<?> other) { entries.putAll(other.entries); }

		/**
		 * Copies only the mutable settings. Id, name, time and formatters are final and set by the
		 * constructors.
		 */
		protected void copyFieldsFrom(final MiMonitorLogData.Impl<?> other) {
			timeMeasurement = other.timeMeasurement;
			logLevel = other.logLevel;
			audit = other.audit;
			duration = other.duration;
		}

		protected void copyFrom(final MiMonitorLogData.Impl<?> other) {
			copyEntriesFrom(other);
			copyFieldsFrom(other);
		}

		protected MiOpt<Integer> getId() { return id; }

		/**
		 * An Impl is returned as is, so changes reach the original. Any other implementation is
		 * copied, including its entries at all levels and its current duration() as a fixed value.
		 */
		static MiMonitorLogData.Impl<?> impl(MiMonitorLogData<?> data) {
			if (!(data instanceof MiMonitorLogData.Impl)) {
				final MiLogger.MiLevel level = data.level();
				final MiMonitorLogData.Impl<?> impl = new MiMonitorLogData.Impl<>(data.id(), data.name(), data.time(), level, data.formatters());
				impl.timeMeasurement = data.measurement();
				impl.audit(data.audit());
				impl.duration = McOpt.opt(data.duration());
				for (Entry entry : data.entries()) {
					impl.entries.put(entry.getKey(), entry);
				}
				return impl;
			}
			return (MiMonitorLogData.Impl<?>) data;
		}

		/**
		 * A shallow copy shares the entry map and formatters with data. A deep copy gets its own
		 * map holding the same Entry objects, and so the same lazy values, plus formatters created
		 * from those of data. The id is fixed to data.id(), so the copy keeps the identity-hash
		 * fallback id of the source.
		 */
		Impl(final MiMonitorLogData.Impl<?> data, final boolean deepCopy) {
			if (deepCopy) {
				entries = new LinkedHashMap<>();
				copyEntriesFrom(data);
			} else {
				entries = data.entries;
			}
			id = McOpt.opt(data.id());
			name = data.name;
			time = data.time;
			formatters = deepCopy ? MiFormatters.create(data.formatters) : data.formatters;
			copyFieldsFrom(data);
		}

		/**
		 * A null time makes time() follow the current clock.
		 */
		Impl(final Integer id, final String name, final Long time, MiLogger.MiLevel logLevel, MiFormatters parent) {
			entries = new LinkedHashMap<>();
			this.id = McOpt.opt(id);
			this.name = name;
			this.time = McOpt.opt(time);
			this.logLevel = logLevel;
			audit = false;
			duration = McOpt.none();
			formatters = MiFormatters.create(parent);
		}

		void clear() { entries.clear(); }

		@Override
		public <T> MiOpt<MiFormatters.Formatter<? super T>> getFormatter(Class<T> classType) { return formatters.getFormatter(classType); }

		/*-----------------------------------------------------------------------------------
		 * PROTECTED: MUTATORS
		 *-----------------------------------------------------------------------------------*/
		protected MiMonitorLogData.TimeMeasurement timeMeasurement = MiMonitorLogData.TimeMeasurement.DURATION;
		private MiLogger.MiLevel logLevel;
		private boolean audit;
		private MiOpt<Long> duration;

		@Override
		public This level(MiLogger.MiLevel level) {
			logLevel = level;
			return self();
		}

		@Override
		public This audit(boolean status) {
			audit = status;
			return self();
		}

		@Override
		public This duration(long value) {
			duration = McOpt.opt(value);
			return self();
		}

		/**
		 * Message "Load {}" with argument "x" and a cause whose messages are "timeout" gives "Load
		 * x: timeout (java.io.IOException)". A null or empty message leaves only the cause part.
		 * The text replaces any earlier ERROR_KEY entry.
		 */
		@Override
		public This error(final Throwable cause, final String message, Object... args) {
			StringBuilder msg = new StringBuilder();
			if (message != null && !message.isEmpty()) {
				msg.append(MessageFormatter.arrayFormat(message, args).getMessage());
			}
			if (cause != null) {
				// messages of the cause are only appended if not already part of the message
				String eMsg = McErrorUtil.getAllMessagesFrom(cause);
				// Skipping contained text avoids repeating what the caller copied from the cause.
				// For example, "Load failed: timeout" stays as it is apart from the appended class
				// name.
				if (eMsg != null && !eMsg.isEmpty() && !msg.toString().contains(eMsg)) {
					if (msg.length() > 0) msg.append(": ");
					msg.append(eMsg);
				}
				msg.append(" (").append(cause.getClass().getName()).append(")");
			}
			set(MiLogger.MiLevel.ERROR, ERROR_KEY, msg);

			// Sets the level to ERROR outright rather than raising it.
			if (McErrorUtil.showStackTraceFor(cause)) {
				level(MiLogger.MiLevel.ERROR);
			}
			return self();
		}

		@Override
		public This info(String key, Object value) {
			set(MiLogger.MiLevel.INFO, key, value);
			return self();
		}

		@Override
		public This debug(String key, Object value) {
			set(MiLogger.MiLevel.DEBUG, key, value);
			return self();
		}

		@Override
		public This trace(String key, Object value) {
			set(MiLogger.MiLevel.TRACE, key, value);
			return self();
		}

		@Override
		public This set(MiLogger.MiLevel level, String key, final Object value) {
			put(key, new EntryImpl(level, key, value));
			return self();
		}

		@Override
		public This set(Iterable<Entry> newEntries) {
			for (Entry entry : newEntries) {
				put(entry.getKey(), entry);
			}
			return self();
		}

		@Override
		public This set(MiMonitorLogData<?> data) {
			for (Entry entry : data.entries()) {
				put(entry.getKey(), entry);
			}
			return self();
		}

		@Override
		public MiOpt<Entry> get(String key) { return McOpt.opt(entries.get(key)); }

		@Override
		public This remove(final String... keys) {
			for (String key : keys) { entries.remove(key); }
			return self();
		}

		@Override
		public <T> This formatter(final Class<? extends T> classType, final MiFormatters.Formatter<T> formatter) {
			// Only formatters that implement MiFormatters.Modifiable accept additions; any other
			// kind makes this throw.
			if (formatters instanceof MiFormatters.Modifiable) {
				((MiFormatters.Modifiable) formatters).addFormatter(classType, formatter);
				return self();
			}
			throw new IllegalStateException(String.format("Cannot add formatter (%s -> %s) to: %s", classType, formatter, formatters));
		}

		@Override
		public <T> void addFormatter(Class<T> classType, MiFormatters.Formatter<? super T> formatter) {
			// Delegates to formatter(...), so this Impl as a Modifiable follows the same rule and
			// throws when its formatters are not modifiable.
			formatter(classType, formatter);
		}

		@Override
		public MiMonitorLogData.TimeMeasurement measurement() { return timeMeasurement; }

		@Override
		public Iterable<MiMonitorLogData.Entry> entries(MiLogger.MiLevel level) {
			// Returns a live, filtered view in insertion order, and each iterator() starts over.
			// Entries pass when level.enables(their level). For example, entries(INFO) yields
			// INFO, WARN and ERROR entries and skips DEBUG and TRACE. Changing the map while
			// iterating makes the LinkedHashMap iterator fail.
			return () -> (new Iterator<Entry>() {
				final private Iterator<Entry> it = entries.values().iterator();
				private Entry next;

				@Override
				public boolean hasNext() {
					// Prefetches one matching entry into next, so repeated hasNext() calls do not
					// advance.
					while (next == null && it.hasNext()) {
						next = it.next();
						if (!level.enables(next.getLevel())) {
							next = null;
						}
					}
					if (next != null) {
						return true;
					}
					return false;
				}

				@Override
				public Entry next() {
					if (next != null || hasNext()) {
						final Entry entry = next;
						next = null;
						return entry;
					} else {
						throw new NoSuchElementException();
					}
				}
			});
		}

		@Override
		public Integer id() { return id.getElseSupply(() -> systemId.get(() -> System.identityHashCode(MiMonitorLogData.Impl.this))); }

		@Override
		public String name() { return name; }

		@Override
		public MiLogger.MiLevel level() { return McOpt.opt(logLevel).get(); }

		@Override
		public boolean audit() { return audit; }

		@Override
		public MiFormatters formatters() { return formatters; }

		/**
		 * Without a stored time the clock is read on every call, so the default duration() comes
		 * out at about zero.
		 */
		@Override
		public long time() { return time.getElse(System.currentTimeMillis()); }

		/**
		 * A duration set through duration(long) wins over the elapsed clock time.
		 */
		@Override
		public long duration() { return duration.getElseSupply(() -> MiMonitorLogData.super.duration()); }

		@Override
		public String toString() {
			// Entry text comes from Value.toString(), so unevaluated lazy values print their
			// supplier and are not computed.
			return String.format("MonitorLogData [id=%d, name='%s', logLevel=%s, audit=%b, time=%s, entries=[%s]]", id(), name, logLevel, audit, time.getElse(null),
					StreamSupport.stream(entries().spliterator(), false).map(Object::toString).collect(Collectors.joining(", ")));
		}

		/**
		 * The unchecked cast holds only when This is the runtime class of this object.
		 */
		@SuppressWarnings("unchecked")
		private This self() { return (This) this; }

	}

	public static interface Entry {
		MiLogger.MiLevel getLevel();

		String getKey();

		Object getValue();
	}

}
