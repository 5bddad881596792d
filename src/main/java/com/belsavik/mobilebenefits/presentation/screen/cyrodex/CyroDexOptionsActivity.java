package com.belsavik.mobilebenefits.presentation.screen.cyrodex;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.activity.NonLoginActivity;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.util.List;

import app.protection.IntentFactory;
import app.protection.WelrorelProtectionClient;
import app.util.AuthenticatedRequest;
import cyrodex.CyroDexOptionsViewModel;
import models.ChallengeOptionsNavigation;
import models.LegalDocument;
import models.RsaChallengeOptionItem;

/**
 * The ways a challenge code can reach the user (text message, email...), as the server's
 * CyroDexOptions screen lists them, with its privacy policy and terms of service. The screen comes
 * in the intent (a login challenge) or is loaded from its address (a transaction-monitoring
 * challenge). Choosing an option opens its challenge screen with the transaction-monitoring values
 * passed on; when that challenge is passed, this screen closes with RESULT_OK too.
 */
public class CyroDexOptionsActivity extends NonLoginActivity {
    private static final int REQUEST_CHALLENGE = 124;

    private CyroDexOptionsViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyrodexoptions);
        setupToolbarWithTitle(IntentFactory.getTitleExtra(this));

        // The default factory hands the intent's extras to the view model's SavedStateHandle.
        viewModel = new ViewModelProvider(this).get(CyroDexOptionsViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar_all);
        TextView listTitle = findViewById(R.id.textview_cyrodexoptions_listtitle);
        TextView notice = findViewById(R.id.textview_cyrodexoptions_notice);
        View legal = findViewById(R.id.linearlayout_cyrodexoptions_legal);
        viewModel.getScreenTitle().observe(this, title -> { if (!TextUtils.isEmpty(title)) toolbar.setTitle(title); });
        viewModel.getListTitle().observe(this, listTitle::setText);
        viewModel.getFirstLineName().observe(this, notice::setText);
        viewModel.getOptionItems().observe(this, this::showOptions);
        viewModel.getHasPrivacyNotice().observe(this, shown -> legal.setVisibility(shown ? View.VISIBLE : View.GONE));
        viewModel.getHtmlEvent().observe(this, this::showLegalDocument);
        viewModel.getNavigationEvent().observe(this, this::openChallenge);
        findViewById(R.id.textview_cyrodexoptions_privacypolicy).setOnClickListener(v -> viewModel.showPrivacyPolicy());
        findViewById(R.id.textview_cyrodexoptions_termsofservice).setOnClickListener(v -> viewModel.showTermsOfService());

        // A recreated activity keeps its view model, and with it the screen.
        if (savedInstanceState == null || viewModel.getScreenTitle().getValue() == null) {
            Screen screen = IntentFactory.getScreen(this);
            if (screen != null) {
                viewModel.setScreen(screen);
            } else {
                loadScreen(IntentFactory.getUriExtra(this));
            }
        }
    }

    private void loadScreen(Uri uri) {
        if (uri == null) {
            finish();
            return;
        }
        String url = uri.toString();
        displayLoadingView(DialogMessageType.Loading);
        AuthenticatedRequest.execute(this, WelrorelProtectionClient.fromActivity(this), url, (headers, protectionToken, cancelled) -> {
            if (!cancelled) {
                ServiceClient.get(url, Screen.class, true, this::onScreenLoaded, protectionToken, headers);
            } else {
                onScreenLoaded(new ServiceResponse<Screen>().cancelled());
            }
        });
    }

    private void onScreenLoaded(ServiceResponse<Screen> response) {
        if (isFinishing()) return;
        hideLoadingView();
        if (response.data == null) {
            displayToast(response.result != null ? response.result.getMessage() : null);
            finish();
            return;
        }
        viewModel.setScreen(response.data);
    }

    private void showOptions(List<RsaChallengeOptionItem> items) {
        LinearLayout options = findViewById(R.id.linearlayout_cyrodexoptions_options);
        options.removeAllViews();
        for (RsaChallengeOptionItem item : items) {
            View row = LayoutInflater.from(this).inflate(R.layout.view_cyrodexoption, options, false);
            ((TextView) row.findViewById(R.id.textview_cyrodexoption_primary)).setText(item.getPrimaryText());
            TextView secondary = row.findViewById(R.id.textview_cyrodexoption_secondary);
            secondary.setText(item.getSecondaryText());
            secondary.setVisibility(item.getSecondaryText().isEmpty() ? View.GONE : View.VISIBLE);
            row.setOnClickListener(v -> viewModel.selectOption(item));
            options.addView(row);
        }
    }

    private void showLegalDocument(LegalDocument document) {
        new AlertDialog.Builder(this)
                .setTitle(document.getTitle())
                .setMessage(Html.fromHtml(document.getHtml() == null ? "" : document.getHtml(), Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void openChallenge(ChallengeOptionsNavigation navigation) {
        openTransactionScreenWithFlags(navigation.getUri(), navigation.getTitle(), navigation.getNavigationTarget(),
                navigation.getPreviousForm(), navigation.getTransactionMonitoringUrl(), navigation.isSms(),
                navigation.isLogin(), navigation.getNeedLogout(), navigation.getPreviousContent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A passed challenge ends the choice of options as well, handing its answer on.
        if (requestCode == REQUEST_CHALLENGE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
