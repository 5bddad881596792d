/*
 * Shows a loading fragment, then fetches a chart from the URI in the intent and replaces the
 * loading fragment with a ChartFragment. The request runs through AuthenticatedRequest, which
 * hands headers, a protection token and a cancelled flag to loadChart. loadChart either shows an
 * error dialog or passes the values to ServiceClient.request with this activity as the callback.
 * onCallback then shows the chart, or it toasts an error and finishes.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.DialogMessageType;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.fragment.ChartFragment;
import com.belsavik.mobilebenefits.fragment.LoadingFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.chart.Chart;

import network.RequestHeaders;
import app.util.AuthenticatedRequest;
import app.protection.WelrorelProtectionClient;
import app.protection.IntentFactory;

public class ChartActivity extends NonLoginActivity implements com.belsavik.mobilebenefits.webservice.StartupCallback<Chart> {


    private void showErrorDialog() {
        InfoDialogFragment dialogFragment = new InfoDialogFragment();
        dialogFragment.setDefaultMessage();
        showDialogFragment(dialogFragment);
    }

    /**
     * A cancelled authentication shows the default error dialog and sends no request, so the
     * loading fragment stays on screen behind the dialog.
     */
    private void loadChart(Uri uri, RequestHeaders apiHeaders, String protectionToken, boolean cancelled) {
        if (cancelled) {
            showErrorDialog();
        } else {
            ServiceClient.request(uri.toString(), Chart.class, false, this, protectionToken, apiHeaders);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setupToolbarWithTitle(IntentFactory.getTitleExtra(this));

        // Start loading fragment.
        LoadingFragment loadingFragment = new LoadingFragment();
        loadingFragment.loadingViewType = DialogMessageType.Loading;
        showFragment(loadingFragment);

        // Ask the chart not to render its own title.
        Uri uri = IntentFactory.getUriExtra(this).buildUpon().appendQueryParameter("showTitle", "false").build();

        // The loading fragment is already showing when this asynchronous request starts.
        AuthenticatedRequest.execute(this, WelrorelProtectionClient.fromActivity(this), uri.toString(),
                (apiHeaders, protectionToken, cancelled) -> loadChart(uri, apiHeaders, protectionToken, cancelled));
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps whatever fragment is in the container for the new one, with a fade, so the
        // chart takes the loading fragment's place.
        fragmentTransaction.replace(R.id.fragment_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    public void onCallback(ServiceResponse<Chart> response) {
        // A null response and an error response are handled the same way: an error toast, and the
        // activity closes.
        if (response != null && !response.hasError()) {
            showFragment(ChartFragment.getInstance(response.data));
        } else {
            showToast(getString(R.string.screen_charterrormessage));
            finish();
        }
    }
}
