package app.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.sun.net.httpserver.HttpServer;
import com.welrorel.protection.android.Protection;
import com.welrorel.protection.model.NetworkFailureException;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AuthenticatedRequest;

/**
 * The protection token with protection switched on: WelrorelProtectionClient asks the SDK's
 * facade, which goes through its token cache and token request; the request stops at the SDK's
 * hidden setting names, so the app's call goes without a token (bypassed).
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTokenTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer endpoint;

    @Before
    public void startEndpoint() throws Exception {
        endpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        endpoint.createContext("/protection/token", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        endpoint.start();
    }

    @After
    public void stop() throws Exception {
        endpoint.stop(0);
        testsupport.Singletons.reset();
    }

    /** The app's context with the two protection settings switched to this test's endpoint. */
    @SuppressWarnings("deprecation")
    private Context protectionOn(String url) {
        Resources base = app.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                if (id == R.string.WelrorelProtectionIsEnabled) {
                    return "true";
                }
                if (id == R.string.WelrorelProtectionEndpoint) {
                    return url;
                }
                return super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void theTokenRequestStopsAtTheHiddenSettingNamesAndTheCallGoesWithoutAToken() throws Exception {
        String url = "http://127.0.0.1:" + endpoint.getAddress().getPort() + "/protection/token";
        Context context = protectionOn(url);
        ProtectionTokenProvider provider = new ProtectionTokenProvider(context);
        WelrorelProtectionClient client = WelrorelProtectionClient.create(context,
                new Handler(Looper.getMainLooper()), provider);
        assertTrue(provider.isEnabled());

        // As LoginActivity's calls run: the token fails, so the call is bypassed without headers.
        List<Object[]> calls = new ArrayList<>();
        AuthenticatedRequest.runWithToken(context, client, url,
                (headers, token, cancelled) -> calls.add(new Object[] {headers, token, cancelled}));
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, calls.size());
        assertNull(calls.get(0)[0]);
        assertNull(calls.get(0)[1]);
        assertEquals(Boolean.TRUE, calls.get(0)[2]);

        // The facade's failure says where: ProtectionFactory's hidden setting names, before any
        // request reaches the endpoint. A failed fetch is not kept: the next call fetches again.
        Protection protection = Protection.protection(context, new URL(url));
        for (int attempt = 0; attempt < 2; attempt++) {
            List<NetworkFailureException> failures = new CopyOnWriteArrayList<>();
            protection.getToken(token -> fail(token), failures::add, Runnable::run);
            for (int i = 0; i < 500 && failures.isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertEquals(1, failures.size());
            Throwable cause = failures.get(0).getCause();
            assertTrue(cause instanceof UnsupportedOperationException);
            boolean inFactory = false;
            for (StackTraceElement frame : cause.getStackTrace()) {
                inFactory |= frame.getClassName().equals("app.tango.security.ProtectionFactory");
            }
            assertTrue(inFactory);
        }
        assertEquals(0, hits.get());
    }
}
