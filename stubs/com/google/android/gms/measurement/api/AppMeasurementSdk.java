// Stand-in (stubs/) for the Firebase / Google Play services measurement SDK, which is not served here.
package com.google.android.gms.measurement.api;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends nothing: while enabled it records each logged event as "origin/name". */
public class AppMeasurementSdk {
  private final List<String> loggedEvents = new CopyOnWriteArrayList<>();
  private volatile boolean measurementEnabled;

  public AppMeasurementSdk(boolean measurementEnabled) {
    this.measurementEnabled = measurementEnabled;
  }

  public void setMeasurementEnabled(boolean enabled) {
    measurementEnabled = enabled;
  }

  public void logEvent(String origin, String name, Bundle params) {
    if (measurementEnabled) {
      loggedEvents.add(origin + "/" + name);
    }
  }

  public List<String> getLoggedEvents() {
    return loggedEvents;
  }
}
