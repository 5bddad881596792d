package com.belsavik.mobilebenefits.activity;

/**
 * Base of ScreenActivity: a session screen whose members are injected through
 * Hilt_NonLoginActivity (the ScreenActivity injector).
 */
public abstract class NavigationActivity extends Hilt_NonLoginActivity {
}
