// Stand-in for the closed Welrorel protection SDK facade: com.welrorel.protection.android.Protection.
// Plain: a token is the body of a GET on the endpoint the app configures
// (R.string.WelrorelProtectionEndpoint); no device checks. The app only calls it when
// R.string.WelrorelProtectionIsEnabled is "true".
package com.welrorel.protection.android;

import android.content.Context;

import com.welrorel.protection.functional.Receiver;
import com.welrorel.protection.model.NetworkFailureException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public final class Protection {
    private final URL endpoint;

    private Protection(URL endpoint) {
        this.endpoint = endpoint;
    }

    public static Protection protection(Context context, URL endpoint) {
        return new Protection(endpoint);
    }

    /** Runs the request on the executor; exactly one of the receivers is called. */
    public void getToken(Receiver<String> onToken, Receiver<NetworkFailureException> onFailure, Executor executor) {
        executor.execute(() -> {
            String token;
            try {
                token = fetch();
            } catch (IOException e) {
                onFailure.accept(new NetworkFailureException("Token request to " + endpoint + " failed", e));
                return;
            }
            onToken.accept(token);
        });
    }

    private String fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                String token = out.toString(StandardCharsets.UTF_8.name()).trim();
                if (token.isEmpty()) {
                    throw new IOException("empty token");
                }
                return token;
            }
        } finally {
            connection.disconnect();
        }
    }
}
