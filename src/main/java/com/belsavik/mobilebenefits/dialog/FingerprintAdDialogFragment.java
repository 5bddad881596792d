package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * Explains fingerprint login from the login screen's "enable fingerprint" button. When the device
 * has no fingerprint enrolled it says so and offers the security settings; otherwise it tells the
 * user to log in first and turn fingerprint login on.
 */
public class FingerprintAdDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.fingerprintaddialog_title);

        if (hasEnrolledFingerprints()) {
            builder.setMessage(R.string.fingerprintaddialog_message)
                    .setPositiveButton(android.R.string.ok, FingerprintAdDialogFragment::dismissDialog);
        } else {
            builder.setMessage(R.string.fingerprintaddialog_enrollmessage)
                    .setPositiveButton(R.string.fingerprintaddialog_opensettings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openSecuritySettings();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, FingerprintAdDialogFragment::dismissDialog);
        }
        return builder.create();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A device without the fingerprint service, or an app without the fingerprint permission,
     * counts as having none enrolled.
     */
    @SuppressWarnings("deprecation")
    private boolean hasEnrolledFingerprints() {
        FingerprintManager fingerprintManager = requireContext().getSystemService(FingerprintManager.class);
        if (fingerprintManager == null) {
            return false;
        }
        try {
            return fingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void openSecuritySettings() {
        if (getActivity() == null) {
            return;
        }
        try {
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
