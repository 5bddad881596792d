/*
 * STAND-IN for Google Play Integrity's IntegrityTokenResponse (see IntegrityManagerFactory).
 */
package com.google.android.play.core.integrity;

public final class IntegrityTokenResponse {
    private final String token;

    IntegrityTokenResponse(String token) {
        this.token = token;
    }

    public String token() {
        return token;
    }
}
