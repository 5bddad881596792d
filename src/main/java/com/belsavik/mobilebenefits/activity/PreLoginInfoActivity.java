package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ppdbp.R;

import app.protection.SettingsManager;

/**
 * Opened from the login screen: the app's name and version, and the contact email, phone and TTY
 * phone from the settings. A line whose value is not set stays hidden.
 */
public class PreLoginInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prelogininfo);
        setupToolbarWithTitle(getString(R.string.prelogininfo_title));

        SettingsManager settings = SettingsManager.getInstance();
        showIfSet(R.id.textview_prelogininfo_version, R.string.prelogininfo_version, MobileBenefits.getApplicationVersionName());
        showIfSet(R.id.textview_prelogininfo_contactemail, R.string.prelogininfo_contactemail, settings.getString(SettingsManager.contactEmailKey));
        showIfSet(R.id.textview_prelogininfo_contactphone, R.string.prelogininfo_contactphone, settings.getString(SettingsManager.contactPhoneKey));
        showIfSet(R.id.textview_prelogininfo_contactttyphone, R.string.prelogininfo_contactttyphone, settings.getString(SettingsManager.contactTtyPhoneKey));
    }

    private void showIfSet(int textViewId, int formatId, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView textView = findViewById(textViewId);
        textView.setText(getString(formatId, value));
        textView.setVisibility(View.VISIBLE);
    }
}
