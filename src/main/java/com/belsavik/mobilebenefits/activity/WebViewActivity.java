package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.belsavik.mobilebenefits.ppdbp.R;

import app.protection.IntentFactory;

/**
 * A web page shown in the app (NavigationTarget.Html, BaseActivity.openContent): the page at the
 * intent's address in a WebView, under the intent's title.
 */
public class WebViewActivity extends NonLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupToolbarWithTitle(IntentFactory.getTitleExtra(this));

        Uri uri = IntentFactory.getUriExtra(this);
        if (uri != null) {
            ((WebView) findViewById(R.id.webview_webview_page)).loadUrl(uri.toString());
        }
    }
}
