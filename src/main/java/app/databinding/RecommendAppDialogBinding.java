package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpButton;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpTextView;

/**
 * Binds the views of R.layout.recommend_app_dialog, included in activity_top as recommendAppDialog.
 * The include's id replaces the layout root's own id, so bind() receives the root itself.
 */
public final class RecommendAppDialogBinding {
  /**
   * Stored already cast to LinearLayout; bind performs that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LogoTypeJpTextView captionText;

  @NonNull
  public final LogoTypeJpTextView descriptionText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LogoTypeJpButton negativeButton;

  @NonNull
  public final LogoTypeJpButton positiveButton;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final LogoTypeJpTextView titleText;

  /**
   * Every argument must be non-null. bind() constructs this only after every lookup has
   * succeeded.
   */
  private RecommendAppDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LogoTypeJpTextView captionText, @NonNull LogoTypeJpTextView descriptionText,
      @NonNull ImageView icon, @NonNull LogoTypeJpButton negativeButton,
      @NonNull LogoTypeJpButton positiveButton, @NonNull ImageView thumbnail,
      @NonNull LogoTypeJpTextView titleText) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.descriptionText = descriptionText;
    this.icon = icon;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
  }

  /**
   * Returns the bound root, which bind() has cast to LinearLayout.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Checks the ids in the order below and stops at the first null. A ClassCastException results if
   * the root or any view does not match its declared type.
   */
  @NonNull
  public static RecommendAppDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.captionText;
      // Lookups search the views under rootView, so the include root's own id is not required
      // here.
      LogoTypeJpTextView captionText = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      LogoTypeJpTextView descriptionText = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // icon and thumbnail are both ImageView; swapping their ids in the layout would pass the
      // type check.
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // negativeButton and positiveButton are separate required ids; a dialog with only one fails
      // bind.
      id = R.id.negativeButton;
      LogoTypeJpButton negativeButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      LogoTypeJpButton positiveButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // titleText is checked last; its name appears only if the six before it were found.
      id = R.id.titleText;
      LogoTypeJpTextView titleText = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast runs after all seven lookups, so a missing child is reported before a wrong
      // root type.
      return new RecommendAppDialogBinding((LinearLayout) rootView, captionText, descriptionText,
          icon, negativeButton, positiveButton, thumbnail, titleText);
    }
    // The id holds the last value assigned before the break, which is the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from inside ActivityTopBinding.bind as well, which then does not check its own
    // remaining ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
