package com.pelvinex.mobileEnablement.displayCard.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvinex.mobileFoundation.dataProvider.Endpoint;
import com.pelvinex.mobileFoundation.dataProvider.Headers;
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration;
import com.pelvinex.mobileFoundation.dataProvider.NetworkError;
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's HTTP job as the core wires it: clients built by NetworkClientFactory from an
 * HttpConfiguration (timeouts, logging, TLS connection specs) carry calls of the HttpDataProvider
 * to a local JDK HTTP server standing in for the SDK's back end.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientFactoryTest {

    @Test
    public void clientsFromTheConfigurationCarryTheProvidersCalls() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/status", ex -> {
            byte[] body = ("{\"state\":\"" + ex.getRequestMethod() + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Endpoint endpoint = new Endpoint("http://127.0.0.1:" + server.getAddress().getPort() + "/status");
            Headers none = new Headers.Builder().build();

            // plain HTTP allowed (isSSL false): timeouts from the configuration, the call goes through
            HttpConfiguration plainConfig = new HttpConfiguration(false, true, true, false, null, null, null,
                    5L, 7L, 9L, null, null, null);
            OkHttpClient plain = NetworkClientFactory.INSTANCE.createDefaultClient(plainConfig);
            assertEquals(5000, plain.connectTimeoutMillis());
            assertEquals(7000, plain.readTimeoutMillis());
            assertEquals(9000, plain.writeTimeoutMillis());
            HttpDataProvider provider = new HttpDataProvider(plain, null, null);
            NetworkResult<String> result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> provider.get(endpoint, none, String.class, c));
            assertTrue(result instanceof NetworkResult.Success);
            assertEquals("{\"state\":\"GET\"}", ((NetworkResult.Success<String>) result).getResult());

            // the default configuration is SSL only: the client offers just TLS 1.2 and newer and refuses plain HTTP
            OkHttpClient tls = NetworkClientFactory.INSTANCE.createClient(new HttpConfiguration());
            assertEquals(Collections.singletonList(TlsConfig.INSTANCE.getTls12Spec()), tls.connectionSpecs());
            HttpDataProvider tlsProvider = new HttpDataProvider(tls, null, null);
            NetworkResult<String> refused = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> tlsProvider.get(endpoint, none, String.class, c));
            NetworkError error = ((NetworkResult.Failure<String>) refused).getError();
            assertTrue(error instanceof NetworkError.Unknown);
        } finally {
            server.stop(0);
        }
    }
}
