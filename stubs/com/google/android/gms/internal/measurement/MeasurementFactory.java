// Stand-in (stubs/) for the Firebase / Google Play services measurement SDK, which is not served here.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/** One measurement per process: later calls return the first one and ignore their arguments. */
public final class MeasurementFactory {
  private static MeasurementFactory instance;

  private final AppMeasurementSdk appMeasurement;

  private MeasurementFactory(AppMeasurementSdk appMeasurement) {
    this.appMeasurement = appMeasurement;
  }

  /** Measurement starts enabled unless options say "dataCollectionDefaultEnabled" is false. */
  public static synchronized MeasurementFactory create(
      Context context, String appId, String origin, String adminAppId, Bundle options) {
    if (instance == null) {
      boolean enabled = options == null || options.getBoolean("dataCollectionDefaultEnabled", true);
      instance = new MeasurementFactory(new AppMeasurementSdk(enabled));
    }
    return instance;
  }

  public AppMeasurementSdk getAppMeasurement() {
    return appMeasurement;
  }
}
