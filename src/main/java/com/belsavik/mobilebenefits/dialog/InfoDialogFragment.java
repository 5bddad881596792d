package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

/**
 * Informational dialog with an OK button. The setters only fill the arguments, so the content
 * survives recreation; the last setter called wins. Dismissing may finish the host activity
 * (closeOnDismissed) or log out (invalid token), as the setter asked.
 */
public class InfoDialogFragment extends DialogFragment {
    private static final String TITLE_KEY = "Title";
    private static final String MESSAGE_KEY = "Message";
    private static final String MESSAGE_RES_KEY = "MessageRes";
    private static final String ERROR_TITLE_KEY = "ErrorTitle";
    private static final String CLOSE_ON_DISMISSED_KEY = "CloseOnDismissed";
    private static final String LOGOUT_ON_DISMISSED_KEY = "LogoutOnDismissed";

    public void setMessage(String message) {
        setMessage(message, false, false);
    }

    /**
     * With showErrorTitle the dialog is titled as an error; with closeOnDismissed the host
     * activity finishes once the dialog is dismissed, by OK or by back.
     */
    public void setMessage(String message, boolean showErrorTitle, boolean closeOnDismissed) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        args.putBoolean(ERROR_TITLE_KEY, showErrorTitle);
        args.putBoolean(CLOSE_ON_DISMISSED_KEY, closeOnDismissed);
        setArguments(args);
    }

    public void setTitleAndMessage(String title, String message) {
        setup(title, message, false);
    }

    public void setup(String title, String message, boolean closeOnDismissed) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        args.putBoolean(CLOSE_ON_DISMISSED_KEY, closeOnDismissed);
        setArguments(args);
    }

    /**
     * The generic error text, titled as an error.
     */
    public void setDefaultMessage() {
        Bundle args = new Bundle();
        args.putInt(MESSAGE_RES_KEY, R.string.infodialog_defaultmessage);
        args.putBoolean(ERROR_TITLE_KEY, true);
        setArguments(args);
    }

    /**
     * Shows the result's message; a result without one shows the generic error text.
     */
    public void setLoginResult(ConsumerLoginResult loginResult) {
        String message = loginResult != null ? loginResult.getMessage() : null;
        if (message == null || message.isEmpty()) {
            setDefaultMessage();
        } else {
            setMessage(message);
        }
    }

    /**
     * The session token is no longer accepted: after the message the user is logged out.
     */
    public void setInvalidTokenMessage(String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        args.putBoolean(LOGOUT_ON_DISMISSED_KEY, true);
        setArguments(args);
        setCancelable(false);
    }

    public void setOfflineMode() {
        Bundle args = new Bundle();
        args.putInt(MESSAGE_RES_KEY, R.string.infodialog_offlinemessage);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        String message = args.getString(MESSAGE_KEY);
        int messageRes = args.getInt(MESSAGE_RES_KEY, 0);
        if (messageRes != 0) {
            message = getString(messageRes);
        } else if (message == null || message.isEmpty()) {
            message = getString(R.string.infodialog_defaultmessage);
        }

        String title = args.getString(TITLE_KEY);
        if (title == null && args.getBoolean(ERROR_TITLE_KEY)) {
            title = getString(R.string.infodialog_errortitle);
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Runs for OK and for back alike; not when the host removes the dialog itself or is
     * recreated.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        if (activity == null || args == null) {
            return;
        }

        if (args.getBoolean(LOGOUT_ON_DISMISSED_KEY) && activity instanceof BaseActivity) {
            ((BaseActivity) activity).logout(null);
        } else if (args.getBoolean(CLOSE_ON_DISMISSED_KEY)) {
            activity.finish();
        }
    }
}
