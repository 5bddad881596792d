package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.activity.ScreenActivity;

import java.nio.charset.StandardCharsets;

/**
 * Shows a list item's message; OK posts the item's content to its URI through the host
 * ScreenActivity, which shows the loading view for the given message type and handles the reply
 * (an external-browser URL for GettingUrlForExternalBrowser). Cancel only dismisses.
 */
public class PostToUriWithConfirmDialogFragment extends DialogFragment {
    private Uri uri;
    private String title;
    private String message;
    private DialogMessageType messageType;
    private String content;

    public void setup(Uri uri, String title, String message, DialogMessageType messageType, String content) {
        this.uri = uri;
        this.title = title;
        this.message = message;
        this.messageType = messageType;
        this.content = content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a URI the fragment dismisses itself and returns a plain dialog, because
        // onCreateDialog must not return null.
        if (uri == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        // Assumes the host activity is a ScreenActivity (HomeActivity is one).
        ScreenActivity activity = (ScreenActivity) getActivity();
        DialogInterface.OnClickListener postListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                byte[] data = content != null ? content.getBytes(StandardCharsets.UTF_8) : new byte[0];
                activity.submitFormBytes(data, uri, messageType);
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, postListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .create();
    }
}
