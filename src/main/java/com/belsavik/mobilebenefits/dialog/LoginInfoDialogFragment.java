package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * Shows the outcome of a failed login with the server's message. OK restarts the login flow over
 * LoginActivity, so the user can try again: the form or the passcode pad comes back, and after a
 * revoked fingerprint login (the status says the stored token is gone or invalid) it no longer
 * offers fingerprint login.
 */
public class LoginInfoDialogFragment extends DialogFragment {
    private static final String MESSAGE_KEY = "Message";

    public void setMessage(String message, String status) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        setArguments(args);
        // The message must be acknowledged, so the login flow is restarted.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String message = args.getString(MESSAGE_KEY);
        if (message == null || message.isEmpty()) {
            message = getString(R.string.infodialog_defaultmessage);
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.logininfodialog_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (getActivity() instanceof LoginActivity) {
                            ((LoginActivity) getActivity()).startLoginFlow();
                        }
                    }
                })
                .create();
    }
}
