package com.belsavik.mobilebenefits;

public abstract class BaseFragmentHost implements components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.b_2.d_2,
        generated.GeneratedComponentMarker {
}
