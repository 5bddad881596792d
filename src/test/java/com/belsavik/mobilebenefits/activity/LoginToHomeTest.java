package com.belsavik.mobilebenefits.activity;

import static testsupport.AppDriver.await;
import static testsupport.AppDriver.launchLogin;
import static org.junit.Assert.assertEquals;
import static testsupport.Screens.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.dialog.LoginInfoDialogFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A user logs in from the launcher's login screen, as the stand-in server's data allows, and
 * reaches Home with the dashboard the server keeps for that user; a wrong password gets the
 * server's message in the app's login dialog, whose OK brings the form back to try again; a
 * passcode set up after the password login logs in on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToHomeTest {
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

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void logInWithPassword(LoginActivity activity, String username, String password) {
        type(activity, R.id.textinputedittext_login_username, username);
        type(activity, R.id.textinputedittext_login_password, password);
        View login = activity.findViewById(R.id.button_login_primarybutton);
        assertTrue(login.isEnabled());
        login.performClick();
    }

    /** The activity the login screen starts once the session is open, run as the system would. */
    private static HomeActivity followToHome(LoginActivity login) throws InterruptedException {
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        await(() -> {
            RecyclerView quickLinks = home.findViewById(R.id.recyclerview_home_quicklinks);
            return quickLinks != null && quickLinks.getAdapter().getItemCount() > 0 && quickLinks.getChildCount() > 0;
        });
        return home;
    }

    private static List<String> card(HomeActivity home, int cardId) {
        return texts(home.findViewById(cardId));
    }

    @Test
    public void theRightPasswordReachesHomeWithTheUsersDashboard() throws Exception {
        LoginActivity login = launchLogin();
        logInWithPassword(login, "alex.morgan", "Benefits#2024");
        HomeActivity home = followToHome(login);

        assertTrue(card(home, R.id.cardview_home_accounts).containsAll(List.of(
                "Accounts", "Health Savings Account", "$4,215.30", "Available to spend",
                "Flexible Spending Account", "$1,120.00")));
        assertTrue(card(home, R.id.cardview_home_quicklinks).containsAll(List.of(
                "Reimburse myself", "Pay a provider", "Contribute to my HSA", "View my dashboard", "Read benefits news")));
        assertTrue(card(home, R.id.cardview_home_tasks).containsAll(List.of(
                "Receipt needed", "Upload a receipt for your claim of March 3.")));
        assertTrue(card(home, R.id.cardview_home_charts).containsAll(List.of(
                "Your spending", "HSA contributions", "Spending by category")));
        assertEquals(View.GONE, home.findViewById(R.id.cardview_home_smartscan).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cardview_home_provisioning).getVisibility());

        // An account row opens that account's screen from the server.
        RecyclerView accounts = home.findViewById(R.id.recyclerview_home_accounts);
        accounts.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(opened.getStringExtra("extras:uri").endsWith("/consumer/screens/account-hsa"));
    }

    @Test
    public void aDashboardThatComesWhileHomeIsInTheBackgroundShowsWhenTheUserComesBack() throws Exception {
        LoginActivity login = launchLogin();
        logInWithPassword(login, "alex.morgan", "Benefits#2024");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The user leaves Home before the dashboard has come, so its state is saved first.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().pause().stop();
        HomeActivity home = controller.get();
        await(() -> home.findViewById(R.id.textview_loading_label) == null);
        controller.start().resume();
        await(() -> home.findViewById(R.id.cardview_home_accounts) != null
                && card(home, R.id.cardview_home_accounts).contains("Health Savings Account"));
    }

    /** The login dialog with the server's message; OK brings the form or the passcode pad back. */
    private static void refusedWith(LoginActivity login, String message) throws InterruptedException {
        await(() -> login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginInfoDialogFragment));
        AlertDialog dialog = (AlertDialog) ((LoginInfoDialogFragment) login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginInfoDialogFragment).findFirst().get()).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheFormComesBackToTryAgain() throws Exception {
        LoginActivity login = launchLogin();
        logInWithPassword(login, "alex.morgan", "not-the-password");
        refusedWith(login, "The username or password you entered is incorrect.");
        logInWithPassword(login, "alex.morgan", "Benefits#2024");
        assertTrue(card(followToHome(login), R.id.cardview_home_accounts).contains("Health Savings Account"));
    }

    @Test
    public void aPasscodeSetUpAfterThePasswordLogsInOnTheNextStart() throws Exception {
        // This installation belongs to the product instance that logs in with a passcode.
        context.getSharedPreferences("AppInitializer", Context.MODE_PRIVATE).edit()
                .putString("StartupKey", "benefits-passcode").commit();

        LoginActivity setup = launchLogin();
        logInWithPassword(setup, "alex.morgan", "Benefits#2024");
        await(() -> setup.findViewById(R.id.edittext_login_passcode) != null);
        assertEquals(context.getString(R.string.login_passcodeinstructionscreate), ((TextView) setup.findViewById(R.id.textview_login_passcodeinstructions)).getText().toString());
        // A re-entered passcode that doesn't match starts over with the message, which the next
        // re-enter step no longer shows.
        type(setup, R.id.edittext_login_passcode, "2468");
        type(setup, R.id.edittext_login_passcode, "8642");
        assertEquals(View.VISIBLE, setup.findViewById(R.id.textview_login_reenteredpasscodemismatch).getVisibility());
        type(setup, R.id.edittext_login_passcode, "2468");
        assertEquals(context.getString(R.string.login_passcodeinstructionsreenter), ((TextView) setup.findViewById(R.id.textview_login_passcodeinstructions)).getText().toString());
        assertEquals(View.GONE, setup.findViewById(R.id.textview_login_reenteredpasscodemismatch).getVisibility());
        type(setup, R.id.edittext_login_passcode, "2468");
        HomeActivity first = followToHome(setup);
        assertTrue(card(first, R.id.cardview_home_accounts).contains("Health Savings Account"));

        // The next start asks for the passcode only; a wrong one gets the server's message and
        // the pad again.
        LoginActivity enter = launchLogin();
        assertNotNull(enter.findViewById(R.id.edittext_login_passcode));
        assertNull(enter.findViewById(R.id.textinputedittext_login_password));
        type(enter, R.id.edittext_login_passcode, "1357");
        refusedWith(enter, "The passcode you entered is incorrect.");
        type(enter, R.id.edittext_login_passcode, "2468");
        HomeActivity home = followToHome(enter);
        assertTrue(card(home, R.id.cardview_home_tasks).contains("Receipt needed"));
    }
}
