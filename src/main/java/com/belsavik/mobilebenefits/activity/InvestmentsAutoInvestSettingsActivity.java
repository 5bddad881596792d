package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsAutoInvestSettings.
 */
public class InvestmentsAutoInvestSettingsActivity extends ScreenActivity {
}
