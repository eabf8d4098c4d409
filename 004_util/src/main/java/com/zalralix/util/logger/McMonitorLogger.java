/*
 * Writes monitor log lines as tab-separated key="value" fields for named entries, whose enter,
 * message and exit events go through a factory chosen from the current monitor settings. Each
 * thread keeps a set of open stacked entry ids, which gives LogDepth and ParentEntryIds, and a
 * stack of Ctrl objects that override the level and formatters; the MDC and context Ctrls swap
 * thread state and restore it on close. Settings are re-read when system properties change, and
 * this can replace the factory. With a positive minimum time, events wait in a delay queue drained
 * by a background thread, so short entries leave no lines. Registered listeners see every event.
 */
package com.zalralix.util.logger;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiKey;
import com.zalralix.util.MiOpt;
import com.zalralix.util.MiOptional;
import com.zalralix.util.MiText;
import com.zalralix.util.access.McAccessRules;
import com.zalralix.util.access.McListMatcher;
import com.zalralix.util.concurrent.McNamedThreadFactory;
import com.zalralix.util.configuration.McSystemProperty;
import com.zalralix.util.eclipse.MiEclipseId;
import com.zalralix.util.internal.MiKeyBase;
import com.zalralix.util.listener.McSimpleObserved;
import com.zalralix.util.listener.MiSimpleObserved;

import java.io.Closeable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.MDC;
import org.slf4j.helpers.MessageFormatter;

/**
 * McMonitorLogger writes monitor log entries with the measured time of named, nested log entries.
 * <p>
 * Log entries are created with entry(name) or enter(name). They are closed by calling exit() or when they are
 * finalized, whichever comes first. Each log entry includes the ids of its parent entries (ParentEntryIds).
 * </p>
 *
 * <pre>
 * try ( LogEntry logEntry = monitorLogger.enter( "entry-name" ) ) {
 *   ...
 * }
 * </pre>
 *
 * <p>
 * If minimumTime_msec is positive, logging is delayed: the events of entries shorter than minimumTime_msec are
 * discarded, and the exit event is only logged when the entry lasts at least minimumExitTime_msec, is audited or has
 * error level.
 * </p>
 * <p>
 * The MDC keys to include in each log entry and the maximum value length are taken from the monitor settings. Values
 * longer than the maximum length are cropped and "..." is appended.
 * </p>
 */
public final class McMonitorLogger extends MiMonitorLogData.Impl<McMonitorLogger> {

	/**
	 * Output target for every line; its enabled level decides whether a line is written at all.
	 */
	private static final MiLogger logger = McLogger.getLogger(McMonitorLogger.class);

	/**
	 * Per-thread ids of open stacked entries in insertion order, so ParentEntryIds lists outer
	 * entries first. It is synchronized because an entry removes its id from the set it captured,
	 * and exit can run on another thread, for example from finalize.
	 */
	private static final ThreadLocal<Set<Integer>> threadLocalEntryIds = ThreadLocal.withInitial(() -> Collections.synchronizedSet(new LinkedHashSet<>()));

	/**
	 * Base formatters shared by defaultCtrl and every MonitorData.
	 */
	private static final MiFormatters defaultFormatters = createDefaultFormatters();

	/**
	 * The Collection and Map.Entry formatters call ctrlFormat for their elements, so a formatter
	 * pushed later with withFormatters also applies inside collections; elements are joined with
	 * commas.
	 */
	private static MiFormatters createDefaultFormatters() {
		final MiFormatters.Modifiable fmts = MiFormatters.create();
		fmts.addFormatter(MiText.class, MiText::asStringUnlocalized);
		fmts.addFormatter(MiKey.class, MiKeyBase::asString);
		fmts.addFormatter(MiEclipseId.class, MiEclipseId::asString);
		fmts.addFormatter(MiOpt.class, o -> McOpt.safecastTo(o, Object.class).getElse(null));
		fmts.addFormatter(Collection.class, c -> c.stream().map(e -> ctrlFormat(e)).collect(Collectors.joining(",")));
		fmts.addFormatter(Map.Entry.class, e -> String.format("%s->%s", ctrlFormat(e.getKey()), ctrlFormat(e.getValue())));
		fmts.addFormatter(Number.class, null);
		fmts.addFormatter(Object[].class, Arrays::toString);
		return fmts;
	}

	/**
	 * Formats through the calling thread's top Ctrl, or through defaultCtrl when none is stacked.
	 */
	private static String ctrlFormat(final Object o) {
		return getCtrl().format(o);
	}

	/**
	 * Per-thread Ctrl stack: a CtrlImpl pushes itself when constructed and removes itself on
	 * close.
	 */
	private static final ThreadLocal<Stack<Ctrl>> ctrls = ThreadLocal.withInitial(() -> new Stack<>());
	private static final Ctrl defaultCtrl = new CtrlBase(McMonitorLogger.defaultFormatters);

	/**
	 * Falls back to defaultCtrl, whose level is INFO, when nothing is stacked on this thread.
	 */
	private static Ctrl getCtrl() {
		if (ctrls.get().isEmpty()) {
			return defaultCtrl;
		}
		return ctrls.get().peek();
	}

	/**
	 * Either branch creates a CtrlImpl that pushes itself, so callers must close the result. With
	 * an empty stack it carries this logger's own level. Otherwise it has a null level and defers
	 * to the current top, so a surrounding withLevel(DEBUG) wins over the instance level.
	 */
	private Ctrl getInstanceCtrl() {
		if (ctrls.get().isEmpty()) {
			return withLevel(super.level());
		}
		return new CtrlImpl(getCtrl());
	}

	/**
	 * close is redeclared without a throws clause, so try-with-resources blocks on a Ctrl need no
	 * catch.
	 */
	public interface Ctrl extends MiFormatters, AutoCloseable {

		@Override
		void close(); // Do not throw exceptions...

		/**
		 * Get logger level.
		 *
		 * @return logger level
		 */
		MiLogger.MiLevel getLevel();

	}

	/**
	 * Level is fixed at INFO and close does nothing. The no-arg constructor takes the current top
	 * Ctrl as its formatter source, which is how CtrlMDC and CtrlContext format values.
	 */
	private static class CtrlBase extends MiFormatters.Impl implements Ctrl {

