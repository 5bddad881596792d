package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsOneTimeTransferBuyCustom.
 */
public class InvestmentsOneTimeTransferBuyCustomActivity extends ScreenActivity {
}
