package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.ProductEligibilityLookup.
 */
public class ProductEligibilityLookupActivity extends ScreenActivity {
}
