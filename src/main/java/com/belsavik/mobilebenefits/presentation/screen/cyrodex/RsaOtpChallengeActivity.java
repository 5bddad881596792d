package com.belsavik.mobilebenefits.presentation.screen.cyrodex;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.NonLoginActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import app.protection.IntentFactory;
import app.protection.WelrorelProtectionClient;
import app.util.AuthenticatedRequest;
import content.LoginResultContent;
import content.MessageContent;

/**
 * The RSA one-time passcode challenge: the server sends a code (text message or email) when the
 * screen opens, the user types it and submits it to the address that raised the challenge, with the
 * form of the screen that raised it. A refused code is shown and may be typed again; "resend" shows
 * the link's message and sends a new code. A passed challenge closes the screen with RESULT_OK and
 * the service's answer (IntentFactory.getLoginResult).
 */
public class RsaOtpChallengeActivity extends NonLoginActivity {

    private RsaOtpChallengeViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsaotpchallenge);
        setupToolbarWithTitle(IntentFactory.getTitleExtra(this));

        // The intent's extras are the view model's saved state (transaction-monitoring values,
        // the previous screen's form and content).
        viewModel = new ViewModelProvider(this, new AbstractSavedStateViewModelFactory(this, getIntent().getExtras()) {
            @NonNull
            @Override
            protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
                return modelClass.cast(new RsaOtpChallengeViewModel(handle, getApplicationContext()));
            }
        }).get(RsaOtpChallengeViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar_all);
        EditText passcode = findViewById(R.id.edittext_rsaotpchallenge_passcode);
        Button submit = findViewById(R.id.button_rsaotpchallenge_submit);
        TextView resend = findViewById(R.id.textview_rsaotpchallenge_resend);
        View loading = findViewById(R.id.progressbar_rsaotpchallenge_loading);

        viewModel.getScreenTitle().observe(this, title -> { if (!TextUtils.isEmpty(title)) toolbar.setTitle(title); });
        viewModel.getListTitle().observe(this, ((TextView) findViewById(R.id.textview_rsaotpchallenge_listtitle))::setText);
        viewModel.getCodeSentNotice().observe(this, ((TextView) findViewById(R.id.textview_rsaotpchallenge_codesentnotice))::setText);
        viewModel.getPasscodeHint().observe(this, passcode::setHint);
        viewModel.getSubmitActionName().observe(this, submit::setText);
        viewModel.getResendLinkText().observe(this, text -> {
            resend.setText(text);
            resend.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        });
        viewModel.getSubmitEnabled().observe(this, submit::setEnabled);
        viewModel.getLoading().observe(this, busy -> loading.setVisibility(Boolean.TRUE.equals(busy) ? View.VISIBLE : View.GONE));
        // A code taken from a message is shown in the field; typing does not set the field again.
        viewModel.getPasscode().observe(this, code -> {
            if (!code.equals(passcode.getText().toString())) passcode.setText(code);
        });
        viewModel.getMessage().observe(this, this::showResendMessage);
        viewModel.getError().observe(this, message -> { if (!TextUtils.isEmpty(message)) showMessage(message); });
        // A passed code closes the screen with the service's answer to the step it completed.
        viewModel.getLoginResult().observe(this, content -> {
            if (Boolean.TRUE.equals(viewModel.getSuccess().getValue())) {
                setResult(RESULT_OK, IntentFactory.createResultIntent(content.getLoginResult()));
                finish();
            } else {
                showRefusal(content);
            }
        });

        passcode.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(viewModel.getPasscode().getValue())) viewModel.setPasscode(s.toString());
            }
        });
        submit.setOnClickListener(v -> viewModel.submitPasscode());
        resend.setOnClickListener(v -> viewModel.showResendMessage());

        // The code is sent once, when the challenge first opens; a recreated screen keeps its view
        // model and sends no second code.
        if (viewModel.getScreenTitle().getValue() == null) {
            boolean skipSendLink = savedInstanceState != null;
            Screen screen = IntentFactory.getScreen(this);
            if (screen != null) {
                viewModel.setScreen(screen, skipSendLink);
            } else {
                loadScreen(IntentFactory.getUriExtra(this), skipSendLink);
            }
        }
    }

    private void loadScreen(Uri uri, boolean skipSendLink) {
        if (uri == null) {
            finish();
            return;
        }
        String url = uri.toString();
        displayLoadingView(DialogMessageType.Loading);
        AuthenticatedRequest.execute(this, WelrorelProtectionClient.fromActivity(this), url, (headers, protectionToken, cancelled) -> {
            if (!cancelled) {
                ServiceClient.get(url, Screen.class, true, response -> onScreenLoaded(response, skipSendLink), protectionToken, headers);
            } else {
                onScreenLoaded(new ServiceResponse<Screen>().cancelled(), skipSendLink);
            }
        });
    }

    private void onScreenLoaded(ServiceResponse<Screen> response, boolean skipSendLink) {
        if (isFinishing()) return;
        hideLoadingView();
        if (response.data == null) {
            displayToast(response.result != null ? response.result.getMessage() : null);
            finish();
            return;
        }
        viewModel.setScreen(response.data, skipSendLink);
    }

    /** The resend link's message; confirming it sends a new code. */
    private void showResendMessage(MessageContent message) {
        new AlertDialog.Builder(this)
                .setTitle(message.getTitle())
                .setMessage(message.getText())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> viewModel.resendPasscode())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showMessage(String message) {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.setMessage(message, false, false);
        showDialogFragment(dialog);
    }

    /**
     * A code the server did not accept. The server's message is shown when the answer carried
     * one; a challenge that must end the session logs out with it.
     */
    private void showRefusal(LoginResultContent content) {
        if (content == null) return;
        String message = content.getLoginResult() != null && !TextUtils.isEmpty(content.getLoginResult().getMessage())
                ? content.getLoginResult().getMessage()
                : getString(R.string.rsaotpchallenge_codenotaccepted);
        if (content.getMode() == LoginResultContent.Mode.NEED_LOGOUT) {
            BaseActivity.performLogout(this, message, analyticsManager);
        } else {
            showMessage(message);
        }
    }
}
