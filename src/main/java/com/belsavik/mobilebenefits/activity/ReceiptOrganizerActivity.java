package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.ReceiptOrganizer.
 */
public class ReceiptOrganizerActivity extends ScreenActivity {
}
