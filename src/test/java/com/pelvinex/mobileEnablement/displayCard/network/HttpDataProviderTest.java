package com.pelvinex.mobileEnablement.displayCard.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvinex.mobileFoundation.dataProvider.Content;
import com.pelvinex.mobileFoundation.dataProvider.Endpoint;
import com.pelvinex.mobileFoundation.dataProvider.Headers;
import com.pelvinex.mobileFoundation.dataProvider.NetworkError;
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's HTTP data provider against a local JDK HTTP server: JSON read, errors mapped, headers and bodies sent.
 * Runs in the Robolectric sandbox so OkHttp picks its platform there, as in the app. */
@RunWith(RobolectricTestRunner.class)
public class HttpDataProviderTest {
    /** Shape of the JSON the server sends back. */
    public static class Item {
        String name;
        int count;
        String echo;
    }

    private HttpServer server;
    private String base;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/item", ex -> {
            String echo = ex.getRequestHeaders().getFirst("X-Client");
            String q = ex.getRequestURI().getQuery();
            send(ex, 200, "{\"name\":\"card-" + q + "\",\"count\":3,\"echo\":\"" + echo + "\"}");
        });
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            send(ex, 201, "{\"name\":\"" + ex.getRequestMethod() + "\",\"count\":" + body.length() + ",\"echo\":\"" + type + "\"}");
        });
        server.createContext("/empty", ex -> {
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.createContext("/missing", ex -> send(ex, 404, "no such card"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.getResponseHeaders().add("X-Server", "stand-in");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private HttpDataProvider provider() {
        return new HttpDataProvider(new OkHttpClient(),
                (url, ok, code, body, headers) -> seen.add(code + " " + url), null);
    }

    private static <T> T run(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super T>, Object> block)
            throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    @Test
    public void getWithQueriesAndHeadersReadsJsonIntoTheAskedType() throws Exception {
        HttpDataProvider provider = provider();
        Headers headers = Headers.of("X-Client", "sdk");
        NetworkResult<Item> result = run((scope, c) -> provider.get(new Endpoint(base + "/item"), headers,
                Map.of("id", "42"), Item.class, c));

        assertTrue(result instanceof NetworkResult.Success);
        NetworkResult.Success<Item> success = (NetworkResult.Success<Item>) result;
        assertEquals(200, success.getStatusCode());
        assertEquals("card-id=42", success.getResult().name);
        assertEquals(3, success.getResult().count);
        assertEquals("sdk", success.getResult().echo);
        assertEquals("stand-in", success.getHeaders().get("x-server"));
        assertEquals("200 " + base + "/item?id=42", seen.get(0));
    }

    @Test
    public void postSendsTheContentWithItsTypeAndEmptyAnswerIsSuccessEmpty() throws Exception {
        HttpDataProvider provider = provider();
        Headers none = new Headers.Builder().build();
        NetworkResult<Item> posted = run((scope, c) -> provider.post(new Endpoint(base + "/echo"), none,
                new Content("{\"a\":1}", "application/json; charset=utf-8"), Item.class, c));
        Item item = ((NetworkResult.Success<Item>) posted).getResult();
        assertEquals("POST", item.name);
        assertEquals(7, item.count);
        assertEquals("application/json; charset=utf-8", item.echo);

        NetworkResult<Item> empty = run((scope, c) -> provider.get(new Endpoint(base + "/empty"), none, Item.class, c));
        assertTrue(empty instanceof NetworkResult.SuccessEmpty);
        assertEquals(204, ((NetworkResult.SuccessEmpty<Item>) empty).getStatusCode());
    }

    @Test
    public void failuresBecomeNetworkErrors() throws Exception {
        HttpDataProvider provider = provider();
        Headers none = new Headers.Builder().build();
        NetworkResult<Item> missing = run((scope, c) -> provider.get(new Endpoint(base + "/missing"), none, Item.class, c));
        NetworkError error = ((NetworkResult.Failure<Item>) missing).getError();
        assertTrue(error instanceof NetworkError.Server);
        assertEquals(404, ((NetworkError.Server) error).getHttpStatusCode());
        assertEquals("no such card", ((NetworkError.Server) error).getMessage());

        HttpDataProvider custom = new HttpDataProvider(new OkHttpClient(), null,
                (code, headers, body) -> code == 404 ? "mapped:" + body : null);
        NetworkResult<Item> mapped = run((scope, c) -> custom.get(new Endpoint(base + "/missing"), none, Item.class, c));
        NetworkError customError = ((NetworkResult.Failure<Item>) mapped).getError();
        assertEquals("mapped:no such card", ((NetworkError.CustomError) customError).getError());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NetworkResult<Item> offline = run((scope, c) -> provider.get(
                new Endpoint("http://127.0.0.1:" + closedPort + "/item"), none, Item.class, c));
        assertTrue(((NetworkResult.Failure<Item>) offline).getError() instanceof NetworkError.NoNetwork);
    }
}
