package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.HsaTransactionAccounts.
 */
public class HsaTransactionAccountsActivity extends ScreenActivity {
}
