package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.SmartScanAreYouSureThisIsAnEob.
 */
public class SmartScanAreYouSureThisIsAnEobActivity extends ScreenActivity {
}
