/*
 * Shows a cancelable dialog, built from a custom layout with a positive and a negative button,
 * asking whether to watch a rewarded ad. Each button dismisses the dialog and then reports the
 * choice to the hosting activity, but only if that activity implements ConfirmListener. New
 * instances come from the shared Companion factory.
 */
package tutorial;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import info.velreto.machigaisagashi.R;

/** A popup asking a user whether to watch a rewarded ad or not. */
public final class RewardedAdConfirmDialog extends DialogFragment {
  public interface ConfirmListener {
    /** A user confirmed watching a rewarded ad. */
    void onConfirm();

    /** A user cancelled watching a rewarded ad. */
    void onCancel();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

    View view = LayoutInflater.from(requireActivity()).inflate(R.layout.rewarded_ad_confirm_dialog, null);
    // Dismiss is requested before the callback, so the listener runs with the popup already
    // closing.
    view.findViewById(R.id.positiveButton).setOnClickListener(v -> {
      Dialog dialog = getDialog();
      if (dialog != null) dialog.dismiss();

      FragmentActivity host = getActivity();
      // getActivity returns null once detached, and instanceof is false for null, so a late click
      // notifies no one.
      if (host instanceof ConfirmListener) {
        ((ConfirmListener) host).onConfirm();
      }
    });
    view.findViewById(R.id.negativeButton).setOnClickListener(v -> {
      Dialog dialog = getDialog();
      if (dialog != null) dialog.dismiss();

      FragmentActivity host = getActivity();
      if (host instanceof ConfirmListener) {
        ((ConfirmListener) host).onCancel();
      }
    });

    // Closing with back or an outside tap calls neither ConfirmListener method here; only the two
    // buttons report.
    return builder.setView(view)
        .setCancelable(true)
        .create();
  }

  public static final class Factory {
    private Factory() {}

    /** Create a new instance. */
    public RewardedAdConfirmDialog create() {
      return new RewardedAdConfirmDialog();
    }
  }

  public static final Factory Companion = new Factory();
}
