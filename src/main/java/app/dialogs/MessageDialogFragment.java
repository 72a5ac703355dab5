/*
 * Shows a cancelable dialog with an optional title, an optional message and an OK button that
 * dismisses it. Its text comes from the fragment arguments written by
 * MessageDialogFactory.newInstance, and onCreateDialog reads them back each time the dialog is
 * built.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import info.velreto.machigaisagashi.R;

public final class MessageDialogFragment extends DialogFragment {
    public static final MessageDialogFactory Companion = new MessageDialogFactory();

    /**
     * Dismisses only if the dialog still exists, since getDialog can return null.
     */
    private static final void dismissOnClick(MessageDialogFragment fragment, View it) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        LayoutInflater inflater = LayoutInflater.from(requireActivity());
        View view = inflater.inflate(R.layout.message_dialog, null);

        Button okButton = view.findViewById(R.id.okButton);
        okButton.setOnClickListener((View it) -> dismissOnClick(this, it));

        String title;

        TextView titleView = view.findViewById(R.id.title);
        title = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
        }

        // A missing title, or null arguments, hides the title view with GONE so it takes no space.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        String message;
        if (arguments != null) {
            message = arguments.getString("message");
            // With no message argument, the message view keeps whatever text the layout gives it.
            if (message != null) {
                TextView messageLabel = view.findViewById(R.id.message);
                messageLabel.setText(message);
            }
        }
        Dialog dialog = builder
                .setView(view)
                .setCancelable(true)
                .create();
        dialog.show();
        return dialog;
    }

    public static final class MessageDialogFactory {
        /**
         * Both values go into the arguments Bundle, which the fragment framework restores after
         * recreation; either may be null, and a null title hides the title row.
         */
        public final MessageDialogFragment newInstance(String title, String message) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putString("message", message);
            fragment.setArguments(arguments);
            return fragment;
        }

        private MessageDialogFactory() {
        }
    }
}
