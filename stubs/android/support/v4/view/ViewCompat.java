package android.support.v4.view;

import android.view.View;

/**
 * Stand-in (stubs/): shim for android-iconify 2.2.2, which was built against com.android.support:support-v4
 * (Google Maven only). Only the two methods iconify calls.
 */
public final class ViewCompat {
  private ViewCompat() {}

  public static void postOnAnimation(View view, Runnable action) {
    androidx.core.view.ViewCompat.postOnAnimation(view, action);
  }

  public static boolean isAttachedToWindow(View view) {
    return androidx.core.view.ViewCompat.isAttachedToWindow(view);
  }
}
