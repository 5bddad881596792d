package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * Non-cancelable progress dialog: a spinner beside the message given to newInstance. It stays until
 * the host dismisses it (BaseActivity.dismissDialog or the next showDialogFragment).
 */
public class LoadingDialogFragment extends DialogFragment {
    private static final String MESSAGE_KEY = "Message";

    /**
     * The message goes in the arguments, so it survives recreation; an empty message shows the
     * generic loading text.
     */
    public static LoadingDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_loading, null);
        TextView messageView = view.findViewById(R.id.textview_loadingdialog_message);

        String message = getArguments() != null ? getArguments().getString(MESSAGE_KEY) : null;
        if (message == null || message.isEmpty()) {
            message = getString(R.string.loadingdialog_defaultmessage);
        }
        messageView.setText(message);

        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
