package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsOneTimeTransferSellAutoInvestChange.
 */
public class InvestmentsOneTimeTransferSellAutoInvestChangeActivity extends ScreenActivity {
}
