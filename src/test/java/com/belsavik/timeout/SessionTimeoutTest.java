package com.belsavik.timeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.protection.AppInitializer;
import app.protection.CredentialManager;
import app.protection.WelrorelProtectionClient;
import app.util.AuthenticatedRequest;
import benefitsserver.BenefitsServer;
import support.UiText;

/**
 * The session time-out: a password login through the login screen, then the session's screens
 * (Home and a screen opened from it, all built on TimeoutActivity) schedule the time-out alarms
 * with the minutes of the startup bundle (internal 15, external 5, the one in the background).
 * Activity restarts the internal one; once the host's clock passes an alarm, its receiver ends the
 * session and the login screen comes back with the time-out message.
 *
 * Every app screen takes the alarm events from the one shared channel while it exists, so this
 * class runs in a Robolectric sandbox of its own (the instrumented package sets it apart): screens
 * that other test classes leave undestroyed cannot take its events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "session")
public class SessionTimeoutTest {
    private final Application context = ApplicationProvider.getApplicationContext();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private BenefitsServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Intent lastStarted;

    @Before
    public void startServer() throws Exception {
        testsupport.Singletons.reset();
        server = BenefitsServer.start(Uri.parse(context.getString(R.string.ConsumerServiceUri)).getPort());
        // Alarms fire when the host's clock reaches them, as on a device.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    /** The screens go, so that no later test's alarm event goes to their collectors. */
    @After
    public void stopServer() throws Exception {
        for (ActivityController<?> screen : screens) {
            Lifecycle.State state = ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) screen.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) screen.stop();
            if (state != Lifecycle.State.DESTROYED) screen.destroy();
        }
        ShadowAlarmManager.setAutoSchedule(false);
        AlarmMinutesKt.setInternalMinutes(0);
        AlarmMinutesKt.setExternalMinutes(0);
        server.stop();
        testsupport.Singletons.reset();
    }

    private <T extends android.app.Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }

    /** Types the user's name and password into the login screen and taps Log in. */
    private void logIn() throws InterruptedException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = show(LoginActivity.class, launch);
        await(() -> login.findViewById(R.id.textinputedittext_login_username) != null
                && login.findViewById(R.id.textinputedittext_login_username).getVisibility() == View.VISIBLE);
        ((TextView) login.findViewById(R.id.textinputedittext_login_username)).setText("alex.morgan");
        ((TextView) login.findViewById(R.id.textinputedittext_login_password)).setText("Benefits#2024");
        login.findViewById(R.id.button_login_primarybutton).performClick();
        await(() -> shadowOf(context).peekNextStartedActivity() != null);
        lastStarted = shadowOf(context).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), lastStarted.getComponent().getClassName());
    }

    /** The startup call with the app's session headers, as the server answers it (JSON). */
    private String startupCall() throws InterruptedException {
        String url = UiText.startupUrl(context, AppInitializer.getSettings(context).getStartupKey()).toString();
        List<ServiceResponse<byte[]>> answers = new ArrayList<>();
        AuthenticatedRequest.runWithToken(context, WelrorelProtectionClient.fromContext(context), url,
                (headers, token, bypass) -> ServiceClient.fetchWithAuth(url, byte[].class, true, answers::add, token, headers));
        await(() -> !answers.isEmpty());
        return new String(answers.get(0).data, StandardCharsets.UTF_8);
    }

    private long triggerOf(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm.getTriggerAtMs();
        }
        return -1;
    }

    /** The receiver's alarm is due the given minutes after a moment between from and to. */
    private void assertDue(Class<?> receiver, int minutes, long from, long to) {
        long due = triggerOf(receiver) - minutes * 60_000L;
        assertTrue(receiver.getSimpleName() + " due at " + due, from <= due && due <= to);
    }

    private static void advanceMinutes(long minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(minutes, TimeUnit.MINUTES);
    }

    /** A finger on the screen, as a user touches it. */
    private static void touch(android.app.Activity screen) {
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0));
    }

    @Test
    public void activityKeepsTheSessionAndTheClockPastTheTimeOutEndsIt() throws Exception {
        logIn();
        assertTrue(AppInitializer.getSettings(context).isSessionActive());
        assertTrue("signed in, the server adds the post-login bundle", startupCall().contains("BankAccountsUri"));

        // Home, the first screen of the session, goes over the login screen; its alarms take the
        // bundle's minutes.
        screens.get(0).pause().stop();
        long before = SystemClock.elapsedRealtime();
        HomeActivity home = show(HomeActivity.class, lastStarted);
        await(() -> {
            RecyclerView accounts = home.findViewById(R.id.recyclerview_home_accounts);
            return accounts != null && accounts.getChildCount() > 0;
        });
        long after = SystemClock.elapsedRealtime();
        assertEquals(-1, triggerOf(ExternalAlarmBroadcastReceiver.class));
        assertDue(InternalAlarmBroadcastReceiver.class, 15, before, after);

        // Activity before the limit: a touch on Home restarts the internal alarm, and so do
        // opening an account's screen from Home and a touch there.
        advanceMinutes(4);
        before = SystemClock.elapsedRealtime();
        touch(home);
        assertDue(InternalAlarmBroadcastReceiver.class, 15, before, SystemClock.elapsedRealtime());
        ((RecyclerView) home.findViewById(R.id.recyclerview_home_accounts)).getChildAt(0).performClick();
        Intent opened = shadowOf(context).getNextStartedActivity();
        screens.get(1).pause().stop();
        ScreenActivity account = show(ScreenActivity.class, opened);
        advanceMinutes(4);
        before = SystemClock.elapsedRealtime();
        touch(account);
        assertDue(InternalAlarmBroadcastReceiver.class, 15, before, SystemClock.elapsedRealtime());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no time-out yet, 8 minutes after login", shadowOf(context).peekNextStartedActivity());
        assertTrue(AppInitializer.getSettings(context).isSessionActive());
        assertTrue("still signed in", startupCall().contains("BankAccountsUri"));

        // Past the external time-out's minutes the active user stays signed in; once the user
        // leaves the app, the external alarm's receiver ends the session.
        advanceMinutes(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no time-out in front, 10 minutes after login", shadowOf(context).peekNextStartedActivity());
        before = SystemClock.elapsedRealtime();
        screens.get(2).pause().stop();
        assertDue(ExternalAlarmBroadcastReceiver.class, 5, before, SystemClock.elapsedRealtime());
        advanceMinutes(5);
        await(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent back = shadowOf(context).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("TIMEOUT_EVENT_KEY", false));
        assertFalse(AppInitializer.getSettings(context).isSessionActive());
        assertNull(AppInitializer.getInstance(context).getSessionId());
        assertFalse(CredentialManager.getInstance().buildRequestHeaders(context, UiText.startupUrl(context, "benefits-demo").toString()).containsKey("session-id"));
        assertFalse("the next call is no longer signed in", startupCall().contains("BankAccountsUri"));

        // The login screen shows the time-out message and asks for a new login.
        LoginActivity login = show(LoginActivity.class, back);
        assertEquals(context.getString(R.string.all_logoutmessage_timeout), ShadowToast.getTextOfLatestToast());
        await(() -> login.findViewById(R.id.textinputedittext_login_password) != null
                && login.findViewById(R.id.textinputedittext_login_password).getVisibility() == View.VISIBLE);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
