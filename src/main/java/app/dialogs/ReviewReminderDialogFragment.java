/*
 * Asks the user to review, decline or postpone with three buttons, and reports the choice to the
 * hosting context when that context implements ReviewReminderListener. onAttach picks up the
 * listener before the dialog is built. Each button handler dismisses the dialog and then calls the
 * matching listener method, and onCancel treats a back press or outside touch as later. With no
 * listener, every path just closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import info.velreto.machigaisagashi.R;

public final class ReviewReminderDialogFragment extends DialogFragment {
    public static final ReviewReminderFactory Companion = new ReviewReminderFactory();

    /**
     * Set only in onAttach, and only when the attached context implements the interface; otherwise
     * it stays null, so every callback checks it first.
     */
    private ReviewReminderListener listener;

    /**
     * One method per outcome; onLaterRequested is reached both from the later button and from a
     * cancel.
     */
    public interface ReviewReminderListener {
        void onReviewRequested();

        void onNoReviewRequested();

        void onLaterRequested();
    }

    /**
     * Dismisses before notifying; the other two button handlers repeat this pattern with a
     * different listener method.
     */
    private static final void onReviewClicked(ReviewReminderDialogFragment fragment, View it) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        ReviewReminderDialogFragment.ReviewReminderListener currentListener = fragment.listener;
        if (currentListener != null) {
            currentListener.onReviewRequested();
        }
    }

    private static final void onNoReviewClicked(ReviewReminderDialogFragment fragment, View it) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        ReviewReminderDialogFragment.ReviewReminderListener currentListener = fragment.listener;
        if (currentListener != null) {
            currentListener.onNoReviewRequested();
        }
    }

    private static final void onLaterClicked(ReviewReminderDialogFragment fragment, View it) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        ReviewReminderDialogFragment.ReviewReminderListener currentListener = fragment.listener;
        if (currentListener != null) {
            currentListener.onLaterRequested();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = LayoutInflater.from(requireActivity());
        View view = inflater.inflate(R.layout.review_reminder_dialog, null);

        Button reviewButton = view.findViewById(R.id.reviewButton);
        reviewButton.setOnClickListener((View it) -> onReviewClicked(this, it));

        Button noReviewButton = view.findViewById(R.id.noReviewButton);
        noReviewButton.setOnClickListener((View it) -> onNoReviewClicked(this, it));

        Button laterButton = view.findViewById(R.id.laterButton);
        laterButton.setOnClickListener((View it) -> onLaterClicked(this, it));

        // Left cancelable so back presses and outside touches reach onCancel; unlike
        // MessageDialogFragment, the dialog is not shown here, and DialogFragment shows the one
        // returned.
        Dialog dialog = builder
            .setView(view)
            .setCancelable(true)
            .create();
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener is accepted silently; the dialog still works
        // but reports nothing.
        if (context instanceof ReviewReminderDialogFragment.ReviewReminderListener) {
            this.listener = (ReviewReminderDialogFragment.ReviewReminderListener)context;
        }
    }

    /**
     * A cancel by back press or outside touch counts as "later". A button click dismisses without
     * cancelling, and a rotation neither, so neither reports it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        ReviewReminderDialogFragment.ReviewReminderListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onLaterRequested();
        }
        super.onCancel(dialog);
    }

    public static final class ReviewReminderFactory {
        /**
         * Takes no arguments, because the fragment reads no arguments and gets its only output
         * path from the host listener.
         */
        public final ReviewReminderDialogFragment newInstance() {
            return new ReviewReminderDialogFragment();
        }

        private ReviewReminderFactory() {
        }
    }
}
