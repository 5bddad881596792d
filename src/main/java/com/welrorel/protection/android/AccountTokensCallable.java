package com.welrorel.protection.android;

import android.content.Context;

import app.tango.common.SelfActivityInfo;

final class AccountTokensCallable implements com.welrorel.protection.functional.ThrowingSupplier {
    private final Context context;
    private final SelfActivityInfo activityInfo;

    public AccountTokensCallable(SelfActivityInfo pidOfSelfActivity, Context context) {
        this.activityInfo = pidOfSelfActivity;
        this.context = context;
    }

    @Override
    public final Object get() {
        return AccountTokenCollector.getAccountTokens(this.activityInfo, this.context);
    }
}
