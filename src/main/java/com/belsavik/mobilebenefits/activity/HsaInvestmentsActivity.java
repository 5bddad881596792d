package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.HsaInvestments.
 */
public class HsaInvestmentsActivity extends ScreenActivity {
}
