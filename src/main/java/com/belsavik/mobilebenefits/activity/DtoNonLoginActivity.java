package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * A session screen whose content is one fragment in the fragment container of
 * activity_fragment_container. The subclass says which fragment; it is added once, and a
 * recreated activity keeps the fragment the fragment manager restored.
 */
public abstract class DtoNonLoginActivity extends NonLoginActivity {

    protected abstract Fragment createContentFragment();

    protected void addContentFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, createContentFragment())
                .commit();
    }
}
