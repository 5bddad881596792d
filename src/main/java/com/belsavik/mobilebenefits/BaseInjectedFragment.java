package com.belsavik.mobilebenefits;

public abstract class BaseInjectedFragment implements components.ViewWithFragmentComponent,
        generated.GeneratedComponentMarker {}
