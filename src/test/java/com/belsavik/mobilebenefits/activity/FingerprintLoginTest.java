package com.belsavik.mobilebenefits.activity;

import static testsupport.AppDriver.await;
import static testsupport.AppDriver.launchLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import app.protection.AppInitializer;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.dialog.FingerprintAuthenticationDialogFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import fingerprint.FingerprintHelper;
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
 * sensor and an enrolled finger, the passcode is set up, the server's fingerprint token of the user is sealed with the fingerprint key (as the app
 * does when the server hands it one), and the login screen opens the fingerprint prompt by itself;
 * a recognised finger opens the token and logs in at the stand-in's login/fingerprint, opens the
 * session and starts Home.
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

        // The server's fingerprint token of Alex Morgan, sealed as after the fingerprint agreement.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FingerprintHelper.FingerprintTokenState state = new FingerprintHelper.FingerprintTokenState();
        state.activity = host;
        state.token = "fp-alex-5b1e07c2";
        new FingerprintHelper.FingerprintTokenTask(state, FingerprintHelper.FingerprintTokenCallback::finish).execute();
        await(() -> AppInitializer.getSettings(context).isFingerprintLoginEnabled());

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
