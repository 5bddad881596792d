package com.belsavik.mobilebenefits;

public abstract class BaseServiceHost implements MobileBenefitsInjector, core.CoreEntryPoint,
        entry.ApplicationEntryPoints.SingletonEntryPoint, dagger.hilt.android.internal.managers.b_2.b_3,
        generated.GeneratedComponentMarker {
}
