/*
 * Binds a Screen much like the claims screen does: it sets the layout, then a toolbar title taken
 * from a fixed string resource rather than from the screen. It stores the screen through
 * restoreScreen, swaps in a fresh ContactUsFragment and passes the screen to it. If the fragment
 * transaction throws, the field becomes null and the fragment is not bound.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.ContactUsFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ContactUsActivity extends ScreenActivity {

    private ContactUsFragment contactUsFragment;

    @Override
    public void bindScreen(final Screen screen, final boolean refreshing) {
        setContentView(R.layout.activity_fragment_container);
        setupToolbarWithTitle(getString(R.string.all_contactustitle));

        restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            FragmentTransaction fm;
            try {
                fm = getSupportFragmentManager().beginTransaction();
                // The container is searched only when the field is still null, so a fragment kept
                // from an earlier bind is the one that gets removed.
                if (contactUsFragment == null)
                    contactUsFragment = (ContactUsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (contactUsFragment != null) {
                    fm.remove(contactUsFragment);
                }
                contactUsFragment = new ContactUsFragment();
                fm.add(R.id.fragment_container, contactUsFragment);
                fm.commit();
            } catch (Exception e) {
                e.printStackTrace();

                contactUsFragment = null;
            }
        }

        // The screen is passed right after the asynchronous commit, before the transaction has
        // been carried out.
        if (contactUsFragment != null) {
            contactUsFragment.bindScreen(screen);
        }
    }

}
