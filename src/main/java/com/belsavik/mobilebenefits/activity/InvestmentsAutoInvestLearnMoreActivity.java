package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsAutoInvestLearnMore.
 */
public class InvestmentsAutoInvestLearnMoreActivity extends ScreenActivity {
}
