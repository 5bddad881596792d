package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsDashboard.
 */
public class InvestmentsDashboardActivity extends ScreenActivity {
}
