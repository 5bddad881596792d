package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.DebitCardDetails.
 */
public class DebitCardDetailsActivity extends ScreenActivity {
}