		protected CtrlBase() {
			super(getCtrl());
		}

		protected CtrlBase(final MiFormatters formatters) {
			super(formatters);
		}

		@Override
		public MiLogger.MiLevel getLevel() {
			return MiLogger.MiLevel.INFO;
		}

		@Override
		public void close() {}
	}

	private static final class CtrlImpl extends CtrlBase {

		/**
		 * Initialized before the constructor body pushes this instance, so parent is the previous
		 * top and never this object itself.
		 */
		private final Ctrl parent = getCtrl();
		private final MiLogger.MiLevel level;

		CtrlImpl(final MiLogger.MiLevel level, final MiFormatters formatters) {
			// A null formatters argument means the current top Ctrl supplies formatting; this is
			// evaluated before the push.
			super(McOpt.opt(formatters).getElseSupply(McMonitorLogger::getCtrl));
			this.level = level;
			ctrls.get().push(this);
		}

		CtrlImpl(final MiLogger.MiLevel level) {
			this(level, null);
		}

		CtrlImpl(final MiFormatters formatters) {
			this(null, formatters);
		}

		@Override
		public MiLogger.MiLevel getLevel() {
			// A null level walks up the parent chain until a Ctrl with a level is found, ending at
			// a CtrlBase that answers INFO.
			if (this.level != null) {
				return this.level;
			}
			return this.parent.getLevel();
		}

		@Override
		public void close() {
			// Removes this instance from the stack instead of popping, so closing Ctrls out of
			// order does not drop another thread-local Ctrl.
			ctrls.get().remove(this);
		}
	}

	/**
	 * Sets one MDC key for the lifetime of the Ctrl and puts back the previous value on close. It
	 * is not pushed on the Ctrl stack.
	 */
	private static final class CtrlMDC extends CtrlBase {

		private final String key;

		private final String oldVal;

		CtrlMDC(final String key, final Object val) {
			this.key = key;
			// The prior value is read before the change so close can restore it.
			this.oldVal = MDC.get(key);
			// A null value or an undefined MiOptional removes the key; any other value is stored
			// as text from the current formatters.
			if (isDefined(val)) {
				MDC.put(key, format(val));
			}
			else {
				MDC.remove(key);
			}
		}

		@Override
		public void close() {
			// When there was no previous value the key is removed, so the key is left as it was
			// before the Ctrl was created.
			if (this.oldVal != null) {
				MDC.put(this.key, this.oldVal);
			}
			else {
				MDC.remove(this.key);
			}
		}

		private static boolean isDefined(final Object val) {
			final boolean undefined = val == null
					|| val instanceof MiOptional && ((MiOptional) val).isDefined() == false;
			return !undefined;
		}

	}

	/**
	 * Snapshot of a thread's open entry ids and MDC map, meant to be applied on another thread
	 * through withContext.
	 */
	public interface ThreadContext {

		/**
		 * @return parent entry ids
		 */
		Set<Integer> getParentEntryIds();

		/**
		 *
		 * @return mapped diagnostic contexts
		 */
		Map<String, String> getMDCContextMap();

	}

	private static final class ThreadContextImpl implements ThreadContext {

		private static final Map<String, String> EMPTY_MDC_CONTEXT_MAP = Collections.emptyMap();

		private final Set<Integer> parentEntryIds = new LinkedHashSet<>();

		private final Map<String, String> mdcContextMap;

		ThreadContextImpl() {
			// Copies the ids into its own set, so entries opened or closed later on the source
			// thread do not change the snapshot.
			this.parentEntryIds.addAll(threadLocalEntryIds.get());
			// MDC may return null for an empty context; an empty map is stored instead, so
			// getMDCContextMap never returns null.
			this.mdcContextMap = McOpt.opt(MDC.getCopyOfContextMap()).getElse(EMPTY_MDC_CONTEXT_MAP);
		}

		@Override
		public Set<Integer> getParentEntryIds() {
			return this.parentEntryIds;
		}

		@Override
		public Map<String, String> getMDCContextMap() {
			return this.mdcContextMap;
		}

		@Override
		public String toString() {
			return new StringBuilder("ThreadContext ")
					.append(this.parentEntryIds)
					.toString();
		}
	}

	private static final class CtrlContext extends CtrlBase {

		/**
		 * Captured during field initialization, before the constructor applies the new context, so
		 * close restores the thread's ids and MDC as they were. The restored id set is the thread's
		 * own set, so entries stacked before this Ctrl still remove their ids from it.
		 */
		private final Set<Integer> oldEntryIds = threadLocalEntryIds.get();
		/**
		 * Snapshot of the thread's ids and MDC, taken before the constructor applies the new
		 * context.
		 */
		private final ThreadContext oldContext = new ThreadContextImpl();

		private void applyContext(final ThreadContext context) {
			// A copy of the context's set becomes this thread's id set. Stacked entries entered while
			// it is applied are added to and removed from that copy.
			threadLocalEntryIds.set(Collections.synchronizedSet(new LinkedHashSet<>(context.getParentEntryIds())));
			// Replaces the whole MDC map, so keys set on this thread and absent from the context
			// are gone until close.
			MDC.setContextMap(context.getMDCContextMap());
		}

		CtrlContext(final ThreadContext context) {
			applyContext(context);
		}

		@Override
		public void close() {
			// applyContext is still needed to restore the MDC map; the next line then swaps the
			// copied id set for the original set object.
			applyContext(this.oldContext);
			threadLocalEntryIds.set(this.oldEntryIds);
		}
	}

	public static final String PRINCIPAL_NAME = "PrincipalName";

	public static final String CONTEXT_ID = "ContextId";

	public static final String REQUEST_ID = "RequestId";

	/**
	 * ENTRY_ID and PARENT_ENTRY_IDS name fields written on every line of a log entry.
	 */
	public static final String ENTRY_ID = "EntryId";

	public static final String PARENT_ENTRY_IDS = "ParentEntryIds";

	public static final String CLIENT = "Client";

	public static final String CONNECTION = "Connection";

