// Stand-in (stubs/) for the Google Mobile Ads SDK, which is not served here: nothing leaves the machine.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp. */
public final class AdSize {
  public static final AdSize BANNER = new AdSize(320, 50);
  public static final AdSize LARGE_BANNER = new AdSize(320, 100);

  private final int width;
  private final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /** The given width, 50 dp high; 90 dp from a width of 728 dp (tablets). */
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    return new AdSize(width, width >= 728 ? 90 : 50);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
