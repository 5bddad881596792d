package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsAutoInvest.
 */
public class InvestmentsAutoInvestActivity extends ScreenActivity {
}