	/**
	 * Every method has an empty default, so listeners override only the events they need.
	 */
	public interface LogEntryListener {
		default void enter(final LogEntry logEntry) {/* do nothing, override if you're interested */}

		default void message(final LogEntry logEntry, final String message) {/* do nothing, override if you're interested */}

		default void exit(final LogEntry logEntry) {/* do nothing, override if you're interested */}
	}

	/**
	 * Single registry mapping each listener to its failure count.
	 */
	private enum LogEntryListeners {
		INSTANCE;

		private final Map<LogEntryListener, AtomicLong> map = new ConcurrentHashMap<>();
		private static final long MAX_FAILURE_COUNT = 100L;

		void addListener(final LogEntryListener listener) {
			// computeIfAbsent keeps an existing listener's count, so adding a listener twice has
			// no effect. Removing a listener and adding it again starts it from zero.
			this.map.computeIfAbsent(listener, l -> new AtomicLong());
		}

		boolean removeListener(final LogEntryListener listener) {
			if (this.map.remove(listener) != null) {
				return true;
			}
			return false;
		}

		/**
		 * Used by isEnabled: when any listener is registered, entries are created even if the
		 * logger level would skip them.
		 */
		boolean isObserved() {
			return !this.map.isEmpty();
		}

		void fireEnter(final LogEntry logEntry) {
			fireEvent(logEntry, (e, l) -> l.enter(e));
		}

		void fireMessage(final LogEntry logEntry, final String message) {
			fireEvent(logEntry, (e, l) -> l.message(e, message));
		}

		void fireExit(final LogEntry logEntry) {
			fireEvent(logEntry, (e, l) -> l.exit(e));
		}

		/**
		 * Listeners run on the calling thread, and their exceptions never reach the caller. Each
		 * throwable raises the count; once it reaches 100 the listener is skipped for good. For
		 * example, the 100th failure logs the error, then the info line, and later events bypass
		 * that listener.
		 */
		private void fireEvent(final LogEntry logEntry, final BiConsumer<LogEntry, LogEntryListener> consumer) {
			this.map.entrySet().forEach(listenerEntry -> {
				if (listenerEntry.getValue().get() < MAX_FAILURE_COUNT) {
					try {
						consumer.accept(logEntry, listenerEntry.getKey());
					}
					catch (final Throwable cause) {
						final long failureCount = listenerEntry.getValue().incrementAndGet();
						logger.error("LogEntryListener event failed ({}/{}) for {} on {}", failureCount, MAX_FAILURE_COUNT, listenerEntry.getKey(), logEntry, cause);
						if (failureCount >= MAX_FAILURE_COUNT) {
							logger.info("LogEntryListener {} has exceeded the permitted failure count.", listenerEntry);
						}
					}
				}
			});
		}
	}

	public static void addLogEntryListener(final LogEntryListener listener) {
		LogEntryListeners.INSTANCE.addListener(listener);
	}

	public static boolean removeLogEntryListener(final LogEntryListener listener) {
		return LogEntryListeners.INSTANCE.removeListener(listener);
	}

	/**
	 * Listeners are notified through fireChanged after each real settings change.
	 */
	public static void addMonitorSettingsListener(final MiSimpleObserved.MiListener listener) {
		settings.addListener(listener);
	}

	public static McMonitorSettings getMonitorSettings() {
		return settings.monitorSettings.get();
	}

	/**
	 * Create Ctrl instance for logger level.
	 * <p>
	 * The Ctrl instance removes itself from current Ctrl stacked instances when closed.
	 *
	 * @param level
	 * @return Ctrl instance of given level
	 */
	public static Ctrl withLevel(final MiLogger.MiLevel level) {
		// The returned Ctrl is already on top of this thread's stack; close it, usually in
		// try-with-resources, or it stays in effect.
		return new CtrlImpl(level);
	}

	/**
	 * Create Ctrl instance for stacked formatters.
	 * <p>
	 * The Ctrl instance removes itself from current Ctrl stacked instances when closed.
	 *
	 * @param formatters
	 * @return Ctrl instance of given formatters
	 */
	public static Ctrl withFormatters(final MiFormatters formatters) {
		return new CtrlImpl(formatters);
	}

	/**
	 * Create Ctrl instance for stacked MDC extension.
	 *
	 * @param key of the MDC context data
	 * @param val of the MDC context data
	 * @return Ctrl instance of given MDC value
	 */
	public static Ctrl withMDC(final String key, final Object val) {
		// The MDC value is formatted with the formatters in effect when this is called.
		return new CtrlMDC(key, val);
	}

	/**
	 * Create Ctrl instance for stacked thread context.
	 *
	 * @param context
	 * @return Ctrl instance of given thread context
	 */
	public static Ctrl withContext(final ThreadContext context) {
		return new CtrlContext(context);
	}

	/**
	 * Construct thread context instance
	 * <p>
	 * The thread context is a copy of the current parent entry ids and MDC context map, which can be applied to
	 * another thread with withContext(context).
	 *
	 * @return thread context details.
	 */
	public static ThreadContext getThreadContext() {
		// Use with withContext on a worker thread so its entries list this thread's open entries
		// as parents.
		return new ThreadContextImpl();
	}

	/**
	 * Starts from data(): no id, name "MonitorLogger", the current time and the current Ctrl
	 * level.
	 */
	public McMonitorLogger() {
		super(data(), false);
	}

	public McMonitorLogger(final MonitorData data) {
		super(data, true);
	}

	@Override
	public MiLogger.MiLevel level() {
		// Example: with no Ctrl stacked and an instance level of DEBUG, a CtrlImpl with DEBUG is
		// pushed, read and removed, so DEBUG is returned.
		try (Ctrl ctrl = getInstanceCtrl()) {
			return ctrl.getLevel();
		}
	}

	public static final class MonitorData extends MiMonitorLogData.Impl<MonitorData> {

		MonitorData(final Integer id, final String name, final long time) {
			// The level is taken from the Ctrl in effect on the constructing thread.
			super(id, name, time, getCtrl().getLevel(), defaultFormatters);
		}

		public MonitorData measure(final MiMonitorLogData.TimeMeasurement value) {
			this.timeMeasurement = value;
			return this;
		}
	}

