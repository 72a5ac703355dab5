/*
 * Gives typed access to one calendar cell's achievement mark and day label. inflate creates the
 * cell layout and passes its root to bind. bind looks up both ids in order, throws naming the
 * first one absent, and casts the root to FrameLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpTextView;

/**
 * Binds the views of R.layout.calendar_day, one cell of the calendar grid.
 */
public final class CalendarDayBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind requires this view just as it requires dayText, so a cell layout without the mark cannot
   * be bound.
   */
  @NonNull
  public final ImageView achievedMark;

  @NonNull
  public final LogoTypeJpTextView dayText;

  private CalendarDayBinding(@NonNull FrameLayout rootView, @NonNull ImageView achievedMark,
      @NonNull LogoTypeJpTextView dayText) {
    this.rootView = rootView;
    this.achievedMark = achievedMark;
    this.dayText = dayText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and adds the root afterwards, so bind gets the cell itself;
   * attachToParent true requires a non-null parent.
   */
  @NonNull
  public static CalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarDayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.achievedMark;
      ImageView achievedMark = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (achievedMark == null) {
        break missingId;
      }

      id = R.id.dayText;
      LogoTypeJpTextView dayText = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      return new CalendarDayBinding((FrameLayout) rootView, achievedMark, dayText);
    }
    // Example: if achievedMark was found but dayText was not, id is R.id.dayText and the message
    // names dayText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
