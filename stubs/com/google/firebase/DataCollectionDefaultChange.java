// Stand-in (stubs/) for the Firebase / Google Play services measurement SDK, which is not served here.
package com.google.firebase;

/** Published when the default for data collection changes. */
public final class DataCollectionDefaultChange {
  public final boolean enabled;

  public DataCollectionDefaultChange(boolean enabled) {
    this.enabled = enabled;
  }
}
