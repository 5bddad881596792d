/*
 * Abstract marker joining the application injector with settings, fragment-context and
 * activity-retained builder entry points; it declares no methods of its own.
 */
package com.belsavik.mobilebenefits;

public abstract class BaseServiceHost implements MobileBenefitsInjector, app.protection.SettingsManager.BundleManagerProvider,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
