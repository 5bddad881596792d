package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.zzaa;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does in the job tests: the main looper, waiting on a screen, the password login. */
public final class AppDriver {
    private AppDriver() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 30 s: the first Retrofit call of a test loads many classes on a shared machine.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Gives the host's device Google Play services and the Play Store as a phone has them: system apps
     * signed with Google's certificate (the one play-services-basement checks against, zzn.zzc), Play
     * services at the library's version. The library's own check (LoginActivity.checkPlayServices) then passes.
     */
    public static void installPlayServices(Context context) throws Exception {
        Field certificate = Class.forName("com.google.android.gms.common.zzn").getDeclaredField("zzc");
        certificate.setAccessible(true);
        byte[] google = (byte[]) ObjectWrapper.unwrap(((zzaa) certificate.get(null)).zzd());
        for (String name : new String[] {"com.android.vending", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {new Signature(google)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    /** Launches the app from the launcher and waits for its login screen (password or passcode). */
    public static LoginActivity launchLogin() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        installPlayServices(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        await(() -> login.findViewById(R.id.button_login_primarybutton) != null
                || login.findViewById(R.id.edittext_login_passcode) != null);
        return login;
    }

    /** Launches the app, logs in as the stand-in's alex.morgan and waits for Home's accounts. */
    public static HomeActivity logInToHome() throws Exception {
        LoginActivity login = launchLogin();
        ((EditText) login.findViewById(R.id.textinputedittext_login_username)).setText("alex.morgan");
        ((EditText) login.findViewById(R.id.textinputedittext_login_password)).setText("Benefits#2024");
        idle();
        login.findViewById(R.id.button_login_primarybutton).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        await(() -> {
            RecyclerView accounts = home.findViewById(R.id.recyclerview_home_accounts);
            return accounts != null && accounts.getChildCount() > 0;
        });
        return home;
    }
}
