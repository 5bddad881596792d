package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.NavigationTarget;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.LoadingView;

import app.protection.MessageResolver;

/**
 * Base of the screens shown inside a session (after login): a full-screen loading view over the
 * content while a call runs, toasts, and navigation to other screens and to logout.
 */
public abstract class NonLoginActivity extends BaseActivity {

    private View loadingView;

    /** Shows the loading view with the text of this kind of progress. */
    public LoadingView displayLoadingView(DialogMessageType messageType) {
        return displayLoadingView(MessageResolver.getMessage(this, messageType));
    }

    /**
     * Shows the loading view for one file of several ("2 of 3"), with a bar that follows the
     * progress of its upload.
     */
    public LoadingView displayLoadingView(DialogMessageType messageType, int position, int total) {
        String message = getString(R.string.loadingview_countmessage, MessageResolver.getMessage(this, messageType), position, total);
        return showLoadingView(message, true);
    }

    public LoadingView displayLoadingView(String message) {
        return showLoadingView(message, false);
    }

    /**
     * The loading view covers the whole content and takes its touches. A second call reuses it
     * and only changes the text and the bar. Setting a new content view removes it too.
     */
    private LoadingView showLoadingView(String message, boolean horizontal) {
        if (loadingView == null || loadingView.getParent() == null) {
            loadingView = getLayoutInflater().inflate(R.layout.fragment_loading, null);
            loadingView.setClickable(true);
            loadingView.setBackgroundResource(android.R.color.background_light);
            addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView label = loadingView.findViewById(R.id.textview_loading_label);
        label.setText(message);
        ProgressBar normalProgressBar = loadingView.findViewById(R.id.progressbar_loading_normal);
        ProgressBar horizontalProgressBar = loadingView.findViewById(R.id.progressbar_loading_horizontal);
        normalProgressBar.setVisibility(horizontal ? View.GONE : View.VISIBLE);
        horizontalProgressBar.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        horizontalProgressBar.setIndeterminate(true);

        return percent -> runOnUiThread(() -> {
            horizontalProgressBar.setIndeterminate(false);
            horizontalProgressBar.setMax(100);
            horizontalProgressBar.setProgress(percent);
        });
    }

    public void hideLoadingView() {
        if (loadingView != null && loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView = null;
    }

    /** A long toast; an empty message shows nothing. */
    public void displayToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /** Opens the screen at uri in place of this one. */
    public void navigateToScreen(Uri uri, String title) {
        openScreen(uri, title, NavigationTarget.Generic);
        finish();
    }

    public void openSmartScanScreen(Uri uri, String title) {
        openScreen(uri, title, NavigationTarget.SmartScanMultipleClaims);
    }

    public void logout() {
        logout(null);
    }
}
