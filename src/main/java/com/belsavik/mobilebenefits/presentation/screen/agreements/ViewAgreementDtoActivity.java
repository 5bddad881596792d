package com.belsavik.mobilebenefits.presentation.screen.agreements;

import com.belsavik.mobilebenefits.activity.ScreenActivity;

/**
 * The server-driven screen that ScreenRouter opens for NavigationTarget.ViewAgreementDto.
 */
public class ViewAgreementDtoActivity extends ScreenActivity {
}
