package com.belsavik.mobilebenefits.activity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.Html.
 */
public class WebViewActivity extends ScreenActivity {
}
