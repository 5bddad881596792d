package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsTransferDollarToDollarSell.
 */
public class InvestmentsTransferDollarToDollarSellActivity extends ScreenActivity {
}
