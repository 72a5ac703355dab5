package app.crash;

import android.util.Log;

/**
 * <p>A logger wrapping {@link android.util.Log}, which includes the following features:
 * <ul>
 *   <li>A single, common log level</li>
 *   <li>Consistent logging tag</li>
 * </ul>
 */
public class Logger {

  /**
   * The tag for every Log call and for the isLoggable check.
   */
  private final String a;

  /**
   * Threshold for canLog; nothing in this class changes it after the constructor.
   */
  private int logLevel;

  /**
   * Shared default instance; the logger returned by getLogger uses this tag.
   */
  static final Logger DEFAULT_LOGGER = new Logger("FirebaseCrashlytics");

  public Logger(String tag) {
    this.a = tag;
    // Defaults to INFO, so debug messages are dropped unless the tag is made loggable.
    this.logLevel = Log.INFO;
  }

  /**
   * A message passes if its level is at or above the instance level, or if the platform reports
   * the tag loggable at that level, so setting the tag's system property can enable debug output
   * below the default.
   */
  private boolean canLog(int level) {
    return this.logLevel <= level || Log.isLoggable(a, level);
  }

  /** Get the default logger instance. */
  public static Logger getLogger() {
    return DEFAULT_LOGGER;
  }

  public void d(String message) {
    // A null throwable makes Log.d print the message alone.
    d(message, null);
  }

  public void d(String message, Throwable throwable) {
    // DEBUG is below the default INFO, so this passes only when the tag is made loggable.
    if (canLog(Log.DEBUG)) {
      Log.d(a, message, throwable);
    }
  }

  public void e(String message) {
    e(message, null);
  }

  public void e(String message, Throwable throwable) {
    if (canLog(Log.ERROR)) {
      Log.e(a, message, throwable);
    }
  }

  public void i(String message) {
    i(message, null);
  }

  public void i(String message, Throwable throwable) {
    if (canLog(Log.INFO)) {
      Log.i(a, message, throwable);
    }
  }

  public void w(String message) {
    w(message, null);
  }

  public void w(String message, Throwable throwable) {
    if (canLog(Log.WARN)) {
      Log.w(a, message, throwable);
    }
  }
}
