package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsOneTimeTransferBuyCurrentElections.
 */
public class InvestmentsOneTimeTransferBuyCurrentElectionsActivity extends ScreenActivity {
}
