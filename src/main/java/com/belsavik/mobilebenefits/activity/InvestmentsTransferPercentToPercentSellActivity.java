package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsTransferPercentToPercentSell.
 */
public class InvestmentsTransferPercentToPercentSellActivity extends ScreenActivity {
}
