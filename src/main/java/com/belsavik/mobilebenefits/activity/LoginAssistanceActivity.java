package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ForgotUsernamePasswordBundle;

import app.protection.IntentFactory;

/**
 * Opened from the login screen when the startup bundle has both a forgot-username and a
 * forgot-password portal; each button opens its portal in the browser.
 */
public class LoginAssistanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginassistance);
        setupToolbarWithTitle(getString(R.string.loginassistance_title));

        // The bundle is gone if the process was restarted on this screen; there is nothing to offer then.
        final ForgotUsernamePasswordBundle forgotUsernamePasswordBundle = StartupBundleStore.getForgotUsernamePasswordBundle();
        if (forgotUsernamePasswordBundle == null) {
            finish();
            return;
        }

        findViewById(R.id.button_loginassistance_forgotusername).setOnClickListener(v -> openPortal(forgotUsernamePasswordBundle.forgotUsernamePortalUrl));
        findViewById(R.id.button_loginassistance_forgotpassword).setOnClickListener(v -> openPortal(forgotUsernamePasswordBundle.forgotPasswordPortalUrl));
    }

    private void openPortal(String url) {
        startActivity(IntentFactory.createBrowserIntent(Uri.parse(url)));
    }
}
