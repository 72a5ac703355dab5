// Stand-in (stubs/) for the Firebase / Google Play services measurement SDK, which is not served here.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/** Holds the listener registered for the "fiam" origin with its measurement. */
public final class FiamListener {
  private final AppMeasurementSdk measurement;
  private final AnalyticsConnector.AnalyticsConnectorListener listener;

  public FiamListener(AppMeasurementSdk measurement, AnalyticsConnector.AnalyticsConnectorListener listener) {
    this.measurement = measurement;
    this.listener = listener;
  }
}
