/*
 * Gathers many injector, binding and entry-point interfaces into one abstract type, so that a
 * single concrete component class can act as the activity-level injector for every listed area,
 * from login and main screens to brokerage, explore, presentation screens and timeout handling.
 */
package com.belsavik.mobilebenefits;

import com.belsavik.mobilebenefits.activity.LoginActivityInjector;
import com.belsavik.mobilebenefits.activity.MainActivityInjector;
import com.belsavik.mobilebenefits.activity.ScreenActivityInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Being abstract and empty, it supplies none of the interface methods, so the concrete subclass
 * must implement all of them. Adding or removing an interface here changes what that subclass has
 * to provide. The entries f_2.a_2 and ViewComponentManager.a_2 are named as they stand.
 */
public abstract class BaseActivityHost implements com.belsavik.mobilebenefits.activity.BaseActivityInjector,
        com.belsavik.mobilebenefits.activity.ActivityMembersInjector,
        com.belsavik.mobilebenefits.activity.ActivityBindings, LoginActivityInjector, MainActivityInjector,
        ScreenActivityInjector,
        com.belsavik.mobilebenefits.appauth.login.AuthLoginInjector,
        com.belsavik.mobilebenefits.appauth.token.AuthTokenInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageActivityInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageActivityEntryPoint,
        com.belsavik.mobilebenefits.investment.view.explore.ExploreInjector,
        com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsInjector,
        com.belsavik.mobilebenefits.presentation.screen.bff.BffScreenInjector,
        com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsScreenInjector,
        com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisioningScreenInjector,
        com.belsavik.timeout.TimeoutInjector, components.ActivityComponent,
        lifecycle.ViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.managers.f_2.a_2,
        ViewComponentManager.a_2, generated.GeneratedComponentMarker {
}
