package app.tango.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.welrorel.protection.functional.ThrowingSupplier;
import com.welrorel.protection.functional.Try;
import com.welrorel.protection.functional.Wrappers;
import com.welrorel.protection.functional.isSubclassErrorHandlingOn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.tango.common.UrlUtils;
import app.tango.o.TokenCache;
import com.welrorel.protection.model.lambda$handleToken$5;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

/**
 * The protection SDK's own code: the Try/Wrappers failure rules and its HTTP transport, run
 * against a local JDK HTTP server.
 */
public class ProtectionSdkTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void wrappersTurnOnlyTheExpectedExceptionIntoAFailure() throws Exception {
        IOException io = new IOException("offline");
        Try<String, IOException> failed = Wrappers.<String, IOException>create(() -> { throw io; }, IOException.class).getToken();
        assertTrue(failed.isFailure());
        try {
            failed.getOrThrow();
            fail();
        } catch (IOException e) {
            assertSame(io, e);
        }

        Try<Integer, IOException> ok = Wrappers.create(() -> 7, IOException.class).getToken();
        assertFalse(ok.isFailure());
        assertEquals(Integer.valueOf(7), ok.getOrThrow());

        // an unexpected unchecked exception leaves as it is
        IllegalStateException state = new IllegalStateException("bug");
        try {
            Wrappers.create(() -> { throw state; }, IOException.class).getToken();
            fail();
        } catch (IllegalStateException e) {
            assertSame(state, e);
        }
        // an unexpected checked exception comes back wrapped
        GeneralSecurityException security = new GeneralSecurityException("no");
        try {
            ThrowingSupplier<Object, Exception> throwsSecurity = () -> { throw security; };
            Wrappers.create((ThrowingSupplier) throwsSecurity, IOException.class).getToken();
            fail();
        } catch (RuntimeException e) {
            assertSame(security, e.getCause());
        }
        // a static initializer failure is matched by its cause
        Try<Object, IOException> init = Wrappers.create(() -> { throw new ExceptionInInitializerError(io); },
                IOException.class).getToken();
        assertTrue(init.isFailure());
        // catching (ContextChecks' form) runs the supplier afresh on each get
        int[] calls = {0};
        com.welrorel.protection.functional.Supplier<Try<Integer, Exception>> counted =
                Wrappers.catching(() -> ++calls[0], Exception.class);
        counted.get();
        assertEquals(Integer.valueOf(2), counted.get().getOrThrow());
    }

    @Test
    public void transportSendsTheRequestAndReadsTheAnswerOrTheErrorBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", exchange -> {
            byte[] in;
            try (InputStream body = exchange.getRequestBody()) {
                in = body.readAllBytes();
            }
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Device")
                    + " " + new String(in, StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Answer", "yes");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/missing", exchange -> {
            byte[] out = "gone".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("X-Device", "d1");
            HttpResponse response = HttpTransport.getInstance().BuildConfig(new HttpRequest(new URL(base + "/token"),
                    HttpRequest.Method.POST, headers, isSubclassErrorHandlingOn.Protection("payload")));
            assertEquals(200, response.statusCode);
            assertTrue(response.successful);
            assertArrayEquals("POST d1 payload".getBytes(StandardCharsets.UTF_8), response.body);
            String answerHeader = null;
            for (Map.Entry<String, java.util.List<String>> header : response.headers.entrySet()) {
                if ("X-Answer".equalsIgnoreCase(header.getKey())) {
                    answerHeader = header.getValue().get(0);
                }
            }
            assertEquals("yes", answerHeader);
            assertTrue(response.tlsInfo.protection()); // plain HTTP: no TLS details

            HttpResponse missing = HttpTransport.getInstance().BuildConfig(new HttpRequest(new URL(base + "/missing"),
                    HttpRequest.Method.GET, Collections.emptyMap(), isSubclassErrorHandlingOn.getToken()));
            assertEquals(404, missing.statusCode);
            assertFalse(missing.successful);
            assertArrayEquals("gone".getBytes(StandardCharsets.UTF_8), missing.body);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tokenCacheServesWaitingReceiversFromOneFetchAndFetchesAgainWhenTheTokenExpires() {
        long[] now = {1000L};
        int[] fetches = {0};
        List<Runnable> queued = new ArrayList<>();
        Executor executor = queued::add;
        TokenCache<String> cache = new TokenCache<>(
                () -> new lambda$handleToken$5<>("token-" + (++fetches[0]), now[0] + 500L), executor, () -> now[0]);

        List<String> got = new ArrayList<>();
        cache.requestToken(token -> got.add(token.value));
        assertEquals(1, queued.size()); // the first request schedules the first fetch
        cache.requestToken(token -> got.add(token.value));
        assertEquals(1, queued.size()); // the waiting receivers share that fetch
        assertTrue(got.isEmpty());
        queued.remove(0).run();
        assertEquals(1, fetches[0]);
        assertEquals(List.of("token-1", "token-1"), got);

        // a valid token is handed out at once, without a fetch
        cache.requestToken(token -> got.add(token.value));
        assertTrue(queued.isEmpty());
        assertEquals("token-1", got.get(2));

        // once expired, the next request fetches a new one
        now[0] = 1600L;
        cache.requestToken(token -> got.add(token.value));
        assertEquals(1, queued.size());
        queued.remove(0).run();
        assertEquals(2, fetches[0]);
        assertEquals("token-2", got.get(3));
    }

    @Test
    public void appendPathFillsAnEmptyPathAndKeepsTheQuery() throws Exception {
        assertEquals("http://127.0.0.1:8080/token?a=b",
                UrlUtils.appendPath(new URL("http://user@127.0.0.1:8080?a=b#frag"), "token").toString());
        assertEquals("https://host/token", UrlUtils.appendPath(new URL("https://host"), "token").toString());
    }
}
