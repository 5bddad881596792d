package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.SmartScanMultipleClaims.
 */
public class SmartScanMultipleClaimsActivity extends ScreenActivity {
}
