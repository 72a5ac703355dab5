/*
 * Binds the result layout to typed fields: the banner ad, back, next and top buttons, result
 * images, an expanded image with its shade, and a KonfettiView for a confetti effect. Its root is
 * a FrameLayout rather than a ConstraintLayout. Instances come from inflate, which inflates the
 * layout and calls bind, or from bind on an existing root. bind looks up twelve ids alphabetically
 * and either builds the holder from all of them or throws naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;

import androidx.viewbinding.ViewBindings;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpButton;

import nl.dionsegijn.konfetti.KonfettiView;

public final class ResultBinding {
  /**
   * Private root, reachable through getRoot; its FrameLayout type is enforced by the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AdView adBanner;

  @NonNull
  public final LogoTypeJpButton backButton;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final KonfettiView confetti;

  @NonNull
  public final ImageView expandedImage;

  /**
   * Typed only as View, so bind accepts any view class under this id without a cast.
   */
  @NonNull
  public final View expandedImageShade;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView linework;

  @NonNull
  public final LogoTypeJpButton nextButton;

  @NonNull
  public final LogoTypeJpButton topButton;

  private ResultBinding(@NonNull FrameLayout rootView, @NonNull AdView adBanner,
      @NonNull ConstraintLayout adBannerWrapper, @NonNull LogoTypeJpButton backButton,
      @NonNull LinearLayout buttons, @NonNull ImageView clear, @NonNull KonfettiView confetti,
      @NonNull ImageView expandedImage, @NonNull View expandedImageShade,
      @NonNull ImageView image, @NonNull ImageView linework, @NonNull LogoTypeJpButton nextButton,
      @NonNull LogoTypeJpButton topButton) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.backButton = backButton;
    this.clear = clear;
    this.confetti = confetti;
    this.expandedImage = expandedImage;
    this.expandedImageShade = expandedImageShade;
    this.image = image;
    this.linework = linework;
    this.nextButton = nextButton;
    this.topButton = topButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, leaving the inflated root detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false so bind receives the result layout's own root rather than the parent;
    // the optional attach follows.
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    // Attaching precedes bind, so a failed bind still leaves the root inside parent; a null parent
    // with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.adBanner;
      // A view found under this id that is not an AdView throws ClassCastException at the cast
      // instead of the missing-view exception.
      AdView adBanner = (AdView) ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.adBannerWrapper;
      // Here the banner's wrapper must be a ConstraintLayout; another container type under this id
      // throws ClassCastException at the cast.
      ConstraintLayout adBannerWrapper = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (adBannerWrapper == null) {
        break missingId;
      }

      id = R.id.backButton;
      LogoTypeJpButton backButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.clear;
      ImageView clear = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.confetti;
      KonfettiView confetti = (KonfettiView) ViewBindings.findChildViewById(rootView, id);
      if (confetti == null) {
        break missingId;
      }

      id = R.id.expandedImage;
      ImageView expandedImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (expandedImage == null) {
        break missingId;
      }

      id = R.id.expandedImageShade;
      // No cast, so only absence of the id can fail this step.
      View expandedImageShade = ViewBindings.findChildViewById(rootView, id);
      if (expandedImageShade == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.linework;
      ImageView linework = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (linework == null) {
        break missingId;
      }

      id = R.id.nextButton;
      LogoTypeJpButton nextButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.topButton;
      LogoTypeJpButton topButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (topButton == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; all twelve lookups have returned non-null
      // by this point.
      return new ResultBinding((FrameLayout) rootView, adBanner, adBannerWrapper, backButton,
          buttons, clear, confetti, expandedImage, expandedImageShade, image, linework, nextButton,
          topButton);
    }
    // Example: with adBanner present but adBannerWrapper missing, the second check breaks out, and
    // the message names adBannerWrapper even if later ids are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
