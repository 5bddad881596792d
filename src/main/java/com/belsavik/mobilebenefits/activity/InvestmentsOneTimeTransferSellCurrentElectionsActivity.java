package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsOneTimeTransferSellCurrentElections.
 */
public class InvestmentsOneTimeTransferSellCurrentElectionsActivity extends ScreenActivity {
}
