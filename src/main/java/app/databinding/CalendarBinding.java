/*
 * Binds the calendar layout's views to typed fields, either through inflate, which inflates the
 * layout and hands its root to bind, or through bind on a root the caller already has. bind looks
 * up each required id in alphabetical order and stops at the first one absent, reporting it by
 * resource name. Only when every lookup succeeds is the holder built. The tutorial dialog area is
 * an included layout, so it is exposed as a nested OkDialogBinding rather than a raw view, and
 * callers reach its widgets through that object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.joanzapata.iconify.widget.IconButton;

import androidx.viewbinding.ViewBindings;

import info.velreto.machigaisagashi.R;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpButton;
import info.velreto.machigaisagashi.ui.common.view.LogoTypeJpTextView;

public final class CalendarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LogoTypeJpTextView achievePercent;

  @NonNull
  public final AdView adBanner;

  @NonNull
  public final RecyclerView calendarRecyclerView;

  @NonNull
  public final LogoTypeJpTextView calendarTitle;

  @NonNull
  public final LinearLayout calendarWrapper;

  @NonNull
  public final IconButton nextMonthButton;

  @NonNull
  public final IconButton previousMonthButton;

  @NonNull
  public final LogoTypeJpButton submitButton;

  /**
   * Nested binding for the included dialog, created from the included view during bind rather than
   * holding that view directly.
   */
  @NonNull
  public final OkDialogBinding tutorialDialog;

  /**
   * Called only from bind, after every lookup has returned non-null, so none of the stored fields
   * is ever null.
   */
  private CalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LogoTypeJpTextView achievePercent,
      @NonNull LogoTypeJpTextView achievePercentLabel,
      @NonNull LogoTypeJpTextView achievePercentUnit, @NonNull AdView adBanner,
      @NonNull RecyclerView calendarRecyclerView, @NonNull LogoTypeJpTextView calendarTitle,
      @NonNull LinearLayout calendarWrapper, @NonNull IconButton nextMonthButton,
      @NonNull IconButton previousMonthButton, @NonNull LogoTypeJpButton submitButton,
      @NonNull OkDialogBinding tutorialDialog) {
    this.rootView = rootView;
    this.achievePercent = achievePercent;
    this.adBanner = adBanner;
    this.calendarRecyclerView = calendarRecyclerView;
    this.calendarTitle = calendarTitle;
    this.calendarWrapper = calendarWrapper;
    this.nextMonthButton = nextMonthButton;
    this.previousMonthButton = previousMonthButton;
    this.submitButton = submitButton;
    this.tutorialDialog = tutorialDialog;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent; the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the calendar layout's own root, which
    // bind needs; the optional attach happens below.
    View root = inflater.inflate(R.layout.activity_calendar, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind then throws, the view stays attached to
      // parent. attachToParent true also requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.achievePercent;
      // A view with this id but of another class throws ClassCastException at the cast instead of
      // taking the missing-id path; the same holds for each cast lookup below.
      LogoTypeJpTextView achievePercent = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (achievePercent == null) {
        break missingId;
      }

      id = R.id.achievePercentLabel;
      LogoTypeJpTextView achievePercentLabel = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (achievePercentLabel == null) {
        break missingId;
      }

      id = R.id.achievePercentUnit;
      LogoTypeJpTextView achievePercentUnit = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (achievePercentUnit == null) {
        break missingId;
      }

      id = R.id.adBanner;
      AdView adBanner = (AdView) ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
        break missingId;
      }

      id = R.id.calendarRecyclerView;
      RecyclerView calendarRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (calendarRecyclerView == null) {
        break missingId;
      }

      id = R.id.calendarTitle;
      LogoTypeJpTextView calendarTitle = (LogoTypeJpTextView) ViewBindings.findChildViewById(rootView, id);
      if (calendarTitle == null) {
        break missingId;
      }

      id = R.id.calendarWrapper;
      LinearLayout calendarWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (calendarWrapper == null) {
        break missingId;
      }

      id = R.id.nextMonthButton;
      IconButton nextMonthButton = (IconButton) ViewBindings.findChildViewById(rootView, id);
      if (nextMonthButton == null) {
        break missingId;
      }

      id = R.id.previousMonthButton;
      IconButton previousMonthButton = (IconButton) ViewBindings.findChildViewById(rootView, id);
      if (previousMonthButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      LogoTypeJpButton submitButton = (LogoTypeJpButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.tutorialDialog;
      // Not cast: the included layout's root is handed on as a plain View to its own binding.
      View tutorialDialog = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDialog == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so a missing include is reported by this
      // method under tutorialDialog's id; anything inside the include is resolved by
      // OkDialogBinding.bind.
      OkDialogBinding binding_tutorialDialog = OkDialogBinding.bind(tutorialDialog);

      // The cast assumes the layout root is a ConstraintLayout, and the argument order must match
      // the constructor's twelve parameters.
      return new CalendarBinding((ConstraintLayout) rootView, achievePercent, achievePercentLabel,
          achievePercentUnit, adBanner, calendarRecyclerView, calendarTitle, calendarWrapper,
          nextMonthButton, previousMonthButton, submitButton, binding_tutorialDialog);
    }
    // Example: if both calendarTitle and submitButton are absent, the earlier check breaks first,
    // so only calendarTitle's name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
