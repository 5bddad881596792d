/*
 * Shows a non-cancelable alert about a forgotten passcode. Confirming signs the user out and opens
 * the login screen. Cancelling closes the dialog and, when the host is a LoginActivity, restarts
 * its login flow.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.protection.AppInitializer;
import app.protection.IntentFactory;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ppdbp.R;

public class ChangePasscodeDialogFragment extends DialogFragment {
    /**
     * An inner class, so it can call the fragment's startActivity, while it uses the activity it
     * was given for sign-out and for building the intent.
     */
    private class SignOutClickListener implements DialogInterface.OnClickListener {
        BaseActivity activity;

        SignOutClickListener(BaseActivity baseActivity) { activity = baseActivity; }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sign-out happens before the login intent is built and started, and the dialog is
            // dismissed last.
            AppInitializer.getInstance(activity).signOut();

            Intent intent = IntentFactory.createLoginIntent(activity, Boolean.FALSE);
            startActivity(intent);
            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must be a BaseActivity, or this cast throws ClassCastException while the dialog
        // is being created.
        DialogInterface.OnClickListener logOutListener = new ChangePasscodeDialogFragment.SignOutClickListener((BaseActivity) getActivity());
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With any other host, the dialog simply closes and nothing is restarted.
                if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity)getActivity()).startLoginFlow();
                }
            }
        };

        // setCancelable(false) means back or an outside tap does not close it, so one of the two
        // buttons must be chosen.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.all_forgotpasscodetitle)
                .setMessage(R.string.changepasscode_dialogmessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, logOutListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .create();
    }
}
