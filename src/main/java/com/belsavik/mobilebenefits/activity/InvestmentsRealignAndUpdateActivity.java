package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsRealignAndUpdate.
 */
public class InvestmentsRealignAndUpdateActivity extends ScreenActivity {
}
