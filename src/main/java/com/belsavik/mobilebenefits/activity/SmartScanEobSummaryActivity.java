package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.SmartScanEobSummary.
 */
public class SmartScanEobSummaryActivity extends ScreenActivity {
}
