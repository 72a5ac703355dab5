// Stand-in (stubs/) for the Google Mobile Ads SDK, which is not served here: nothing leaves the machine.
package com.google.android.gms.ads;

/** Told on the main looper how a load ended. */
public abstract class AdLoadCallback<AdT> {
  public void onAdLoaded(AdT ad) {}

  public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
