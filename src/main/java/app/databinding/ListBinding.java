/*
 * Gives typed access to the list layout's banner container and RecyclerView, obtained either by
 * inflating the layout or by binding an existing root. bind requires the banner wrapper, the
 * header and the RecyclerView to exist. It checks them in that order and throws an exception
 * naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import info.velreto.machigaisagashi.R;

public final class ListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout adBannerWrapper;

  @NonNull
  public final RecyclerView recyclerView;

  private ListBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout adBannerWrapper,
      @NonNull RelativeLayout header, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.adBannerWrapper = adBannerWrapper;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so the returned view is always the list layout's own root.
    // attachToParent only works with a non-null parent.
    View root = inflater.inflate(R.layout.activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.adBannerWrapper;
      LinearLayout adBannerWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (adBannerWrapper == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the root must be a
      // ConstraintLayout, or the cast throws.
      return new ListBinding((ConstraintLayout) rootView, adBannerWrapper, header, recyclerView);
    }
    // Example: a root that has adBannerWrapper but no header yields a message built from
    // R.id.header's resource name, whether or not recyclerView is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
