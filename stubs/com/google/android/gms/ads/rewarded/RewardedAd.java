// Stand-in (stubs/) for the Google Mobile Ads SDK, which is not served here: nothing leaves the machine.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
  private FullScreenContentCallback fullScreenContentCallback;

  /** Every load succeeds, on the main looper. */
  public static void load(
      Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
    new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd() {}));
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    fullScreenContentCallback = callback;
  }

  /** Reports on the main looper that the ad was shown, then the reward, then the dismissal. */
  public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
    FullScreenContentCallback callback = fullScreenContentCallback;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (callback != null) {
        callback.onAdShowedFullScreenContent();
      }
      // Always rewarded, even with no callback; the SDK rewards only a watched ad.
      rewardListener.onUserEarnedReward();
      if (callback != null) {
        callback.onAdDismissedFullScreenContent();
      }
    });
  }
}
