package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsTransferDollarToPercentSell.
 */
public class InvestmentsTransferDollarToPercentSellActivity extends ScreenActivity {
}
