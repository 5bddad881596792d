package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.InvestmentsRealign.
 */
public class InvestmentsRealignActivity extends ScreenActivity {
}
