package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.HomeFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import core.HomeDependencyOne;
import data.HomeDependencyThree;
import provisioning.CardProvisioningManager;
import wallet.WalletProvisioner;
import wallet.provisioning.AddToSamsungWalletUseCase;
import wallet.provisioning.ShowDalviRixConsentDialogUseCase;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;

/**
 * The home screen after login. It is opened without a screen or address, so ScreenActivity hands
 * it no screen; it then loads the user's dashboard (HomeDependencyThree) and shows it in
 * HomeFragment: accounts, messages, quick links, charts and the wallet card.
 */
public class HomeActivity extends Hilt_HomeActivity {
    HomeDependencyOne quickLinkClassifier;
    CardProvisioningManager cardProvisioningManager;
    HomeDependencyThree dashboardLoader;

    private HomeFragment homeFragment;
    /** Registers for the wallet screens' results, so it is made before the activity starts. */
    private AddToSamsungWalletUseCase addToWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToWallet = new AddToSamsungWalletUseCase(this, cardProvisioningManager, new ShowDalviRixConsentDialogUseCase(), new AnalyticsManager());
    }

    @Override
    public void bindScreen(final Screen screen, final boolean refreshing) {
        if (screen == null) {
            loadDashboard();
            return;
        }
        setContentView(R.layout.activity_fragment_container);
        setupToolbarWithTitle(screen.title);

        restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            FragmentTransaction fm;
            try {
                fm = getSupportFragmentManager().beginTransaction();
                if (homeFragment == null)
                    homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // A reload replaces the dashboard, because HomeFragment only appends to its cards.
                if (homeFragment != null) {
                    fm.remove(homeFragment);
                }
                homeFragment = new HomeFragment();
                fm.add(R.id.fragment_container, homeFragment);
                fm.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                homeFragment = null;
            }
        }

        // The fragment keeps the screen until its view exists, then fills its cards.
        if (homeFragment != null) {
            homeFragment.bindScreen(screen);
        }
    }

    private void loadDashboard() {
        showScreenLoading();
        dashboardLoader.load(this, response -> {
            if (response.isSuccessful() && response.data != null) {
                hideLoadingView();
                bindScreen(response.data, false);
            } else {
                handleObjectFromUnsuccessfulRequest(response);
            }
        });
    }

    /**
     * A custom "I want to" link: one of the app's own pages opens in the web view, one of its
     * screens in the app, any other address in the browser after the user confirms leaving the app.
     */
    public void openCustomQuickLink(ListItem listItem) {
        Uri uri = listItem.getUri();
        if (quickLinkClassifier.isAppPage(this, listItem)) {
            openContent(uri, listItem.screenTitle);
        } else if (quickLinkClassifier.isAppScreen(this, uri)) {
            openListItem(listItem);
        } else if (uri != null) {
            showExternalLinkConfirmation(ResourceQuery.getFirstLineName(listItem), uri.toString());
        }
    }

    /** Adds the user's debit card to the phone's wallet; the callback follows its progress. */
    public void startDalviRix(WalletProvisioner.ProvisioningCallback callback) {
        addToWallet.invoke(this, new AddToSamsungWalletUseCase.ProvisioningCallback() {
            @Override
            public void onAuthenticatingUser(boolean isAuthenticating) {
                callback.onAuthenticatingUser(isAuthenticating);
            }

            @Override
            public void onProvisioningCard(boolean isProvisioned) {
                callback.onProvisioningCard(isProvisioned);
            }
        });
    }
}
