package com.belsavik.mobilebenefits.activity;

import static testsupport.AppDriver.await;
import static testsupport.AppDriver.launchLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import androidx.test.core.app.ApplicationProvider;
import app.protection.DevicePasscodeManager;
import app.protection.DeviceSecurityChecker;
import app.protection.RootDeviceManager;
import app.protection.SettingsManager;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.dialog.RootedDevicesNotAllowedDialogFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The login screen's own rules: a saved user name is filled in on the next start and put back,
 * with the password cleared, when the screen has been left alone for the inactivity time; a rooted
 * device is refused; the device security checker blocks or warns by root and lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    @Test
    public void aSavedUsernameIsFilledInAndPutBackAfterInactivity() throws Exception {
        LoginActivity first = launchLogin();
        ((EditText) first.findViewById(R.id.textinputedittext_login_username)).setText("alex.morgan");
        ((EditText) first.findViewById(R.id.textinputedittext_login_password)).setText("Benefits#2024");
        Switch save = first.findViewById(R.id.switch_login_saveusername);
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(save.isChecked());
        idle();
        first.findViewById(R.id.button_login_primarybutton).performClick();
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        LoginActivity next = launchLogin();
        assertEquals("alex.morgan", text(next, R.id.textinputedittext_login_username));
        assertTrue(((Switch) next.findViewById(R.id.switch_login_saveusername)).isChecked());

        // Someone else starts typing, then leaves the screen alone past the inactivity time
        // (InternalTimeoutDurationInMinutes of the product instance: 15).
        ((EditText) next.findViewById(R.id.textinputedittext_login_username)).setText("jamie.lee");
        ((EditText) next.findViewById(R.id.textinputedittext_login_password)).setText("Harbor!Lights9");
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals("Harbor!Lights9", text(next, R.id.textinputedittext_login_password));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("alex.morgan", text(next, R.id.textinputedittext_login_username));
        assertEquals("", text(next, R.id.textinputedittext_login_password));
    }

    @Test
    public void aRootedDeviceIsRefusedAtLogin() throws Exception {
        ShadowBuild.setTags("test-keys");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        await(() -> login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RootedDevicesNotAllowedDialogFragment));
        // The offline screen: no fields to log in with, only a retry.
        assertEquals(android.view.View.GONE, login.findViewById(R.id.textinputedittext_login_password).getVisibility());
        assertEquals(context.getString(R.string.login_primarybuttonretry),
                ((android.widget.Button) login.findViewById(R.id.button_login_primarybutton)).getText().toString());
    }

    @Test
    public void theSecurityCheckerBlocksARootedDeviceAndWarnsWithoutALockScreen() throws Exception {
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);

        // A device with a lock screen and no root: neither blocked nor warned.
        shadowOf(keyguard).setIsDeviceSecure(true);
        DeviceSecurityChecker secure = new DeviceSecurityChecker(context, new RootDeviceManager(), new DevicePasscodeManager(), SettingsManager.getInstance());
        assertFalse(secure.isAccessBlocked());
        assertFalse(secure.hasAccessWarning());
        assertEquals("", secure.getBlockedInfo());

        // Without a lock screen (not required by the settings): a warning, not a block.
        shadowOf(keyguard).setIsDeviceSecure(false);
        DeviceSecurityChecker unlocked = new DeviceSecurityChecker(context, new RootDeviceManager(), new DevicePasscodeManager(), SettingsManager.getInstance());
        assertFalse(unlocked.isAccessBlocked());
        assertTrue(unlocked.hasAccessWarning());
        assertEquals(context.getString(R.string.security_passcodewarn), unlocked.getWarningInfo());

        // Rooted (rooted devices not allowed by the settings): blocked, and the root message wins.
        ShadowBuild.setTags("test-keys");
        DeviceSecurityChecker rooted = new DeviceSecurityChecker(context, new RootDeviceManager(), new DevicePasscodeManager(), SettingsManager.getInstance());
        assertTrue(rooted.isAccessBlocked());
        assertEquals(context.getString(R.string.security_rootedblocked), rooted.getBlockedInfo());
    }
}
