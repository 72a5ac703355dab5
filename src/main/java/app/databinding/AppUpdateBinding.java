/*
 * Holds typed references to the views of the app-update layout so callers need not look them up by
 * id. Callers either use inflate, which inflates the layout and passes its root to bind, or call
 * bind directly on a root they already have. bind resolves each required child id in a fixed order
 * and builds the holder only when all of them exist. Otherwise it throws, naming the missing id.
 * The root stays private behind getRoot, while the button, close button and message are public
 * final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import info.velreto.machigaisagashi.R;

public final class AppUpdateBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final AppCompatTextView message;

  private AppUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton button,
      @NonNull LinearLayout buttonWrapper, @NonNull Button closeButton,
      @NonNull AppCompatTextView message, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.button = button;
    this.closeButton = closeButton;
    this.message = message;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params suited to it, but attach is always
    // false. That way the inflater returns the layout's own root for bind rather than the parent,
    // and attaching is done separately below. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppUpdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button;
      AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonWrapper;
      LinearLayout buttonWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonWrapper == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.message;
      AppCompatTextView message = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than reaching the missing-view path.
      return new AppUpdateBinding((ConstraintLayout) rootView, button, buttonWrapper, closeButton,
          message, scrollView);
    }
    // id holds the lookup that failed. For example, if button and buttonWrapper exist but
    // closeButton does not, id is R.id.closeButton, and the message names it in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
