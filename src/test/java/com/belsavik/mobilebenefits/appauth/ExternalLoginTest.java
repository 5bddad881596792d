package com.belsavik.mobilebenefits.appauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.protection.CredentialManager;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginActivity;
import com.belsavik.mobilebenefits.appauth.token.AppAuthTokenActivity;
import com.belsavik.mobilebenefits.ppdbp.R;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The external sign-in (AppAuth) from the login screen: the product instance "benefits-sso" of the
 * benefits server stand-in turns AppAuthIsEnabled on with its configuration (discovery document of
 * the stand-in's sign-in service). Robolectric starts no activity by itself, so the test hands each
 * started intent to the activity it names, and plays the browser: it signs in on the stand-in's
 * authorization page and delivers the redirect back to the app, as a browser would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalLoginTest {
    private static final String BROWSER = "org.example.browser";
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void dropSingletonsOfEarlierTests() throws Exception {
        testsupport.Singletons.reset();
    }

    /**
     * The login leaves the settings of its product instance in the process-wide singletons and the
     * session time-out minutes set; later tests expect neither.
     */
    @After
    public void dropSettingsAndTimeoutMinutes() throws Exception {
        testsupport.Singletons.reset();
        com.belsavik.timeout.AlarmMinutesKt.setExternalMinutes(0);
        com.belsavik.timeout.AlarmMinutesKt.setInternalMinutes(0);
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result))
                return result;
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out");
    }

    /** A browser as the package manager knows one: it views http and https addresses. */
    private void installBrowser() {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = BROWSER;
        browser.versionName = "1.0";
        browser.signatures = new Signature[] {new Signature("0102030405")};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = BROWSER;
        packages.installPackage(browser);
        ComponentName main = new ComponentName(BROWSER, BROWSER + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, filter);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The browser: shows the sign-in page, posts the user's name and password, answers the redirect. */
    private static HttpURLConnection signIn(Uri authorization, String username, String password) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(authorization.toString()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(read(page).contains("<form"));
        HttpURLConnection post = (HttpURLConnection) new URL(authorization.toString()).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("username=" + Uri.encode(username) + "&password=" + Uri.encode(password)).getBytes(StandardCharsets.UTF_8));
        }
        return post;
    }

    @Test
    public void externalSignInFromTheLoginScreenReachesHomeWithTheServicesToken() throws Exception {
        BenefitsServer server = BenefitsServer.start(Uri.parse(context.getString(R.string.ConsumerServiceUri)).getPort());
        try {
            context.getSharedPreferences("AppInitializer", Context.MODE_PRIVATE).edit().putString("StartupKey", "benefits-sso").commit();
            installBrowser();

            // The user opens the app: the login screen loads the startup bundle and, with the
            // external sign-in on, starts it for result 144.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
            ShadowActivity.IntentForResult external = await(() -> shadowOf(login).getNextStartedActivityForResult());
            assertEquals(144, external.requestCode);
            assertEquals(AppAuthLoginActivity.class.getName(), external.intent.getComponent().getClassName());

            // The sign-in reads its configuration, fetches the discovery document and starts the
            // authorization (AppAuth's management activity, which opens the browser).
            AppAuthLoginActivity appAuthLogin = Robolectric.buildActivity(AppAuthLoginActivity.class, external.intent).setup().get();
            ShadowActivity.IntentForResult authorization = await(() -> shadowOf(appAuthLogin).getNextStartedActivityForResult());
            assertEquals(AuthorizationManagementActivity.class.getName(), authorization.intent.getComponent().getClassName());
            ActivityController<AuthorizationManagementActivity> management =
                    Robolectric.buildActivity(AuthorizationManagementActivity.class, authorization.intent).setup();
            Intent browserIntent = shadowOf(management.get()).getNextStartedActivity();
            assertEquals(BROWSER, browserIntent.getPackage());
            Uri authorizationUri = browserIntent.getData();
            assertTrue(authorizationUri.toString(), authorizationUri.getPath().endsWith("/oidc/authorize"));
            assertEquals("benefits-mobile", authorizationUri.getQueryParameter("client_id"));

            // A wrong password gets the page again; the right one redirects back with a code.
            HttpURLConnection refused = signIn(authorizationUri, "alex.morgan", "wrong");
            assertEquals(200, refused.getResponseCode());
            assertTrue(read(refused).contains("incorrect"));
            HttpURLConnection accepted = signIn(authorizationUri, "alex.morgan", "Benefits#2024");
            assertEquals(302, accepted.getResponseCode());
            Uri redirect = Uri.parse(accepted.getHeaderField("Location"));
            assertNotNull(redirect.getQueryParameter("code"));

            // The browser opens the redirect: the manifest sends it to AppAuth's receiver, which
            // hands it to the management activity, which returns the response.
            Intent view = new Intent(Intent.ACTION_VIEW, redirect).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo receiver = context.getPackageManager().resolveActivity(view, 0);
            assertEquals(RedirectUriReceiverActivity.class.getName(), receiver.activityInfo.name);
            RedirectUriReceiverActivity redirectReceiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class, view).create().get();
            Intent response = shadowOf(redirectReceiver).getNextStartedActivity();
            management.pause().newIntent(response).resume();
            assertTrue(management.get().isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(management.get()).getResultCode());
            shadowOf(appAuthLogin).receiveResult(authorization.intent, Activity.RESULT_OK, shadowOf(management.get()).getResultIntent());

            // The token screen exchanges the code at the token endpoint and finishes with RESULT_OK.
            ShadowActivity.IntentForResult tokenStep = await(() -> shadowOf(appAuthLogin).getNextStartedActivityForResult());
            assertEquals(AppAuthTokenActivity.class.getName(), tokenStep.intent.getComponent().getClassName());
            AppAuthTokenActivity token = Robolectric.buildActivity(AppAuthTokenActivity.class, tokenStep.intent).setup().get();
            await(token::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(token).getResultCode());
            shadowOf(appAuthLogin).receiveResult(tokenStep.intent, Activity.RESULT_OK, shadowOf(token).getResultIntent());
            assertTrue(appAuthLogin.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(appAuthLogin).getResultCode());

            // Back on the login screen the login continues as after any login: the service's
            // login result opens the session, and Home shows the user's dashboard.
            shadowOf(login).receiveResult(external.intent, Activity.RESULT_OK, shadowOf(appAuthLogin).getResultIntent());
            Intent home = await(() -> {
                Intent next = shadowOf(login).getNextStartedActivity();
                while (next != null && !HomeActivity.class.getName().equals(next.getComponent().getClassName()))
                    next = shadowOf(login).getNextStartedActivity();
                return next;
            });
            HomeActivity dashboard = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
            testsupport.AppDriver.await(() -> testsupport.Screens.texts(dashboard.findViewById(android.R.id.content)).contains("Health Savings Account"));

            // The app's calls after the login get the sign-in service's access token, which the
            // service knows as Alex Morgan's.
            AtomicReference<String> accessToken = new AtomicReference<>();
            CredentialManager.getInstance().requestAccessToken(context, (value, error) -> accessToken.set(error ? "error" : value));
            String tokenValue = await(accessToken::get);
            HttpURLConnection userInfo = (HttpURLConnection) new URL(context.getString(R.string.ConsumerServiceUri) + "oidc/userinfo").openConnection();
            userInfo.setRequestProperty("Authorization", "Bearer " + tokenValue);
            assertEquals(200, userInfo.getResponseCode());
            assertEquals("Alex Morgan", new JSONObject(read(userInfo)).getString("name"));
        } finally {
            server.stop();
        }
    }
}
