/*
 * Provides typed fields for a settings row's body text, icon and title. inflate creates the row
 * without attaching it by default and passes the root to bind. bind resolves body, icon and title
 * in that order, casts the root to LinearLayout, and throws naming the first id it fails to find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpTextView;

/**
 * Binds the views of R.layout.setting_item_info, a row of the settings list.
 */
public final class SettingItemInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LogoTypeJpTextView body;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LogoTypeJpTextView title;

  private SettingItemInfoBinding(@NonNull LinearLayout rootView, @NonNull LogoTypeJpTextView body,
      @NonNull ImageView icon, @NonNull LogoTypeJpTextView title) {
    this.rootView = rootView;
    this.body = body;
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the row's root layout attributes are not applied as layout params
    // until the row is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingItemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the row root that bind needs;
    // attachToParent true then adds it and requires a non-null parent.
    View root = inflater.inflate(R.layout.setting_item_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.body;
      LogoTypeJpTextView body = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      LogoTypeJpTextView title = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SettingItemInfoBinding((LinearLayout) rootView, body, icon, title);
    }
    // Example: a row layout with body but no icon leaves id at R.id.icon, so the exception names
    // icon and title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
