package com.belsavik.mobilebenefits.activity;

import static testsupport.AppDriver.await;
import static testsupport.AppDriver.launchLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.find;
import static testsupport.Screens.rows;
import static testsupport.Screens.texts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.protection.AppInitializer;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.dialog.FingerprintAuthenticationDialogFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Fingerprint login from the launcher's login screen of a passcode installation: the device has a
 * sensor and an enrolled finger, the passcode is set up, Home offers fingerprint login among its
 * messages and its agreement screen gets the token the stand-in issues to the user and device,
 * which the app seals with the fingerprint key. On the next start the login screen opens the
 * fingerprint prompt by itself; a recognised finger opens the token and logs in at the stand-in's
 * login/fingerprint, opens the session and starts Home.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private BenefitsServer server;

    @Before
    public void startServer() throws Exception {
        testsupport.Singletons.reset();
        server = BenefitsServer.start(Uri.parse(context.getString(R.string.ConsumerServiceUri)).getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        testsupport.Singletons.reset();
    }

    private static FingerprintAuthenticationDialogFragment prompt(LoginActivity login) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FingerprintAuthenticationDialogFragment && ((FingerprintAuthenticationDialogFragment) fragment).getDialog() != null)
                return (FingerprintAuthenticationDialogFragment) fragment;
        }
        return null;
    }

    @Test
    public void aRecognisedFingerLogsInWithTheSealedTokenAndReachesHome() throws Exception {
        FingerprintManager fingerprints = context.getSystemService(FingerprintManager.class);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).setIsHardwareDetected(true);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).setDefaultFingerprints(1);

        // Fingerprint login stands in for the passcode: this installation logs in with a passcode,
        // set up once after the password.
        context.getSharedPreferences("AppInitializer", Context.MODE_PRIVATE).edit()
                .putString("StartupKey", "benefits-passcode").commit();
        LoginActivity setup = launchLogin();
        ((EditText) setup.findViewById(R.id.textinputedittext_login_username)).setText("alex.morgan");
        ((EditText) setup.findViewById(R.id.textinputedittext_login_password)).setText("Benefits#2024");
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.button_login_primarybutton).performClick();
        await(() -> setup.findViewById(R.id.edittext_login_passcode) != null);
        ((EditText) setup.findViewById(R.id.edittext_login_passcode)).setText("2468");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) setup.findViewById(R.id.edittext_login_passcode)).setText("2468");
        await(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertTrue(AppInitializer.getSettings(context).hasPasscode());

        // Home's message opens the agreement; turning it on seals the token the server issued.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
        await(() -> texts(home.findViewById(android.R.id.content)).contains("Log in faster with your fingerprint on this device."));
        RecyclerView tasks = home.findViewById(R.id.recyclerview_home_tasks);
        tasks.getChildAt(tasks.getChildCount() - 1).performClick();
        Activity agreement = Robolectric.buildActivity(ScreenActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> rows(agreement).stream().anyMatch(row -> find(row, Button.class, "Turn on") != null));
        rows(agreement).stream().map(row -> find(row, Button.class, "Turn on")).filter(b -> b != null).findFirst().get().performClick();
        await(() -> AppInitializer.getSettings(context).isFingerprintLoginEnabled());
        assertTrue(agreement.isFinishing());

        LoginActivity login = launchLogin();
        await(() -> login.findViewById(R.id.button_login_loginwithfingerprint) != null
                && login.findViewById(R.id.button_login_loginwithfingerprint).getVisibility() == View.VISIBLE);
        if (prompt(login) == null)
            login.findViewById(R.id.button_login_loginwithfingerprint).performClick();
        await(() -> prompt(login) != null && prompt(login).getDialog().isShowing());

        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Home is started only once the server took the fingerprint token and opened the session.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppInitializer.getSettings(context).isFingerprintLoginEnabled());
    }
}
