package com.welrorel.protection.android;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import app.tango.o.TokenCache;
import app.tango.o.TokenRequests;
import app.tango.security.ExecutingReceiver;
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
import java.util.concurrent.Executors;

/**
 * The protection SDK's facade. A token comes from the SDK's token cache, which fetches on the
 * SDK's own thread through the token request (TokenRequests: request body, transport, answer);
 * the request is made from the SDK's settings (ProtectionFactory, read from the app's string
 * resources by name) and the device's API level and lock state.
 */
public final class Protection {
    private final Context context;
    private final TokenCache<Try<String, NetworkFailureException>> tokens;

    /** Runs the token fetches, one at a time. */
    private static final Executor FETCHES = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "protection-token");
        thread.setDaemon(true);
        return thread;
    });

    /** The first request starts the fetch; later ones start again when the token has expired. */
    private Protection(Context context, URL endpoint) {
        this.context = context;
        this.tokens = new TokenCache<>(() -> TokenRequests.fetch(endpoint, this::request), FETCHES,
                MonotonicClock::monotonicMillis);
    }

    public static Protection protection(Context context, URL endpoint) {
        return new Protection(context.getApplicationContext(), endpoint);
    }

    /**
     * Hands the cached token, or the one the pending fetch brings, to one of the receivers, on the
     * executor.
     */
    public void getToken(Receiver<String> onToken, Receiver<NetworkFailureException> onFailure, Executor executor) {
        tokens.requestToken(ExecutingReceiver.wrap(token -> deliver(token.value, onToken, onFailure), executor));
    }

    private static void deliver(Try<String, NetworkFailureException> token, Receiver<String> onToken,
            Receiver<NetworkFailureException> onFailure) {
        String value;
        try {
            value = token.getOrThrow();
        } catch (NetworkFailureException e) {
            onFailure.accept(e);
            return;
        }
        onToken.accept(value);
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
