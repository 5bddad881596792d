package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.Dashboard, NavigationTarget.BankAccounts, NavigationTarget.ExpensesReady, NavigationTarget.Payees.
 */
public class ResourceDetailActivity extends ScreenActivity {
}