	public static MonitorData data() {
		return new MonitorData(null, "MonitorLogger", System.currentTimeMillis());
	}

	public static MonitorData data(final int id, final String name, final long time) {
		return new MonitorData(id, name, time);
	}

	/**
	 * Counts the open stacked entries on this thread, or those of an applied ThreadContext;
	 * non-stacked entries are never added.
	 */
	public static int logDepth() {
		return threadLocalEntryIds.get().size();
	}

	public interface LogEntry extends MiMonitorLogData<LogEntry>, AutoCloseable {

		boolean isEnabled();

		boolean isStacked();

		void measure(MiMonitorLogData.TimeMeasurement timeMeasurement);

		void message(String message);

		/**
		 * Close the log entry.
		 * <p>
		 * Log entry is closed automatically when finalized (using finalize method).
		 */
		void exit();

		/**
		 * Lets try-with-resources end the entry through exit.
		 */
		@Override
		default void close() {
			exit();
		}
	}

	public interface LogEntryBuilder extends MiMonitorLogData<LogEntryBuilder> {

		boolean isEnabled();

		@Override
		LogEntryBuilder level(MiLogger.MiLevel level);

		LogEntryBuilder measure(MiMonitorLogData.TimeMeasurement value);

		LogEntryBuilder stacked(boolean stacked);

		/**
		 * Create enabled log entry and log enter event if it is enabled.
		 *
		 * @return log entry
		 */
		LogEntry enter();

		/**
		 * Create enabled log entry without log enter event
		 *
		 * @return log entry
		 */
		LogEntry create();
	}

	private final class BuilderImpl extends MiMonitorLogData.Impl<LogEntryBuilder> implements LogEntryBuilder {

		/**
		 * Entries are stacked by default, so they add their id to the thread's set and become
		 * parents of nested entries.
		 */
		private boolean stacked = true;

		BuilderImpl(final String name) {
			// copyFrom may change the level, so the logger's effective level, which includes any
			// stacked Ctrl level, is applied again afterwards.
			super(null, name, null, McMonitorLogger.this.level(), McMonitorLogger.this);
			copyFrom(McMonitorLogger.this);
			level(McMonitorLogger.this.level());
		}

		BuilderImpl(final MiMonitorLogData<?> data) {
			// Takes its level and formatters from the given data, not from this logger.
			super(impl(data), false); // do not inherit level and formatters, use entry instead...
		}

		@Override
		public boolean isEnabled() {
			return McMonitorLogger.isEnabled(this);
		}

		@Override
		public LogEntryBuilder measure(final MiMonitorLogData.TimeMeasurement value) {
			this.timeMeasurement = value;
			return this;
		}

		@Override
		public LogEntryBuilder stacked(final boolean value) {
			this.stacked = value;
			return this;
		}

		@Override
		public LogEntry enter() {
			return createLogEntry(this, this.stacked, true);
		}

		@Override
		public LogEntry create() {
			return createLogEntry(this, this.stacked, false);
		}
	}

	/**
	 * Create a log entry builder given a name.
	 *
	 * @param name
	 * @return McLogEntry builder instance
	 */
	public LogEntryBuilder entry(final String name) {
		// Nothing is created or logged until enter or create is called on the builder.
		return new BuilderImpl(name);
	}

	/**
	 * Create and enter enabled log entry given a name.
	 * <p>
	 * Log enter event is logged automatically for new enabled log entry.
	 *
	 * @param name
	 * @return McLogEntry instance
	 */
	public LogEntry enter(final String name) {
		return entry(name).enter();
	}

	/**
	 * Create a log entry builder given monitor log data.
	 *
	 * @param data
	 * @return McLogEntry builder instance
	 */
	public LogEntryBuilder entry(final MiMonitorLogData<?> data) {
		return new BuilderImpl(data);
	}

	/**
	 * Create and enter enabled log entry given monitor log builder.
	 * <p>
	 * Log enter event is logged automatically for new enabled log entry.
	 *
	 * @param data
	 * @return McLogEntry instance
	 */
	public LogEntry enter(final MiMonitorLogData<?> data) {
		// Uses the data directly, always stacked, and logs the Enter event if enabled.
		return createLogEntry(data, true, true);
	}

	/**
	 * Create and exit enabled log entry given monitor log builder.
	 * <p>
	 * Log exit event is logged automatically for a new enabled log entry.
	 *
	 * @param data
	 */
	public void exit(final MiMonitorLogData<?> data) {
		// Produces a single Exit event. Under the delayed factory it is queued only when the
		// duration reaches minimumExitTime, or the entry is audited or at error level.
		createLogEntry(data, true, false).exit();
	}

	@Override
	public <T> MiOpt<MiFormatters.Formatter<? super T>> getFormatter(final Class<T> classType) {
		// Formatters set on this logger win; otherwise the thread's top Ctrl decides.
		MiOpt<MiFormatters.Formatter<? super T>> formatter = super.getFormatter(classType);
		if (formatter.isNone()) {
			formatter = getCtrl().getFormatter(classType);
		}
		return formatter;
	}

	/**
	 * The factory is null while monitoring is disabled, which yields DISABLED. Names matching the
	 * audit list are marked before entering, so the Enter line and the delayed exit rule already
	 * see the audit flag.
	 */
	private static LogEntry createLogEntry(final MiMonitorLogData<?> data, final boolean stacked, final boolean log) {
		final LogEntryFactory factory = settings.getLogEntryFactory();
		if (factory != null && isEnabled(data)) {
			final EntryImpl entry = factory.create(data, stacked);
			if (settings.getAuditList().matches(entry.name(), false)) {
				entry.audit(true);
			}
			entry.enter(log);
			return entry;
		}
		return DisabledEntry.DISABLED;
	}

	/**
	 * Write internal monitor log entries using same log format.
	 *
	 * @param level
	 * @param message
	 * @param args
	 */
	private static void writeLogEntry(final MiLogger.MiLevel level, final String message, final Object... args) {
		// The event type is the level name with one capital letter, for example WARN gives "Warn".
		// The message uses SLF4J {} placeholders.
		String event = StringUtils.capitalize(level.toString().toLowerCase());
		writeLogEntry(
				logDepth(),
				event,
				Thread.currentThread().getName(),
				data().level(level).info("Message", MessageFormatter.arrayFormat(message, args).getMessage()));
	}

