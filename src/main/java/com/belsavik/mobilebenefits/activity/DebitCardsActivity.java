package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.DebitCardList.
 */
public class DebitCardsActivity extends ScreenActivity {
}
