package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.ExpenseForm.
 */
public class ExpenseOptionsActivity extends ScreenActivity {
}
