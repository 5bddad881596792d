package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * Shows the outcome of a failed login with the server's message. When the status says the stored
 * fingerprint token is gone or invalid (fingerprint login has just been revoked), OK restarts the
 * login flow over LoginActivity so the login screen no longer offers fingerprint login.
 */
public class LoginInfoDialogFragment extends DialogFragment {
    private static final String MESSAGE_KEY = "Message";
    private static final String STATUS_KEY = "Status";

    public void setMessage(String message, String status) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        args.putString(STATUS_KEY, status);
        setArguments(args);
        // A revoked fingerprint login must be acknowledged, so the login flow is restarted.
        setCancelable(!isFingerprintTokenRejected(status));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String message = args.getString(MESSAGE_KEY);
        if (message == null || message.isEmpty()) {
            message = getString(R.string.infodialog_defaultmessage);
        }
        final boolean restartLogin = isFingerprintTokenRejected(args.getString(STATUS_KEY));

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.logininfodialog_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (restartLogin && getActivity() instanceof LoginActivity) {
                            ((LoginActivity) getActivity()).startLoginFlow();
                        }
                    }
                })
                .create();
    }

    private static boolean isFingerprintTokenRejected(String status) {
        return "MobileIdpFingerprintTokenNotFound".equals(status)
                || "MobileIdpFingerprintTokenRevoked".equals(status)
                || "InvalidToken".equals(status);
    }
}
