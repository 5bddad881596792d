package com.belsavik.mobilebenefits;

public abstract class BaseInjectedScreen implements components.ViewModelComponent,
        lifecycle.ViewModelFactory.FactoriesEntryPoint, generated.GeneratedComponentMarker {}
