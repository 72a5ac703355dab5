// Stand-in (stubs/) for the Google Mobile Ads SDK, which is not served here: nothing leaves the machine.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
  public LoadAdError(String message) {
    super(message);
  }
}
