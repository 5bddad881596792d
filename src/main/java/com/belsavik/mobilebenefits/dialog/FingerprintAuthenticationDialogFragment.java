package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.ppdbp.R;

import javax.crypto.Cipher;

/**
 * Asks the platform fingerprint service to authenticate with the caller's cipher. A recognised
 * finger closes the dialog and hands the unlocked cipher to the callback; a finger that is not
 * recognised or a sensor hint only updates the status line, and an error from the service is shown
 * and then closes the dialog. Cancel stops listening.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    public interface AuthenticationCallback {
        void onAuthenticated(Cipher cipher);
    }

    private static final long SUCCESS_DELAY_MILLIS = 600;
    private static final long ERROR_DELAY_MILLIS = 1600;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AuthenticationCallback callback;
    private Cipher cipher;
    private CancellationSignal cancellationSignal;
    private TextView statusView;
    // Set once the service has succeeded or given an error, so a later onResume does not listen
    // again while the dialog is closing.
    private boolean finished;

    public void setCallback(AuthenticationCallback callback, Cipher cipher) {
        this.callback = callback;
        this.cipher = cipher;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The callback and cipher are not kept across recreation; without them the fragment
        // dismisses itself and returns a plain dialog, because onCreateDialog must not return null.
        if (callback == null || cipher == null) {
            dismissAllowingStateLoss();
            return new Dialog(requireContext());
        }

        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_fingerprint_authentication, null);
        statusView = view.findViewById(R.id.textview_fingerprintdialog_status);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.fingerprintdialog_title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (callback != null && cipher != null && !finished) {
            startListening();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        stopListening();
        handler.removeCallbacksAndMessages(null);
        super.onDismiss(dialog);
    }

    @SuppressWarnings("deprecation")
    private void startListening() {
        FingerprintManager fingerprintManager = requireContext().getSystemService(FingerprintManager.class);
        if (fingerprintManager == null) {
            showErrorAndClose(getString(R.string.fingerprintdialog_unavailable));
            return;
        }

        cancellationSignal = new CancellationSignal();
        statusView.setText(R.string.fingerprintdialog_hint);
        try {
            fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0,
                    new FingerprintCallback(cancellationSignal), handler);
        } catch (SecurityException | IllegalStateException e) {
            // No fingerprint permission or no usable sensor: nothing to listen to.
            e.printStackTrace();
            cancellationSignal = null;
            showErrorAndClose(getString(R.string.fingerprintdialog_unavailable));
        }
    }

    /**
     * Results still arriving for the cancelled request, including its cancel error, are ignored
     * by FingerprintCallback.
     */
    private void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void showErrorAndClose(CharSequence message) {
        finished = true;
        if (statusView != null) {
            statusView.setText(message);
        }
        handler.postDelayed(this::dismissAllowingStateLoss, ERROR_DELAY_MILLIS);
    }

    /**
     * Results of one authenticate call; results arriving after that call was cancelled are
     * ignored.
     */
    @SuppressWarnings("deprecation")
    private class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        private final CancellationSignal signal;

        FingerprintCallback(CancellationSignal signal) {
            this.signal = signal;
        }

        private boolean isCurrent() {
            return signal == cancellationSignal && !signal.isCanceled();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            if (!isCurrent()) {
                return;
            }
            cancellationSignal = null;
            finished = true;
            statusView.setText(R.string.fingerprintdialog_success);

            FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
            final Cipher authenticatedCipher = cryptoObject != null ? cryptoObject.getCipher() : cipher;
            final AuthenticationCallback authenticationCallback = callback;
            // The dialog closes before the caller goes on, so the caller may show its own dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                    authenticationCallback.onAuthenticated(authenticatedCipher);
                }
            }, SUCCESS_DELAY_MILLIS);
        }

        @Override
        public void onAuthenticationFailed() {
            if (isCurrent()) {
                statusView.setText(R.string.fingerprintdialog_notrecognized);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            if (isCurrent() && helpString != null) {
                statusView.setText(helpString);
            }
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (signal != cancellationSignal) {
                return;
            }
            cancellationSignal = null;
            showErrorAndClose(errString != null ? errString : getString(R.string.fingerprintdialog_unavailable));
        }
    }
}
