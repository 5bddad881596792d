package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * Tells the user that a submit or request did not go through; OK only dismisses, the screen
 * stays as it is.
 */
public class UnsuccessfulPostDialogFragment extends DialogFragment {
    private static final String MESSAGE_KEY = "Message";

    public void setMessage(String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments() != null ? getArguments().getString(MESSAGE_KEY) : null;
        if (message == null || message.isEmpty()) {
            message = getString(R.string.infodialog_defaultmessage);
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.unsuccessfulpostdialog_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