	/**
	 * The data's level only decides whether the logger is enabled. The line is written at the
	 * logger's own level, so an ERROR entry under an INFO logger is written at INFO. Failures are
	 * logged rather than thrown, so monitoring never breaks the caller.
	 */
	private static void writeLogEntry(final int logDepth, final String event, final String threadName, final MiMonitorLogData<?> data) {
		try {
			if (logger.isEnabled(data.level())) {
				final MiLogger.MiLevel logLevel = logger.getLevel(); // use log level especially if log level is configured to higher level
				logger.log(logLevel, format(logLevel, logDepth, event, threadName, data));
			}
		}
		catch (final Throwable e) {
			logger.error(String.format("Monitor log event failed for log entry '%s': %s", data.name(), event), e);
		}
	}

	/**
	 * Fixed field order: Time, LogDepth, the measurement key with the duration, Thread, Level,
	 * Type, Name, EntryId, an optional Audit, then the data's entries for the logger level. Time
	 * is start plus duration: a start of 1000 ms and a duration of 250 ms gives 1250 ms.
	 */
	private static String format(final MiLogger.MiLevel logLevel, final long logDepth, final String event, final String threadName, final MiMonitorLogData<?> data) throws Exception {
		final StringBuilder buffer = new StringBuilder();

		final long duration = data.duration();
		logEntry(buffer, "Time", formatDateTime(data.time()+duration));
		logEntry(buffer, "LogDepth", logDepth);
		logEntry(buffer, data.measurement().key, duration);
		logEntry(buffer, "Thread", threadName);
		logEntry(buffer, "Level", data.level());
		logEntry(buffer, "Type", event);
		logEntry(buffer, "Name", data.name());
		logEntry(buffer, ENTRY_ID, data.id());
		if (data.audit()) {
			logEntry(buffer, "Audit", true);
		}
		logEntries(buffer, logLevel, data);
		return buffer.toString();
	}

	private static String formatDateTime(final long epoch_ms) {
		return settings.getTimeFormat().format(new Date(epoch_ms));
	}

	private static void logEntries(final StringBuilder buffer, final MiLogger.MiLevel level, final MiMonitorLogData<?> data) {
		final MiFormatters formatters = data.formatters();
		// Each value passes through the data's formatters before it is turned into a string and
		// cropped.
		data.entries(level).forEach(e -> logEntry(buffer, e.getKey(), formatters.format(e.getValue())));
	}

	/**
	 * Fields are separated by tabs, and each takes the form key="escaped value"; a null value
	 * prints as "null".
	 */
	private static final void logEntry(final StringBuilder buffer, final String key, final Object value) {
		if (buffer.length() > 0) {
			buffer.append('\t');
		}
		buffer.append(key).append("=\"");
		logValue(buffer, getStringValue(value, settings.getMaxLength()));
		buffer.append('"');
	}

	/**
	 * A negative maxLength disables cropping. With maxLength 5, "abcdefgh" becomes "abcde...";
	 * with 0, any non-empty value becomes "...".
	 */
	private static String getStringValue(final Object value, final int maxLength) {
		String stringValue = String.valueOf(value);
		if (maxLength >= 0 && maxLength < stringValue.length()) {
			stringValue = new StringBuilder(String.valueOf(stringValue.substring(0, maxLength)))
					.append("...")
					.toString();
		}
		return stringValue;
	}

