// Stand-in (stubs/) for the Google Mobile Ads SDK, which is not served here: nothing leaves the machine.
package com.google.android.gms.ads;

public class AdError {
  private final String message;

  public AdError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
