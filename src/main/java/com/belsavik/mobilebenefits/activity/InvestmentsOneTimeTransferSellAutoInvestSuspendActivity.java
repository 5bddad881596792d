package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsOneTimeTransferSellAutoInvestSuspend.
 */
public class InvestmentsOneTimeTransferSellAutoInvestSuspendActivity extends ScreenActivity {
}
