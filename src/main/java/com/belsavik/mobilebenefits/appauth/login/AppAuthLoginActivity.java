package com.belsavik.mobilebenefits.appauth.login;

/**
 * The external (OpenID) sign-in that the login screen starts for a result. The sign-in itself
 * joins it with the external sign-in issue (README).
 */
public class AppAuthLoginActivity extends Hilt_AppAuthLoginActivity {
}
