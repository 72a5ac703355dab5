/*
 * Gives the top screen typed access to its views through final fields. Either inflate overload
 * inflates R.layout.activity_top and hands the root to bind. bind resolves each required id,
 * builds the nested RecommendAppDialogBinding from the included view, and constructs the binding
 * only when every view was found. Otherwise it throws, naming the first missing id. The fields are
 * set once in the constructor, so a binding stays tied to the one view tree it was built from.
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

import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpButton;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpTextView;

/**
 * Binds the views of R.layout.activity_top. recommendAppDialog is a nested binding built from the
 * included R.layout.recommend_app_dialog.
 */
public final class ActivityTopBinding {
  /**
   * Exposed only through getRoot, and typed ConstraintLayout because bind casts the root to that
   * class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adBanner;

  @NonNull
  public final LogoTypeJpTextView appNotification;

  @NonNull
  public final LinearLayout appNotificationWrapper;

  @NonNull
  public final LogoTypeJpButton dailyChallengeButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LogoTypeJpButton moreAppButton;

  /**
   * Holds a whole binding rather than a view, so the dialog's children are reached as fields of
   * this object; its getRoot() is the view found under R.id.recommendAppDialog.
   */
  @NonNull
  public final RecommendAppDialogBinding recommendAppDialog;

  @NonNull
  public final LogoTypeJpButton settingButton;

  @NonNull
  public final View shade;

  @NonNull
  public final FrameLayout startButton;

  @NonNull
  public final LogoTypeJpTextView startButtonText;

  /**
   * Every argument must be non-null. bind() constructs this only after every lookup and the
   * nested bind have succeeded.
   */
  private ActivityTopBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adBanner,
      @NonNull LogoTypeJpTextView appNotification, @NonNull LinearLayout appNotificationWrapper,
      @NonNull LogoTypeJpButton dailyChallengeButton, @NonNull ImageView logo,
      @NonNull LogoTypeJpButton moreAppButton,
      @NonNull RecommendAppDialogBinding recommendAppDialog,
      @NonNull LogoTypeJpButton settingButton, @NonNull View shade,
      @NonNull FrameLayout startButton, @NonNull LogoTypeJpTextView startButtonText) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.appNotification = appNotification;
    this.appNotificationWrapper = appNotificationWrapper;
    this.dailyChallengeButton = dailyChallengeButton;
    this.logo = logo;
    this.moreAppButton = moreAppButton;
    this.recommendAppDialog = recommendAppDialog;
    this.settingButton = settingButton;
    this.shade = shade;
    this.startButton = startButton;
    this.startButtonText = startButtonText;
  }

  /**
   * Returns the view given to bind, so a binding made by inflate(inflater, parent, true) returns
   * the child added to parent, not parent itself.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes are not turned into layout params until the
    // caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attachToRoot false even when attaching, because inflating with true would return the
    // parent instead of the layout root. Here parent only supplies layout params, and bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.activity_top, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in the order below and stops at the first null. A ClassCastException results if
   * the root or any view does not match its declared type.
   */
  @NonNull
  public static ActivityTopBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.adBanner;
      // Lookups search the root's children, so an id on the root view itself is never matched.
      AdView adBanner = (AdView) ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.appNotification;
      LogoTypeJpTextView appNotification = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (appNotification == null) {
        break missingId;
      }

      id = R.id.appNotificationWrapper;
      LinearLayout appNotificationWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (appNotificationWrapper == null) {
        break missingId;
      }

      id = R.id.dailyChallengeButton;
      LogoTypeJpButton dailyChallengeButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (dailyChallengeButton == null) {
        break missingId;
      }

      // Example: if the layout lacks logo, the four lookups before it succeed and id is left as
      // R.id.logo. The exception message then ends with that id's resource name.
      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.moreAppButton;
      LogoTypeJpButton moreAppButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (moreAppButton == null) {
        break missingId;
      }

      // The include is fetched as a plain View, and its own children are checked by
      // RecommendAppDialogBinding.bind.
      id = R.id.recommendAppDialog;
      View recommendAppDialog = ViewBindings.findChildViewById(rootView, id);
      if (recommendAppDialog == null) {
        break missingId;
      }
      // Runs before settingButton is looked up, so a child missing inside the dialog throws from
      // the nested bind and names that child, even if later ids here are also missing.
      RecommendAppDialogBinding binding_recommendAppDialog = RecommendAppDialogBinding.bind(recommendAppDialog);

      id = R.id.settingButton;
      LogoTypeJpButton settingButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.shade;
      // No cast is applied, so any view class under R.id.shade is accepted.
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.startButton;
      FrameLayout startButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.startButtonText;
      LogoTypeJpTextView startButtonText = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (startButtonText == null) {
        break missingId;
      }

      // The root cast comes after every lookup, so a root of the wrong type surfaces only when all
      // children exist.
      return new ActivityTopBinding((ConstraintLayout) rootView, adBanner, appNotification,
          appNotificationWrapper, dailyChallengeButton, logo, moreAppButton,
          binding_recommendAppDialog, settingButton, shade, startButton, startButtonText);
    }
    // The id holds the last value assigned before the break, which is the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps the @NonNull return and makes a layout
    // mismatch fail at bind time rather than on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
