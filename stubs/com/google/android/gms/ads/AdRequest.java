// Stand-in (stubs/) for the Google Mobile Ads SDK, which is not served here: nothing leaves the machine.
package com.google.android.gms.ads;

public final class AdRequest {
  private AdRequest() {}

  public static final class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
