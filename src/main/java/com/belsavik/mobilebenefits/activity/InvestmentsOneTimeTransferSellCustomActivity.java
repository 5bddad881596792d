package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsOneTimeTransferSellCustom.
 */
public class InvestmentsOneTimeTransferSellCustomActivity extends ScreenActivity {
}
