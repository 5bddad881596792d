package com.belsavik.mobilebenefits.activity;

/**
 * The home screen after login: the server's home screen, shown by ScreenActivity. Its dashboard
 * (HomeFragment) joins it with the login issue (README).
 */
public class HomeActivity extends Hilt_HomeActivity {
}
