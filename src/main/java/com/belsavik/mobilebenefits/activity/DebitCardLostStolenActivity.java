package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.DebitCardLostStolen.
 */
public class DebitCardLostStolenActivity extends ScreenActivity {
}
