package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Non-cancelable dialog with a single OK button that runs the caller's listener, so the action
 * (a permission request, finishing the activity) always follows the dialog.
 */
public class SingleActionDialogFragment extends DialogFragment {
    private int titleRes;
    private String message;
    private DialogInterface.OnClickListener actionListener;

    public void configure(int titleRes, String message, DialogInterface.OnClickListener actionListener) {
        this.titleRes = titleRes;
        this.message = message;
        this.actionListener = actionListener;
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is not kept across recreation; without it the fragment dismisses itself.
        if (actionListener == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, actionListener);
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        return builder.create();
    }
}
