/*
 * Exposes the hint dialog's ad view, hint button, message text and progress bar as typed fields.
 * There is no inflate method, so the binding is built only by bind from a view already in the
 * hierarchy. bind checks four ids in order, casts the root to ConstraintLayout last, and throws
 * naming the first id that is missing.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpButton;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpTextView;

/**
 * Binds the views of R.layout.hint_dialog, which activity_main includes as hintLoadingDialog.
 */
public final class HintDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final LogoTypeJpButton hintButton;

  @NonNull
  public final LogoTypeJpTextView message;

  @NonNull
  public final ProgressBar progressBar;

  private HintDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull LogoTypeJpButton hintButton, @NonNull LogoTypeJpTextView message,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.adView = adView;
    this.hintButton = hintButton;
    this.message = message;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The argument is cast to ConstraintLayout, so it must be the dialog's own top view rather than
   * a container holding it.
   */
  @NonNull
  public static HintDialogBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, which is the one reported if a lookup returns null.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = (AdView) ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.hintButton;
      LogoTypeJpButton hintButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (hintButton == null) {
        break missingId;
      }

      id = R.id.message;
      LogoTypeJpTextView message = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new HintDialogBinding((ConstraintLayout) rootView, adView, hintButton, message,
          progressBar);
    }
    // Example: if only progressBar is missing, the first three lookups pass and the message names
    // progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
