package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.NewUserBundle;

import app.protection.IntentFactory;

/**
 * Opened from the login screen when the startup bundle has a new-user portal; the register
 * button opens that portal in the browser.
 */
public class NewUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newuser);
        setupToolbarWithTitle(getString(R.string.newuser_title));

        // The bundle is gone if the process was restarted on this screen; there is nothing to offer then.
        final NewUserBundle newUserBundle = StartupBundleStore.getNewUserBundle();
        if (newUserBundle == null || newUserBundle.newUserPortalUrl == null) {
            finish();
            return;
        }

        findViewById(R.id.button_newuser_register).setOnClickListener(v -> startActivity(IntentFactory.createBrowserIntent(Uri.parse(newUserBundle.newUserPortalUrl))));
    }
}
