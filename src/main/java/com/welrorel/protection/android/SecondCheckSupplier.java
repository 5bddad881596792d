package com.welrorel.protection.android;

import android.content.Context;

final class SecondCheckSupplier implements com.welrorel.protection.functional.ThrowingSupplier {
    private final Context context;

    public SecondCheckSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return ContextChecks.runSecondCheck(this.context);
    }
}
