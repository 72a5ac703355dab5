package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/** Stand-in (stubs/): shim of androidx.viewbinding.ViewBindings (viewbinding 7.1+), which Maven Central does not serve. */
public final class ViewBindings {
  private ViewBindings() {}

  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
    if (!(rootView instanceof ViewGroup)) return null;
    final ViewGroup rootViewGroup = (ViewGroup) rootView;
    final int childCount = rootViewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final T view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) return view;
    }
    return null;
  }
}
