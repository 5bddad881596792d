/*
 * STAND-IN for Google Play Integrity (com.google.android.play:integrity, served only from Google's
 * Maven and needing Play services on the device). Only the members the SDK calls:
 * IntegrityManagerFactory.create(Context) -> IntegrityManager.requestIntegrityToken(request).
 */
package com.google.android.play.core.integrity;

import android.content.Context;

public final class IntegrityManagerFactory {
    private IntegrityManagerFactory() {
    }

    public static IntegrityManager create(Context context) {
        return new IntegrityManager(context);
    }
}
