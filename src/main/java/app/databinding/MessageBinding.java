/*
 * Wraps the penalty message root as a ConstraintLayout with no child lookups. bind therefore
 * cannot fail for missing views, only with ClassCastException when the root is of another type.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Binds the root of R.layout.penalty_message, which activity_main includes as penaltyDialog.
 */
public final class MessageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private MessageBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageBinding bind(@NonNull View rootView) {
    return new MessageBinding((ConstraintLayout) rootView);
  }
}
