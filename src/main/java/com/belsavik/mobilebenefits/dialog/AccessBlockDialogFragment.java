package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * Shows the device-security block or warning text that the login flow passes in. It must be
 * acknowledged with OK; whether login goes on is decided by the caller, not here.
 */
public class AccessBlockDialogFragment extends DialogFragment {
    private static final String MESSAGE_KEY = "Message";

    /**
     * Used by the fragment manager when it recreates the dialog; the message comes back from the
     * arguments.
     */
    public AccessBlockDialogFragment() {
    }

    public AccessBlockDialogFragment(String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        setArguments(args);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments() != null ? getArguments().getString(MESSAGE_KEY) : null;

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.accessblockdialog_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
