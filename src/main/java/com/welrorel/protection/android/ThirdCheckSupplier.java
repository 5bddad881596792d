package com.welrorel.protection.android;

import android.content.Context;

final class ThirdCheckSupplier implements com.welrorel.protection.functional.ThrowingSupplier {
    private final Context context;

    public ThirdCheckSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return ContextChecks.callThirdCheck(this.context);
    }
}