	// Escape line breaks, quotes and equal signs in values with a backslash
	private static void logValue(final StringBuilder buffer, final String value) {
		// Example: a"b=c followed by a newline becomes a\"b\=c\n, so each line keeps one record
		// and values stay parseable.
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '\n' :
			case '\r' :
				// Falls through so the letter replacing a line break also gets the backslash.
				ch = ch == '\r' ? 'r' : 'n';
			case '=' :
			case '"' :
				buffer.append('\\');
			}
			buffer.append(ch);
		}
	}

	/**
	 * close does nothing by default; the delayed factory overrides it to stop its threads.
	 */
	private interface LogEntryFactory extends Closeable {

		EntryImpl create(MiMonitorLogData<?> data, boolean stacked);

		@Override
		default void close() {}

	}

	private static class EntryImpl extends MiMonitorLogData.Impl<LogEntry> implements LogEntry {

		/**
		 * Its constructor logs that it was created; it builds one entry that writes each event
		 * immediately.
		 */
		static final class Factory implements LogEntryFactory {
			Factory() {
				writeLogEntry(MiLogger.MiLevel.INFO, "LogEntryFactory created");
			}

			@Override
			public EntryImpl create(final MiMonitorLogData<?> data, final boolean stacked) {
				return new EntryImpl(MiMonitorLogData.Impl.impl(data), stacked);
			}
		}

		/**
		 * Ensures exit processing happens once, even when exit and finalize run on different
		 * threads.
		 */
		private final AtomicBoolean done = new AtomicBoolean();

		protected final boolean stacked;
		protected final Set<Integer> threadLocalIds;
		protected final int logDepth;
		protected final String threadName;

		EntryImpl(final MiMonitorLogData.Impl<?> data, final boolean stacked) {
			super(data.getId().getElse(null), data.name(), data.time(), data.level(), data);
			copyFrom(data);
			this.stacked = stacked;
			// Keeps the creating thread's set, so an exit on another thread removes the id from
			// the correct set.
			this.threadLocalIds = threadLocalEntryIds.get();
			// Depth counts the stacked entries open before this one; an outer entry has depth 0.
			this.logDepth = this.threadLocalIds.size();
			this.threadName = Thread.currentThread().getName();
			updateParentEntryIds();
		}

		private void updateParentEntryIds() {
			// Parents are recorded before this id is added, so an entry never lists itself. A
			// non-stacked entry is never added, so nested entries neither list it nor get deeper.
			info(PARENT_ENTRY_IDS, format(this.threadLocalIds));
			if (this.stacked) {
				this.threadLocalIds.add(id());
			}
		}

		private void logEvent(final String event) {
			log(event);
		}

		protected void log(final String event) {
			// MDC values are read at each event, so every line shows the values present at that
			// moment.
			includeMDCkeys();
			writeLogEntry(this.logDepth, event, this.threadName, this);
		}

		protected void includeMDCkeys() {
			// Only configured keys with a non-null MDC value become fields.
			for (final String mdcKey : settings.getMdcKeys()) {
				final String mdcValue = MDC.get(mdcKey);
				if (mdcValue != null) {
					info(mdcKey, mdcValue);
				}
			}
		}

		protected boolean isDone() {
			return this.done.get();
		}

		protected boolean done() {
			// getAndSet returns the previous flag, so only the first caller removes the id and
			// notifies exit listeners; later callers get true.
			final boolean alreadyDone = this.done.getAndSet(true);
			if (!alreadyDone) {
				this.threadLocalIds.remove(id());
				LogEntryListeners.INSTANCE.fireExit(this);
			}
			return alreadyDone;
		}

		void enter(final boolean log) {
			// Listeners see enter even when the Enter line is not logged, as with create().
			LogEntryListeners.INSTANCE.fireEnter(this);
			if (log) {
				logEvent("Enter");
			}
		}

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public boolean isStacked() {
			return this.stacked;
		}

		@Override
		public void measure(final MiMonitorLogData.TimeMeasurement timeMeasurement) {
			this.timeMeasurement = timeMeasurement;
		}

		@Override
		public void message(final String message) {
			// Messages after exit are dropped. Otherwise the text is stored as the Message field
			// and a Message event follows.
			if (!isDone()) {
				LogEntryListeners.INSTANCE.fireMessage(this, message);
				info("Message", message);
				logEvent("Message");
			}
		}

		@Override
		public void exit() {
			// The Exit line is written only by the first exit call.
			if (!done()) {
				logEvent("Exit");
			}
		}

		@Override
		protected void finalize() {
			// An entry never exited is closed here: a warning is logged and it is marked
			// InFinalize. It keeps the creator's thread name, captured in the constructor.
			if (!isDone()) {
				writeLogEntry(MiLogger.MiLevel.WARN, "Finalizing log entry: {}", this);
				info("InFinalize", true);
				exit();
			}
		}
	}

	/**
	 * Queues each event until its start time plus minimumTime. An exit before that closes the
	 * pending events, so short entries leave no lines.
	 */
	private static final class DelayedEntryImpl extends EntryImpl {

		/**
		 * A queued event holding the event type, depth, thread name, due time and the entry's
		 * duration when it was queued.
		 */
		private static final class QueueElem extends MiMonitorLogData.Impl<QueueElem> implements Delayed, Closeable {
			private final String event;
			private final int logDepth;
			private final String threadName;

			private final long targetTime_ms;
			/**
			 * Volatile because closeEntries sets it on the entry's thread while the consumer
			 * thread reads it in log.
			 */
			private volatile boolean closed = false;

			QueueElem(final String event, final int logDepth, final String threadName, final long targetTime_ms, final DelayedEntryImpl entry) {
				super(entry, true); // inherit level and formatters from entry
				this.event = event;
				this.logDepth = logDepth;
				this.threadName = threadName;
				this.targetTime_ms = targetTime_ms;
				duration(entry.duration());
			}

			void log() {
				// Closed events are skipped when due, and an event is never written twice.
				if (!this.closed) {
					writeLogEntry(this.logDepth, this.event, this.threadName, this);
					this.closed = true;
				}
			}

			@Override
			public void close() {
				this.closed = true;
			}

			@Override
			public long getDelay(final TimeUnit unit) {
				final long remaining_ms = this.targetTime_ms - System.currentTimeMillis();
				return unit.convert(remaining_ms, TimeUnit.MILLISECONDS);
			}

			@Override
			public int compareTo(final Delayed o) {
				// Events are ordered by due time, so the DelayQueue releases the earliest first.
				if (o instanceof QueueElem) {
					return Long.compare(this.targetTime_ms, ((QueueElem) o).targetTime_ms);
				}
				return Long.compare(getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
			}

		}

		/**
		 * DelayedLogEntryFactory.
		 * <p>
		 * This will create new log entries delayed and based on duration and status.
		 */
		static class Factory implements LogEntryFactory {

			/**
			 * Threads are named with the Monitor prefix. The pool runs the long-lived consumer
			 * plus extra tasks for full batches.
			 */
			private static final ThreadFactory threadFactory = McNamedThreadFactory.builder().factoryNamePrefix("Monitor").build();

			private final ExecutorService executor = Executors.newCachedThreadPool(threadFactory);

			private final DelayedEntryQueue queue = new DelayedEntryQueue();

			private final long minimumTime_msec;

			private final long minimumExitTime_msec;

			Factory(final long minimumTime_msec, final long minimumExitTime_msec) {
				this.minimumTime_msec = minimumTime_msec;
				this.minimumExitTime_msec = minimumExitTime_msec;
				// The consumer starts at once and blocks on the queue until an event is due.
				this.executor.execute(new DelayedEntryConsumer(this.queue, this.executor));
				writeLogEntry(MiLogger.MiLevel.INFO, "Delayed LogEntryFactory created: minimumTime={}ms, minimumExitTime={}ms", minimumTime_msec, minimumExitTime_msec);
			}

			@Override
			public EntryImpl create(final MiMonitorLogData<?> data, final boolean stacked) {
				return new DelayedEntryImpl(MiMonitorLogData.Impl.impl(data), stacked, this.queue, this.minimumTime_msec, this.minimumExitTime_msec);
			}

			/**
			 *
			 * @see java.io.Closeable#close()
			 */
			@Override
			public void close() {
				// shutdownNow interrupts the consumer, which ends its loop with an info line.
				// Events still queued are not written.
				this.executor.shutdownNow();
				writeLogEntry(MiLogger.MiLevel.INFO, "Delayed LogEntryFactory closed: minimumTime={}ms, minimumExitTime={}ms", this.minimumTime_msec, this.minimumExitTime_msec);
			}

		}

		/**
		 * Pairs the DelayQueue with a map from entry id to that entry's pending events, so an exit
		 * can close all of them at once.
		 */
		private static final class DelayedEntryQueue {

			private final DelayQueue<QueueElem> queue = new DelayQueue<>();

			private final Map<Integer, Collection<QueueElem>> queueElemMap = new ConcurrentHashMap<>();

			private final Supplier<Collection<QueueElem>> queueElemCollectionFactory = getQueueElemCollectionFactory();

			private final Function<Integer, Collection<QueueElem>> newQueueElemCollection = k -> this.queueElemCollectionFactory.get();

			private static Supplier<Collection<QueueElem>> getQueueElemCollectionFactory() {
				// Small synchronized sets, because the entry's thread adds to them while the
				// consumer removes from them.
				return () -> Collections.synchronizedSet(new HashSet<>(4, (float) 0.75));
			}

			/**
			 * Unlinks a released event and drops the id once its set is empty, so the map only
			 * holds entries with pending events.
			 */
			private QueueElem remove(final QueueElem e) {
				if (e != null) {
					final Integer id = e.id();
					final Collection<QueueElem> elements = this.queueElemMap.get(id);
					if (elements != null) {
						elements.remove(e);
						if (elements.isEmpty()) {
							this.queueElemMap.remove(id);
						}
					}
				}
				return e;
			}

			void closeEntries(final Integer id) {
				// Closed events stay in the DelayQueue but are skipped when their due time comes.
				final Collection<QueueElem> elements = this.queueElemMap.remove(id);
				if (elements != null) {
					elements.forEach(QueueElem::close);
				}
			}

			void add(final QueueElem e) {
				// The map is updated before the queue, so an event taken right away is already
				// mapped and its removal leaves no stale set.
				this.queueElemMap.computeIfAbsent(e.id(), this.newQueueElemCollection).add(e);
				this.queue.add(e);
			}

			void drainTo(final List<QueueElem> elements, final int listCapacity) {
				// drainTo moves only events already due, at most listCapacity of them.
				this.queue.drainTo(elements, listCapacity);
				elements.forEach(e -> remove(e));
			}

			QueueElem take() throws InterruptedException {
				return remove(this.queue.take());
			}

		}

		private static class EntryLogger implements Runnable {
			protected final List<QueueElem> elements;

			EntryLogger(final int capacity) {
				this.elements = new ArrayList<>(capacity);
			}

			/**
			 * Copies the batch because the consumer clears its own list as soon as it has handed
			 * the batch off.
			 */
			EntryLogger(final List<QueueElem> elements) {
				this(elements.size());
				this.elements.addAll(elements);
			}

			@Override
			public void run() {
				for (final QueueElem e : this.elements) {
					e.log();
				}
			}
		}

		private static final class DelayedEntryConsumer extends EntryLogger {
			private static final int LIST_CAPACITY = 1000;

			private final DelayedEntryQueue queue;
			private final Executor executor;

			DelayedEntryConsumer(final DelayedEntryQueue queue, final Executor executor) {
				super(LIST_CAPACITY);
				this.queue = queue;
				this.executor = executor;
			}

			/**
			 * Takes every due event, up to 1000, or blocks for one. A batch under 1000 is written
			 * on this thread; a full batch of 1000 goes to a pool task, so draining is not held
			 * up. Interruption ends the loop.
			 */
			@Override
			public void run() {
				try {
					while (true) {
						this.queue.drainTo(this.elements, LIST_CAPACITY);
						if (this.elements.isEmpty()) {
							this.elements.add(this.queue.take());
						}
						if (this.elements.size() < LIST_CAPACITY) {
							super.run();
						}
						else {
							this.executor.execute(new EntryLogger(this.elements));
						}
						this.elements.clear();
					}
				}
				catch (final InterruptedException e) {
					writeLogEntry(MiLogger.MiLevel.INFO, "{}({}) was interrupted", getClass().getSimpleName(), Thread.currentThread().getName());
				}
			}

		}

		private final DelayedEntryQueue queue;

		private final long delay_ms;

		private final long exitDelay_ms;

		/**
		 * Set when the exit will be logged, so the Exit event is due at once instead of waiting
		 * for the delay.
		 */
		private boolean flush = false;

		DelayedEntryImpl(final MiMonitorLogData.Impl<?> data, final boolean stacked, final DelayedEntryQueue queue, final long delay_ms, final long exitDelay_ms) {
			super(data, stacked);
			this.queue = queue;
			this.delay_ms = delay_ms;
			this.exitDelay_ms = exitDelay_ms;
		}

		@Override
		protected void log(final String event) {
			includeMDCkeys();
			// The due time counts from the entry's start, not from the event: with a 500 ms delay,
			// a message 300 ms after start is due 200 ms later.
			final long targetTime_ms = this.flush ? System.currentTimeMillis() : time()+this.delay_ms;
			this.queue.add(new QueueElem(event, this.logDepth, this.threadName, targetTime_ms, this));
		}

		@Override
		public void exit() {
			// Example with delay 100 and exitDelay 1000: a 50 ms entry has its pending events
			// closed and no Exit unless audited or at error level. A 400 ms entry keeps its events
			// without Exit. A 1500 ms entry also logs Exit at once.
			final long duration = duration();
			final boolean delayExceeded = duration >= this.delay_ms;
			if (!delayExceeded) {
				this.queue.closeEntries(id());
			}
			final boolean exitDelayExceeded = duration >= this.exitDelay_ms;
			final boolean logAnyway = audit() || MiLogger.MiLevel.ERROR.enables(level());
			if (exitDelayExceeded || logAnyway) { // Logging is delayed, but not this one...
				this.flush = true;
				super.exit();
			}
			else {
				done(); // Mark as done without logging the exit event
			}
		}
	}

	/**
	 * No-op entry returned while disabled: its setters return itself, its getters return zero, OFF
	 * or empty, and none of them log, so callers need no null checks.
	 */
	private enum DisabledEntry implements LogEntry {
		DISABLED;

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public boolean isStacked() {
			return false;
		}

		@Override
		public void measure(final MiMonitorLogData.TimeMeasurement timeMeasurement) {}

		@Override
		public void message(final String message) {}

		@Override
		public void exit() {}

		@Override
		public LogEntry level(final MiLogger.MiLevel level) {
			return this;
		}

		@Override
		public LogEntry audit(final boolean status) {
			return this;
		}

		@Override
		public LogEntry duration(final long value) {
			return this;
		}

		@Override
		public LogEntry info(final String name, final Object value) {
			return this;
		}

		@Override
		public LogEntry error(final Throwable cause, final String message, final Object... args) {
			return this;
		}

		@Override
		public LogEntry debug(final String key, final Object value) {
			return this;
		}

		@Override
		public LogEntry trace(final String key, final Object value) {
			return this;
		}

		@Override
		public LogEntry set(final MiLogger.MiLevel level, final String key, final Object value) {
			return this;
		}

		@Override
		public LogEntry set(final Iterable<MiMonitorLogData.Entry> entries) {
			return this;
		}

		@Override
		public LogEntry set(final MiMonitorLogData<?> data) {
			return this;
		}

		@Override
		public MiOpt<MiMonitorLogData.Entry> get(final String key) {
			return McOpt.none();
		}

		@Override
		public LogEntry remove(final String... keys) {
			return this;
		}

		@Override
		public <T> LogEntry formatter(final Class<? extends T> classType, final MiFormatters.Formatter<T> formatter) {
			return this;
		}

		@Override
		public MiMonitorLogData.TimeMeasurement measurement() {
			return MiMonitorLogData.TimeMeasurement.DURATION;
		}

		@Override
		public Iterable<MiMonitorLogData.Entry> entries(final MiLogger.MiLevel level) {
			return Collections.emptyList();
		}

		private final MiFormatters formatters = MiFormatters.create();

		@Override
		public MiFormatters formatters() {
			return this.formatters;
		}

		@Override
		public long time() {
			return 0;
		}

		@Override
		public long duration() {
			return 0;
		}

		@Override
		public Integer id() {
			return 0;
		}

		@Override
		public MiLogger.MiLevel level() {
			return MiLogger.MiLevel.OFF;
		}

		@Override
		public boolean audit() {
			return false;
		}

		@Override
		public void close() {}
	}

	private static final Settings settings = new Settings();

	static {
		settings.changed();
		McSystemProperty.observed.addListener(settings);
	}

	private static boolean isEnabled(final MiMonitorLogData data) {
		// An entry needs monitoring enabled, a logger level that admits its level or at least one
		// listener, and a name allowed by the entry rules.
		if (settings.isEnabled() && (logger.isEnabled(data.level()) || LogEntryListeners.INSTANCE.isObserved())) {
			return settings.getEntryRules().hasAccess(data.name());
		}
		return false;
	}

	private static class Settings extends McSimpleObserved implements MiSimpleObserved.MiListener {
		private final AtomicReference<LogEntryFactory> logEntryFactory = new AtomicReference<>();

		private final AtomicReference<McMonitorSettings> monitorSettings = new AtomicReference<>();

		boolean isEnabled() {
			return this.monitorSettings.get().enabled;
		}

		McAccessRules getEntryRules() {
			return this.monitorSettings.get().entryRules;
		}

		int getMaxLength() {
			return this.monitorSettings.get().maxLength;
		}

		DateFormat getTimeFormat() {
			return this.monitorSettings.get().timeFormat;
		}

		McListMatcher getAuditList() {
			return this.monitorSettings.get().auditList;
		}

		Set<String> getMdcKeys() {
			return this.monitorSettings.get().mdcKeys;
		}

		LogEntryFactory getLogEntryFactory() {
			return this.logEntryFactory.get();
		}

		/**
		 * Only the two times affect the factory, so other setting changes keep the current factory
		 * and its queue.
		 */
		private boolean isSameAs(final McMonitorSettings other) {
			final McMonitorSettings s = this.monitorSettings.get();
			if (s != null && s.minimumTime_msec == other.minimumTime_msec
					&& s.minimumExitTime_msec == other.minimumExitTime_msec) {
				return true;
			}
			return false;
		}

		private void createLogEntryFactory(final McMonitorSettings newSettings) {
			final LogEntryFactory newFactory;
			// A minimumTime of zero or less means immediate writing; otherwise events go through
			// the delay queue.
			if (newSettings.minimumTime_msec <= 0) {
				newFactory = new EntryImpl.Factory();
			}
			else {
				newFactory = new DelayedEntryImpl.Factory(newSettings.minimumTime_msec, newSettings.minimumExitTime_msec);
			}
			setLogEntryFactory(newFactory);
		}

		private void setLogEntryFactory(final LogEntryFactory newFactory) {
			// The old factory is closed after the swap, so a replaced delayed factory stops its
			// threads.
			final LogEntryFactory oldFactory = this.logEntryFactory.getAndSet(newFactory);
			if (oldFactory != null) {
				oldFactory.close();
			}
		}

		@Override
		public synchronized void changed() {
			final McMonitorSettings s = this.monitorSettings.get();
			final boolean wasEnabled = s != null && s.enabled;
			final McMonitorSettings newSettings = McMonitorSettings.read();

			// Unchanged settings return early, without notifying listeners; on the first call the
			// old settings are null.
			if (newSettings.equals(s)) {
				return; // nothing changed
			}

			final boolean isSameLogEntryFactory = isSameAs(newSettings);

			// Stored before the factory is made, because the factory's constructor writes a line
			// that reads maxLength and timeFormat from these settings.
			this.monitorSettings.set(newSettings);

			if (newSettings.enabled) {
				try {
					if ((this.logEntryFactory.get() == null) || !isSameLogEntryFactory) {
						createLogEntryFactory(newSettings);
					}
					writeLogEntry(MiLogger.MiLevel.INFO, "Monitor Logging {} enabled: {}", wasEnabled ? "is" : "has been", this);
				}
				catch (final IllegalArgumentException e) {
					writeLogEntry(MiLogger.MiLevel.ERROR, e.getMessage());
				}

			}
			else {
				// Disabling removes and closes the factory, so createLogEntry returns DISABLED
				// from then on.
				setLogEntryFactory(null);
				if (wasEnabled) {
					writeLogEntry(MiLogger.MiLevel.INFO, "Monitor Logging is disabled");
				}
			}

			fireChanged();
		}

		@Override
		public String toString() {
			return this.monitorSettings.toString();
		}
	}
}
