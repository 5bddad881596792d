/*
 * Asks the user to confirm deleting an expense. On OK it submits an empty body, through the host
 * ScreenActivity, to the URI given by setUri, tagged DialogMessageType.DeletingExpense; on cancel
 * it just closes.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ppdbp.R;

public class DeleteExpenseDialogFragment extends DialogFragment {
    private Uri uri;

    /**
     * Must be called before the dialog is shown; the value lives only in this field and is not
     * kept across re-creation.
     */
    public void setUri(Uri afterSubmitUri) {
        uri = afterSubmitUri;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a URI the fragment dismisses itself and returns a bare Dialog, because
        // onCreateDialog must return one.
        if (uri == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        // Captured once here; the cast throws ClassCastException if the host is not a
        // ScreenActivity.
        ScreenActivity activity = ((ScreenActivity)getActivity());
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An empty array, not null, is sent as the form body, after the dialog has been
                // dismissed.
                byte[] emptyData = {};
                activity.submitFormBytes(emptyData, uri, DialogMessageType.DeletingExpense);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // setCancelable(false) means back or an outside tap does not close it, so deletion happens
        // only through OK.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.deleteexpense_title)
                .setMessage(R.string.deleteexpense_confirmationmessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, deleteListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .create();
    }
}
