package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpButton;

/**
 * Binds the views of R.layout.ok_dialog, a full-screen shade with a message box and one OK
 * button. CalendarBinding binds it from its included tutorialDialog.
 */
public final class OkDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LogoTypeJpButton okButton;

  private OkDialogBinding(@NonNull ConstraintLayout rootView, @NonNull LogoTypeJpButton okButton) {
    this.rootView = rootView;
    this.okButton = okButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the layout root; parent only provides layout params.
    View root = inflater.inflate(R.layout.ok_dialog, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OkDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // okButton is the only required child, so it is the only id that can be reported.
      id = R.id.okButton;
      LogoTypeJpButton okButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // A root other than ConstraintLayout throws ClassCastException once okButton is found.
      return new OkDialogBinding((ConstraintLayout) rootView, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
