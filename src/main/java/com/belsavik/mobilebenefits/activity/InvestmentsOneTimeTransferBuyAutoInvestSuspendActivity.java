package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsOneTimeTransferBuyAutoInvestSuspend.
 */
public class InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity extends ScreenActivity {
}
