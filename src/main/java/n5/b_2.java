package n5;

import android.util.Log;

/**
 * <p>A logger wrapping {@link android.util.Log}, which includes the following features:
 * <ul>
 *   <li>A single, common log level</li>
 *   <li>Consistent logging tag</li>
 * </ul>
 */
public class b_2 {

  private final String a;

  private int b;

  /**
   * Shared default instance; every logger returned by f uses this tag.
   */
  static final b_2 c = new b_2("FirebaseCrashlytics");

  public b_2(String tag) {
    this.a = tag;
    // Defaults to INFO, so debug messages are dropped unless the tag is made loggable.
    this.b = Log.INFO;
  }

  /**
   * A message passes if its level is at or above the instance level, or if the platform reports
   * the tag loggable at that level, so setting the tag's system property can enable debug output
   * below the default.
   */
  private boolean a(int level) {
    return this.b <= level || Log.isLoggable(a, level);
  }

  /** Get the default logger instance. */
  public static b_2 f() {
    return c;
  }

  public void b(String message) {
    c(message, null);
  }

  public void c(String message, Throwable throwable) {
    if (a(Log.DEBUG)) {
      Log.d(a, message, throwable);
    }
  }

  public void d(String message) {
    e(message, null);
  }

  public void e(String message, Throwable throwable) {
    if (a(Log.ERROR)) {
      Log.e(a, message, throwable);
    }
  }

  public void g(String message) {
    h(message, null);
  }

  public void h(String message, Throwable throwable) {
    if (a(Log.INFO)) {
      Log.i(a, message, throwable);
    }
  }

  public void i(String message) {
    j(message, null);
  }

  public void j(String message, Throwable throwable) {
    if (a(Log.WARN)) {
      Log.w(a, message, throwable);
    }
  }
}
