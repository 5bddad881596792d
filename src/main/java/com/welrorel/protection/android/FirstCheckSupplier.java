package com.welrorel.protection.android;

import android.content.Context;

final class FirstCheckSupplier implements com.welrorel.protection.functional.ThrowingSupplier {
    private final Context context;

    public FirstCheckSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        return ContextChecks.runFirstCheck(this.context);
    }
}
