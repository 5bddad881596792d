package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.PostLoginResources.
 */
public class PostLoginResourcesActivity extends ScreenActivity {
}
