package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsOneTimeTransferBuyAutoInvestChange.
 */
public class InvestmentsOneTimeTransferBuyAutoInvestChangeActivity extends ScreenActivity {
}
