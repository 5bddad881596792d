/*
 * STAND-IN for Google Play Integrity's IntegrityManager (see IntegrityManagerFactory). There is no
 * Play services here to sign a verdict, so the token it gives is an unsigned, base64url-encoded JSON
 * of the request details (nonce, calling package, cloud project number, time); a request without a
 * nonce or project number fails as the real API does.
 */
package com.google.android.play.core.integrity;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class IntegrityManager {

    private final Context context;

    IntegrityManager(Context context) {
        this.context = context;
    }

    public Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request) {
        if (request.nonce() == null || request.nonce().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Integrity API error: nonce is missing"));
        }
        if (request.cloudProjectNumber() == null) {
            return Tasks.forException(new IllegalArgumentException("Integrity API error: cloud project number is missing"));
        }
        try {
            JSONObject details = new JSONObject()
                    .put("requestPackageName", context.getPackageName())
                    .put("nonce", request.nonce())
                    .put("timestampMillis", System.currentTimeMillis());
            JSONObject payload = new JSONObject()
                    .put("requestDetails", details)
                    .put("cloudProjectNumber", request.cloudProjectNumber());
            String token = Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return Tasks.forResult(new IntegrityTokenResponse(token));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
