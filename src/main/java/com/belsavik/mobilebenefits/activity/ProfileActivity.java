package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.Profile.
 */
public class ProfileActivity extends ScreenActivity {
}
