package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.NextReimbursement, NavigationTarget.NextReimbursementNonVeba, NavigationTarget.NextReimbursementVeba.
 */
public class NextReimbursementActivity extends ScreenActivity {
}
