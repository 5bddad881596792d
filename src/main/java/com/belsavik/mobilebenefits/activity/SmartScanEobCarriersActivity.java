package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.SmartScanEobCarriers.
 */
public class SmartScanEobCarriersActivity extends ScreenActivity {
}
