package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Title, message and two buttons: the positive button runs the caller's listener, the negative one
 * only dismisses. setup must be called before the dialog is created.
 */
public class YesNoDialogFragment extends DialogFragment {
    private String title;
    private String message;
    private DialogInterface.OnClickListener positiveListener;
    private String positiveText;
    private String negativeText;

    public void setup(String title, String message, DialogInterface.OnClickListener positiveListener,
                      String positiveText, String negativeText) {
        this.title = title;
        this.message = message;
        this.positiveListener = positiveListener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is not kept across recreation; without it the fragment dismisses itself
        // and returns a plain dialog, because onCreateDialog must not return null.
        if (positiveListener == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
