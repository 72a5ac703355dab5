// Stand-in (stubs/) for the Google Mobile Ads SDK, which is not served here: nothing leaves the machine.
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
  void onUserEarnedReward();
}
