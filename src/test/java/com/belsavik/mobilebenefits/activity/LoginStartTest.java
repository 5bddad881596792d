package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ppdbp.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the manifest's launcher loads the startup bundle from the benefits server and shows the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    @After
    public void dropSingletonsOfEarlierTests() throws Exception {
        testsupport.Singletons.reset();
    }

    private LoginActivity launch() throws InterruptedException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        for (int i = 0; i < 300 && activity.findViewById(R.id.button_login_primarybutton) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static boolean shown(LoginActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(LoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theLoginScreenShowsTheFieldsAndThePreLoginLinksOfTheStartupBundle() throws Exception {
        assertTrue(context instanceof MobileBenefits);
        BenefitsServer server = BenefitsServer.start(Uri.parse(context.getString(R.string.ConsumerServiceUri)).getPort());
        try {
            LoginActivity activity = launch();
            assertTrue(shown(activity, R.id.textinputedittext_login_username));
            assertTrue(shown(activity, R.id.textinputedittext_login_password));
            assertEquals("Benefits news", text(activity, R.id.button_login_externallink));
            assertTrue(shown(activity, R.id.button_login_externallink));
            assertEquals("Plan resources", text(activity, R.id.button_login_preloginresources));
            assertTrue(shown(activity, R.id.button_login_forgotusernameorpassword));
            assertTrue(shown(activity, R.id.linearlayout_login_newuser));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withNoServerTheOfflineScreenOffersARetry() throws Exception {
        LoginActivity activity = launch();
        assertTrue(shown(activity, R.id.textview_login_offlinemessage));
        assertEquals(context.getString(R.string.login_offlinemessage), text(activity, R.id.textview_login_offlinemessage));
        assertEquals(context.getString(R.string.login_primarybuttonretry), text(activity, R.id.button_login_primarybutton));
        assertEquals(View.GONE, activity.findViewById(R.id.textinputedittext_login_username).getVisibility());
    }
}
