package com.zalralix.util.logger;

import com.zalralix.util.access.McAccessRules;
import com.zalralix.util.access.McListMatcher;
import com.zalralix.util.configuration.McSystemProperty;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads all settings related to the monitor, both client and server based.
 * <p>
 * The system properties are as follows:
 * <table border="1">
 * <thead>
 * <th>Property name</th>
 * <th>Type</th>
 * <th>Description</th>
 * <th>Default value</th>
 * </thead>
 * <tr>
 * <td>zalralix.logging.monitor.enabled</td>
 * <td>boolean</td>
 * <td>Enables or disables the monitor on the client side</td>
 * <td>true</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.maxLength</td>
 * <td>int</td>
 * <td>Maximum length of log entries unless they are audited</td>
 * <td>500</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.audit</td>
 * <td>list</td>
 * <td>List of URI's that should be audited i.e. without suppressing called methods. The list can include regular expressions and
 * wildcards.</td>
 * <td>none</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.include</td>
 * <td>list</td>
 * <td>List of URI's that should be included in the monitor</td>
 * <td>all (no matter if it is in the exclude list)</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.exclude</td>
 * <td>list</td>
 * <td>List of URI's that should be excluded</td>
 * <td>none</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.timeFormat</td>
 * <td>String</td>
 * <td>Format used to report timone</td>
 * <td>"yyyy-MM-dd HH:mm:ss.SSSZ"</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.mdc</td>
 * <td>list</td>
 * <td>List of MDCs that should be included in the monitor</td>
 * <td>"PrincipalName", "ContextId", "RequestId", "Client", "Connection"</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.server.enabled</td>
 * <td>boolean</td>
 * <td>Enables the Monitor server tab</td>
 * <td>zalralix.logging.monitor.enabled</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.server.minimum</td>
 * <td>long</td>
 * <td>Minimum time before an entry is added to the server tab</td>
 * <td>zalralix.logging.monitor.minimumExitTime</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.server.push</td>
 * <td>boolean</td>
 * <td>Push data from server to client rather than a pull from server (if this options is set meta data is actually pushed into
 * MList)</td>
 * <td>true</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.timeUnit</td>
 * <td>String</td>
 * <td>Time unit used for all timeouts</td>
 * <td>seconds</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.minimumTime</td>
 * <td>long</td>
 * <td>Minimum time for on client side (or both of no push)</td>
 * <td>30</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.minimumExitTime</td>
 * <td>long</td>
 * <td>Minimum time for the monitor on the client side</td>
 * <td>5</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.server.include</td>
 * <td>String</td>
 * <td>The list of loggers that should be included in the server tab</td>
 * <td>Database, RPC, etc.</td>
 * </tr>
 * <tr>
 * <td>zalralix.logging.monitor.server.allEntries</td>
 * <td>boolean</td>
 * <td>Adds all entries to the monitor list after the delay (in contrast to time and minimum)</td>
 * <td>false</td>
 * </tr>
 * </table>
 * <p>
 * All parameters can accept a list of values separated by semicolons. An exception is the include parameter, which can *also*
 * use comma as a separator.
 * </p>
 * <p>
 * The monitor properties for the server are accessible through {@link #getServerSettings()}.
 * </p>
 */
public final class McMonitorSettings {
  private static final Logger logger = LoggerFactory.getLogger(McMonitorSettings.class);

  private final static Boolean DEFAULT_ENABLED = true;
  private final static Integer DEFAULT_MAX_LENGTH = 500;
  private final static List<String> DEFAULT_AUDIT_LIST = Arrays.asList();
  private final static List<String> DEFAULT_MDC_KEYS =
      Arrays.asList("PrincipalName", "ContextId", "RequestId", "Client", "Connection");
  private final static String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSZ";
  private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.SECONDS;
  /**
   * These two defaults are in DEFAULT_TIME_UNIT, so 30 and 5 become 30000 ms and 5000 ms.
   */
  private final static long DEFAULT_MINIMUM_ENTER_TIME = 30L;
  private final static long DEFAULT_MINIMUM_EXIT_TIME = 5L;

  final boolean enabled;
  final int maxLength;
  final long minimumTime_msec;
  final long minimumExitTime_msec;
  final SimpleDateFormat timeFormat;
  final McListMatcher auditList;
  final McAccessRules entryRules;
  final Set<String> mdcKeys = new HashSet<>(DEFAULT_MDC_KEYS);
  final ServerSettings serverSettings;

  /**
   * The enabled flag is passed in by read(); every other value comes from a system property or its
   * default.
   */
  private McMonitorSettings(final boolean enabled) {
    this.enabled = enabled;
    this.maxLength = McSystemProperty.getInteger(McSystemProperty.LOG_MONITOR_MAX_LENGTH).getElse(DEFAULT_MAX_LENGTH);

    // English locale keeps month and day names independent of the platform locale.
    timeFormat = new SimpleDateFormat(McSystemProperty.getProperty(McSystemProperty.LOG_MONITOR_TIME_FORMAT).getElse(
        DEFAULT_TIME_FORMAT), Locale.ENGLISH);

    // Without the property the audit matcher is built from an empty list.
    auditList = McListMatcher.create(McSystemProperty.getList(McSystemProperty.LOG_MONITOR_AUDIT).getElse(DEFAULT_AUDIT_LIST));

    // Include and exclude entries are each added only when their property is set. With neither
    // set, the rules are built empty.
    final McAccessRules.Builder entryRulesBuilder = McAccessRules.builder();
    McSystemProperty.getList(McSystemProperty.LOG_MONITOR_INCLUDE).forEach((final List<String> l) -> l.forEach(given -> {
      entryRulesBuilder.include(given);
    }));
    McSystemProperty.getList(McSystemProperty.LOG_MONITOR_EXCLUDE).forEach((final List<String> l) -> l.forEach(given -> {
      entryRulesBuilder.exclude(given);
    }));

    entryRules = entryRulesBuilder.build();

    mdcKeys.retainAll(DEFAULT_MDC_KEYS);
    // Keys from the property are added to the defaults, not substituted for them, so the five
    // default keys are always present.
    McSystemProperty.getList(McSystemProperty.LOG_MONITOR_MDC_KEYS).forEach((final List<String> givenKeys) -> mdcKeys
        .addAll(givenKeys));

    // Read in the unit named by the time-unit property, or seconds if it is unset, then converted
    // to milliseconds. For example, 2 with unit seconds becomes 2000.
    final long defaultMinimumTime_msec = DEFAULT_TIME_UNIT.toMillis(DEFAULT_MINIMUM_ENTER_TIME);
    minimumTime_msec =
        McSystemProperty.getTimeValue(TimeUnit.MILLISECONDS, McSystemProperty.LOG_MONITOR_MINIMUM_TIME,
            McSystemProperty.LOG_MONITOR_TIME_UNIT, TimeUnit.SECONDS).getElse(defaultMinimumTime_msec);

    final long defaultMinimumExitTime_msec = DEFAULT_TIME_UNIT.toMillis(DEFAULT_MINIMUM_EXIT_TIME);
    final long newMinimumExitTime_msec =
        McSystemProperty.getTimeValue(TimeUnit.MILLISECONDS, McSystemProperty.LOG_MONITOR_MINIMUM_EXIT_TIME,
            McSystemProperty.LOG_MONITOR_TIME_UNIT, TimeUnit.SECONDS).getElse(defaultMinimumExitTime_msec);

    // The exit time may not exceed the entry time. For example, an exit time of 60 s with a
    // minimum of 30 s logs an error and uses 30000 ms for both.
    if (newMinimumExitTime_msec > minimumTime_msec) {
      logger.error("The value of '{}' ({}) cannot exceed '{}' ({})", McSystemProperty.LOG_MONITOR_MINIMUM_EXIT_TIME,
          newMinimumExitTime_msec, McSystemProperty.LOG_MONITOR_MINIMUM_TIME, minimumTime_msec);
      minimumExitTime_msec = minimumTime_msec;
    } else {
      minimumExitTime_msec = newMinimumExitTime_msec;
    }

    // Must stay last: ServerSettings reads minimumExitTime_msec from this instance, and it is only
    // assigned above. The server tab defaults to the client-side enabled flag.
    serverSettings = new ServerSettings(this, McSystemProperty.getBoolean(McSystemProperty.LOG_MONITOR_SERVER_ENABLED).getElse(enabled));
  }

  /**
   * The disabled instance answered after an error: the defaults, with no property read again.
   */
  private McMonitorSettings() {
    enabled = false;
    maxLength = DEFAULT_MAX_LENGTH;
    timeFormat = new SimpleDateFormat(DEFAULT_TIME_FORMAT, Locale.ENGLISH);
    auditList = McListMatcher.create(DEFAULT_AUDIT_LIST);
    entryRules = McAccessRules.builder().build();
    minimumTime_msec = DEFAULT_TIME_UNIT.toMillis(DEFAULT_MINIMUM_ENTER_TIME);
    minimumExitTime_msec = DEFAULT_TIME_UNIT.toMillis(DEFAULT_MINIMUM_EXIT_TIME);
    serverSettings = new ServerSettings(this, false);
  }

  /**
   * Errors reported as IllegalArgumentException are logged and answered with a disabled instance.
   * Any other exception propagates to the caller.
   */
  public static McMonitorSettings read() {
    try {
      final boolean enabled = McSystemProperty.getBoolean(McSystemProperty.LOG_MONITOR_ENABLED).getElse(DEFAULT_ENABLED);
      return new McMonitorSettings(enabled);
    } catch (final IllegalArgumentException e) {
      logger.error("Error initializing monitor settings", e);
    }
    // this disables monitor (MonitorLogger, client tab) in the case of errors
    return new McMonitorSettings();
  }

  public boolean getEnabled() {
    return enabled;
  }

  public ServerSettings getServerSettings() {
    return serverSettings;
  }

  /**
   * Server-tab settings. Unset values fall back to the client settings passed to the constructor.
   */
  public static class ServerSettings {

    /**
     * Lower bound for both the delay and the reported minimum time, unless all entries are logged.
     */
    private static long MIN_DELAY = 10; // minimum delay in milliseconds unless all entries are logged

    private static final String DEFAULT_INCLUDE_LOGGERS =
        "Database" + ",DialogHandler" + ",SecurityLog" + ",WebComm" + ",MScript" + ",MSL" + ",RPC";

    final long minimumTime_msec;
    final boolean enabled;
    final boolean usePush;
    final boolean allEntries;
    final String includeLoggers;
    final long delay_msec;

    ServerSettings(final McMonitorSettings settings, final boolean enabled) {
      this.enabled = enabled;

      if (enabled) {

        // Defaults to the client exit time, not the client minimum time: 5000 ms with default
        // settings.
        minimumTime_msec =
            McSystemProperty.getTimeValue(TimeUnit.MILLISECONDS, McSystemProperty.LOG_MONITOR_SERVER_MINIMUM_TIME,
                McSystemProperty.LOG_MONITOR_TIME_UNIT, TimeUnit.SECONDS).getElse(settings.minimumExitTime_msec);
        usePush = McSystemProperty.getBoolean(McSystemProperty.LOG_MONITOR_SERVER_PUSH).getElse(true);
        allEntries = McSystemProperty.getBoolean(McSystemProperty.LOG_MONITOR_SERVER_ALL_ENTRIES).getElse(false);

        // Trimmed, then commas become semicolons so either separator works. For example,
        // "Database,RPC" becomes "Database;RPC".
        includeLoggers =
            McSystemProperty.getProperty(McSystemProperty.LOG_MONITOR_SERVER_INCLUDE).getElse(DEFAULT_INCLUDE_LOGGERS).trim()
                .replace(',', ';');
        // No delay when all entries are logged. Otherwise the delay is at least MIN_DELAY: max(10,
        // 5000) = 5000 ms by default.
        delay_msec = allEntries ? 0L : Math.max(MIN_DELAY, settings.minimumExitTime_msec);
      } else {

        // Fixed values when disabled, so two disabled instances compare equal regardless of the
        // other server properties.
        minimumTime_msec = 0L;
        usePush = true;
        allEntries = false;
        includeLoggers = "";
        delay_msec = MIN_DELAY;
      }
    }

    public boolean getEnabled() {
      return enabled;
    }

    public boolean usePush() {
      return usePush;
    }

    public String getIncludeLoggers() {
      return includeLoggers;
    }

    public boolean logAllEntries() {
      return allEntries;
    }

    public long getMinimumTime() {
      // Clamped like the delay: 0 when all entries are logged, otherwise at least 10 ms. A
      // configured 0, or the disabled value 0, yields 10.
      return allEntries ? 0L : Math.max(MIN_DELAY, minimumTime_msec);
    }

    @Override
    public int hashCode() {
      // Booleans hash as 1231/1237, as Boolean.hashCode does, and longs fold high into low bits,
      // as Long.hashCode does. Every field compared in equals contributes.
      final int prime = 31;
      int result = 1;
      result = prime * result + (allEntries ? 1231 : 1237);
      result = prime * result + (int)(delay_msec ^ (delay_msec >>> 32));
      result = prime * result + (enabled ? 1231 : 1237);
      result = prime * result + (includeLoggers == null ? 0 : includeLoggers.hashCode());
      result = prime * result + (int)(minimumTime_msec ^ (minimumTime_msec >>> 32));
      result = prime * result + (usePush ? 1231 : 1237);
      return result;
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      final ServerSettings other = (ServerSettings)obj;
      if (allEntries != other.allEntries) {
        return false;
      }
      if (delay_msec != other.delay_msec) {
        return false;
      }
      if (enabled != other.enabled) {
        return false;
      }
      if (includeLoggers == null) {
        if (other.includeLoggers != null) {
          return false;
        }
      } else if (!includeLoggers.equals(other.includeLoggers)) {
        return false;
      }
      if (minimumTime_msec != other.minimumTime_msec) {
        return false;
      }
      if (usePush != other.usePush) {
        return false;
      }
      return true;
    }

  }

  @Override
  public String toString() {
    // Neither enabled nor the server settings appear in this text.
    return String.format(
        "maxLength=%d, timeFormat=%s, mdcKeys=%s, minimumTime=%dms, minimumExitTime=%dms, auditList=%s, entryRules=[%s]",
        maxLength, timeFormat.toPattern(), mdcKeys, minimumTime_msec, minimumExitTime_msec, auditList, entryRules);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (auditList == null ? 0 : auditList.hashCode());
    result = prime * result + (enabled ? 1231 : 1237);
    result = prime * result + (entryRules == null ? 0 : entryRules.hashCode());
    result = prime * result + maxLength;
    result = prime * result + (mdcKeys == null ? 0 : mdcKeys.hashCode());
    result = prime * result + (int)(minimumTime_msec ^ (minimumTime_msec >>> 32));
    result = prime * result + (int)(minimumExitTime_msec ^ (minimumExitTime_msec >>> 32));
    result = prime * result + (serverSettings == null ? 0 : serverSettings.hashCode());
    // The date format contributes only its pattern, matching equals, which compares patterns
    // rather than SimpleDateFormat instances.
    result = prime * result + (timeFormat == null ? 0 : timeFormat.toPattern().hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final McMonitorSettings other = (McMonitorSettings)obj;
    if (auditList == null) {
      if (other.auditList != null) {
        return false;
      }
    } else if (!auditList.equals(other.auditList)) {
      return false;
    }
    if (enabled != other.enabled) {
      return false;
    }
    if (entryRules == null) {
      if (other.entryRules != null) {
        return false;
      }
    } else if (!entryRules.equals(other.entryRules)) {
      return false;
    }
    if (maxLength != other.maxLength) {
      return false;
    }
    if (mdcKeys == null) {
      if (other.mdcKeys != null) {
        return false;
      }
    } else if (!mdcKeys.equals(other.mdcKeys)) {
      return false;
    }
    if (minimumTime_msec != other.minimumTime_msec) {
      return false;
    }
    if (minimumExitTime_msec != other.minimumExitTime_msec) {
      return false;
    }
    if (serverSettings == null) {
      if (other.serverSettings != null) {
        return false;
      }
    } else if (!serverSettings.equals(other.serverSettings)) {
      return false;
    }
    if (timeFormat == null) {
      if (other.timeFormat != null) {
        return false;
      }
    } else if (!timeFormat.toPattern().equals(other.timeFormat.toPattern())) {
      return false;
    }
    return true;
  }

}
