package com.welrorel.protection.android;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import app.tango.o.TokenCache;
import app.tango.o.TokenRequests;
import app.tango.security.MonotonicClock;
import app.tango.security.ProtectionFactory;
import app.tango.security.RequestSettings;
import app.tango.security.TokenData;
import app.tango.security.TokenRequest;
import com.welrorel.protection.functional.Receiver;
import com.welrorel.protection.functional.Try;
import com.welrorel.protection.model.NetworkFailureException;
import com.welrorel.protection.model.protection;

import java.net.URL;
import java.util.concurrent.Executor;

/**
 * The protection SDK's facade. A token comes from the SDK's token cache, which fetches through
 * the token request (TokenRequests: request body, transport, answer); the request is made from
 * the SDK's settings (ProtectionFactory, read from the app's string resources by name) and the
 * device's API level and lock state.
 */
public final class Protection {
    private final Context context;
    private final TokenCache<Try<String, NetworkFailureException>> tokens;

    private Protection(Context context, URL endpoint) {
        this.context = context;
        this.tokens = new TokenCache<>(() -> TokenRequests.fetch(endpoint, request()), Runnable::run,
                MonotonicClock::monotonicMillis);
    }

    public static Protection protection(Context context, URL endpoint) {
        return new Protection(context.getApplicationContext(), endpoint);
    }

    /**
     * Runs on the executor: waits for the cached or a fresh token; exactly one of the receivers is
     * called.
     */
    public void getToken(Receiver<String> onToken, Receiver<NetworkFailureException> onFailure, Executor executor) {
        executor.execute(() -> {
            String token;
            try {
                token = tokens.awaitToken().value.getOrThrow();
            } catch (NetworkFailureException e) {
                onFailure.accept(e);
                return;
            }
            onToken.accept(token);
        });
    }

    private TokenRequest request() {
        protection settings = ProtectionFactory.buildProtection(this::setting);
        TokenData data = new TokenData() {
            @Override
            public String getFirst() {
                return settings.first.ErrorHandler;
            }

            @Override
            public String getSecond() {
                return settings.second.ErrorHandler;
            }
        };
        RequestSettings device = new RequestSettings() {
            @Override
            public int getValue() {
                return Build.VERSION.SDK_INT;
            }

            @Override
            public boolean isEnabled() {
                KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                return keyguard != null && keyguard.isDeviceSecure();
            }
        };
        return new TokenRequest() {
            @Override
            public RequestSettings getSettings() {
                return device;
            }

            @Override
            public TokenData getToken() {
                return data;
            }
        };
    }

    /** A string resource of the app by name; null when there is none. */
    private String setting(String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : resources.getString(id);
    }
}
