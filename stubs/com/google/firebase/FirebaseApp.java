// Stand-in (stubs/) for the Firebase / Google Play services measurement SDK, which is not served here.
package com.google.firebase;

public class FirebaseApp {
  private final boolean defaultApp;
  private final boolean dataCollectionDefaultEnabled;

  public FirebaseApp(boolean defaultApp, boolean dataCollectionDefaultEnabled) {
    this.defaultApp = defaultApp;
    this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
  }

  public boolean isDefaultApp() {
    return defaultApp;
  }

  /**
   * Fixed when built, unlike Firebase, where setDataCollectionDefaultEnabled changes it.
   */
  public boolean isDataCollectionDefaultEnabled() {
    return dataCollectionDefaultEnabled;
  }
}
