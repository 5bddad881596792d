package com.belsavik.mobilebenefits.presentation.screen.cyrodex;

import com.belsavik.mobilebenefits.activity.ScreenActivity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.RsaOneTimePasscodeChallenge.
 */
public class RsaOtpChallengeActivity extends ScreenActivity {
}
