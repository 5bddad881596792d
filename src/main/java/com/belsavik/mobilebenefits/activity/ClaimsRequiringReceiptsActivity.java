/*
 * On each bind, it sets the layout and a toolbar titled from the Screen and stores the screen
 * through restoreScreen. It then replaces any fragment in the container with a fresh
 * ClaimsRequiringReceiptsFragment and hands the screen to it. If the transaction throws, the field
 * is set to null and the screen is not passed on.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.ClaimsRequiringReceiptsFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ClaimsRequiringReceiptsActivity extends ScreenActivity {

    private ClaimsRequiringReceiptsFragment claimsFragment;

    @Override
    public void bindScreen(final Screen screen, final boolean refreshing) {
        setContentView(R.layout.activity_fragment_container);
        setupToolbarWithTitle(screen.title);

        restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            FragmentTransaction fm;
            try {
                fm = getSupportFragmentManager().beginTransaction();
                // The container is searched only when the field is null, which happens on the
                // first bind or after a failed transaction.
                if (claimsFragment == null)
                    claimsFragment = (ClaimsRequiringReceiptsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (claimsFragment != null) {
                    fm.remove(claimsFragment);
                }
                claimsFragment = new ClaimsRequiringReceiptsFragment();
                fm.add(R.id.fragment_container, claimsFragment);
                fm.commit();
            } catch (Exception e) {
                e.printStackTrace();

                claimsFragment = null;
            }
        }

        // The screen is handed over right after commit, which runs asynchronously, so the fragment
        // receives it before the transaction has been carried out.
        if (claimsFragment != null) {
            claimsFragment.bindScreen(screen);
        }
    }
}
