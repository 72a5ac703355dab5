// Stand-in (stubs/) for the Google Mobile Ads SDK, which is not served here: nothing leaves the machine.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {
  private FullScreenContentCallback fullScreenContentCallback;

  /** Every load succeeds, on the main looper. */
  public static void load(
      Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
    new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd() {}));
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    fullScreenContentCallback = callback;
  }

  /** Reports on the main looper that the ad was shown, then that it was dismissed. */
  public void show(Activity activity) {
    FullScreenContentCallback callback = fullScreenContentCallback;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (callback != null) {
        callback.onAdShowedFullScreenContent();
        // Dismissed at once; the SDK waits until the user closes the ad.
        callback.onAdDismissedFullScreenContent();
      }
    });
  }
}
