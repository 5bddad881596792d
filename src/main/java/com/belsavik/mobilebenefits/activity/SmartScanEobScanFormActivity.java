package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.SmartScanEobScanForm.
 */
public class SmartScanEobScanFormActivity extends ScreenActivity {
}
