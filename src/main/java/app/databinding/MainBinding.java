/*
 * Collects the views of the main layout into one holder: two image panes with their tap areas,
 * four spotlight views, the stage and remaining-count texts, a hint button, a loading shade and
 * two included dialogs. inflate inflates the layout and hands its root to bind. bind walks the
 * required ids alphabetically, turning the two included layouts into HintDialogBinding and
 * MessageBinding objects as it reaches them, and throws on the first id it cannot find. The holder
 * is built in a single constructor call at the end, so callers get either a complete object or an
 * exception, never a partly filled one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpButton;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpTextView;
import info.velreto.machigaisagashi.ui.main.SpotlightView;
import info.velreto.machigaisagashi.ui.main.TapAreaView;

public final class MainBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout adBannerWrapper;

  @NonNull
  public final SpotlightView bottomSpotlight;

  @NonNull
  public final LogoTypeJpButton hintButton;

  /**
   * Binding of the included hint dialog layout, not the included view itself; its widgets are
   * reached through this object.
   */
  @NonNull
  public final HintDialogBinding hintLoadingDialog;

  @NonNull
  public final LinearLayout images;

  @NonNull
  public final ConstraintLayout loadingShade;

  @NonNull
  public final ImageView lowerImage;

  @NonNull
  public final SpotlightView lowerSpotlight;

  @NonNull
  public final TapAreaView lowerTapArea;

  /**
   * Binding of the included penalty dialog layout, produced by MessageBinding.bind during this
   * class's bind.
   */
  @NonNull
  public final MessageBinding penaltyDialog;

  @NonNull
  public final LogoTypeJpTextView remain;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LogoTypeJpTextView stage;

  @NonNull
  public final LogoTypeJpTextView stageNumber;

  @NonNull
  public final SpotlightView topSpotlight;

  @NonNull
  public final ImageView upperImage;

  @NonNull
  public final SpotlightView upperSpotlight;

  @NonNull
  public final TapAreaView upperTapArea;

  /**
   * Every argument must be non-null. bind() constructs this only after all 24 lookups and both
   * nested binds have succeeded.
   */
  private MainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout adBannerWrapper,
      @NonNull SpotlightView bottomSpotlight, @NonNull ConstraintLayout header,
      @NonNull LogoTypeJpButton hintButton, @NonNull HintDialogBinding hintLoadingDialog,
      @NonNull LinearLayout images, @NonNull ProgressBar loading,
      @NonNull LogoTypeJpTextView loadingMessage, @NonNull ConstraintLayout loadingShade,
      @NonNull ImageView lowerImage, @NonNull SpotlightView lowerSpotlight,
      @NonNull TapAreaView lowerTapArea, @NonNull MessageBinding penaltyDialog,
      @NonNull LogoTypeJpTextView remain, @NonNull LogoTypeJpTextView remainPostfix,
      @NonNull LogoTypeJpTextView remainPrefix, @NonNull ScrollView scrollView,
      @NonNull LinearLayout separator, @NonNull LogoTypeJpTextView stage,
      @NonNull LogoTypeJpTextView stageNumber, @NonNull SpotlightView topSpotlight,
      @NonNull ImageView upperImage, @NonNull SpotlightView upperSpotlight,
      @NonNull TapAreaView upperTapArea) {
    this.rootView = rootView;
    this.adBannerWrapper = adBannerWrapper;
    this.bottomSpotlight = bottomSpotlight;
    this.hintButton = hintButton;
    this.hintLoadingDialog = hintLoadingDialog;
    this.images = images;
    this.loadingShade = loadingShade;
    this.lowerImage = lowerImage;
    this.lowerSpotlight = lowerSpotlight;
    this.lowerTapArea = lowerTapArea;
    this.penaltyDialog = penaltyDialog;
    this.remain = remain;
    this.scrollView = scrollView;
    this.stage = stage;
    this.stageNumber = stageNumber;
    this.topSpotlight = topSpotlight;
    this.upperImage = upperImage;
    this.upperSpotlight = upperSpotlight;
    this.upperTapArea = upperTapArea;
  }

  /**
   * Returns the same root that was passed to bind, typed as ConstraintLayout by the cast there.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent; the root gets no parent-derived layout params and
    // is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false so the inflater returns the layout's own root, which is what bind
    // must receive; attaching is done separately afterwards.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When true, parent must be non-null or addView throws. The view is attached before bind, so
    // it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow alphabetical id order, which decides which name is reported when several
      // views are missing at once.
      id = R.id.adBannerWrapper;
      LinearLayout adBannerWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (adBannerWrapper == null) {
        break missingId;
      }

      id = R.id.bottomSpotlight;
      SpotlightView bottomSpotlight = (SpotlightView) ViewBindings.findChildViewById(rootView, id);
      if (bottomSpotlight == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.hintButton;
      LogoTypeJpButton hintButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (hintButton == null) {
        break missingId;
      }

      id = R.id.hintLoadingDialog;
      // The included hint dialog is kept as a plain View because its concrete class is set by the
      // included layout's root, not by this layout.
      View hintLoadingDialog = ViewBindings.findChildViewById(rootView, id);
      if (hintLoadingDialog == null) {
        break missingId;
      }
      // Runs before images and every later lookup, so anything this nested bind throws surfaces
      // before those ids are checked.
      HintDialogBinding binding_hintLoadingDialog = HintDialogBinding.bind(hintLoadingDialog);

      id = R.id.images;
      LinearLayout images = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loadingMessage;
      LogoTypeJpTextView loadingMessage = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.loadingShade;
      ConstraintLayout loadingShade = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingShade == null) {
        break missingId;
      }

      id = R.id.lowerImage;
      ImageView lowerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lowerImage == null) {
        break missingId;
      }

      id = R.id.lowerSpotlight;
      SpotlightView lowerSpotlight = (SpotlightView) ViewBindings.findChildViewById(rootView, id);
      if (lowerSpotlight == null) {
        break missingId;
      }

      id = R.id.lowerTapArea;
      TapAreaView lowerTapArea = (TapAreaView) ViewBindings.findChildViewById(rootView, id);
      if (lowerTapArea == null) {
        break missingId;
      }

      id = R.id.penaltyDialog;
      // Same pattern as the hint dialog: the null check comes first, so a missing include is
      // reported here under penaltyDialog's id before any nested lookup happens.
      View penaltyDialog = ViewBindings.findChildViewById(rootView, id);
      if (penaltyDialog == null) {
        break missingId;
      }
      MessageBinding binding_penaltyDialog = MessageBinding.bind(penaltyDialog);

      id = R.id.remain;
      LogoTypeJpTextView remain = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (remain == null) {
        break missingId;
      }

      id = R.id.remainPostfix;
      LogoTypeJpTextView remainPostfix = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (remainPostfix == null) {
        break missingId;
      }

      id = R.id.remainPrefix;
      LogoTypeJpTextView remainPrefix = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (remainPrefix == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.separator;
      LinearLayout separator = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.stage;
      LogoTypeJpTextView stage = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (stage == null) {
        break missingId;
      }

      id = R.id.stageNumber;
      LogoTypeJpTextView stageNumber = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (stageNumber == null) {
        break missingId;
      }

      id = R.id.topSpotlight;
      SpotlightView topSpotlight = (SpotlightView) ViewBindings.findChildViewById(rootView, id);
      if (topSpotlight == null) {
        break missingId;
      }

      id = R.id.upperImage;
      ImageView upperImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (upperImage == null) {
        break missingId;
      }

      id = R.id.upperSpotlight;
      SpotlightView upperSpotlight = (SpotlightView) ViewBindings.findChildViewById(rootView, id);
      if (upperSpotlight == null) {
        break missingId;
      }

      id = R.id.upperTapArea;
      TapAreaView upperTapArea = (TapAreaView) ViewBindings.findChildViewById(rootView, id);
      if (upperTapArea == null) {
        break missingId;
      }

      // Argument order must match the constructor's 25 parameters. Several share a type
      // (SpotlightView, LogoTypeJpTextView, LinearLayout), so a swap would still compile but would
      // wire fields to the wrong views.
      return new MainBinding((ConstraintLayout) rootView, adBannerWrapper, bottomSpotlight, header,
          hintButton, binding_hintLoadingDialog, images, loading, loadingMessage, loadingShade,
          lowerImage, lowerSpotlight, lowerTapArea, binding_penaltyDialog, remain, remainPostfix,
          remainPrefix, scrollView, separator, stage, stageNumber, topSpotlight, upperImage,
          upperSpotlight, upperTapArea);
    }
    // Example: a layout lacking only upperTapArea passes the 23 earlier lookups and both nested
    // binds. Then id is R.id.upperTapArea, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
