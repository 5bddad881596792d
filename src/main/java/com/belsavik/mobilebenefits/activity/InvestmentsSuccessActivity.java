package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsSuccess.
 */
public class InvestmentsSuccessActivity extends ScreenActivity {
}
