// Stand-in (stubs/) for the Firebase / Google Play services measurement SDK, which is not served here.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/** The rules an analytics connector event must pass before it reaches measurement. */
public final class EventValidator {
  private static final Set<String> ORIGINS =
      new HashSet<>(Arrays.asList("fcm", "fiam", "crash", "clx"));
  /** Event and param names: a letter, then up to 39 letters, digits or underscores. */
  private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");
  private static final String RESERVED_PREFIX = "firebase_";
  private static final int MAX_PARAMS = 25;
  private static final int MAX_STRING_LENGTH = 100;

  private EventValidator() {}

  public static boolean isValidOrigin(String origin) {
    return origin != null && ORIGINS.contains(origin);
  }

  /** A valid name that is not reserved, with at most 25 params. */
  public static boolean isValidEvent(String name, Bundle params) {
    return isValidName(name) && !name.startsWith(RESERVED_PREFIX) && params.size() <= MAX_PARAMS;
  }

  /** Every key is a valid name and every String value has at most 100 characters. */
  public static boolean isValidParams(String origin, String name, Bundle params) {
    for (String key : params.keySet()) {
      if (!isValidName(key)) {
        return false;
      }
      Object value = params.get(key);
      if (value instanceof String && ((String) value).length() > MAX_STRING_LENGTH) {
        return false;
      }
    }
    return true;
  }

  /** Drops the params whose value is null. */
  public static void sanitizeParams(String origin, String name, Bundle params) {
    for (String key : new ArrayList<>(params.keySet())) {
      if (params.get(key) == null) {
        params.remove(key);
      }
    }
  }

  private static boolean isValidName(String name) {
    return name != null && NAME.matcher(name).matches();
  }
}
