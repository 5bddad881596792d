package com.belsavik.mobilebenefits.presentation;

import static testsupport.AppDriver.await;
import static testsupport.Screens.*;
import static testsupport.AppDriver.idle;
import static testsupport.AppDriver.launchLogin;
import static testsupport.AppDriver.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.presentation.screen.cyrodex.CyroDexOptionsActivity;
import com.belsavik.mobilebenefits.presentation.screen.cyrodex.RsaOtpChallengeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A change to a monitored form (the bank account, from the HSA account's screen) by a user set up
 * for RSA one-time passcodes: the server raises a challenge, the CyroDex options screen lists where
 * the code can go (with its terms), the passcode screen sends it; a wrong code is refused, the
 * right one passes, both screens close with RESULT_OK and the form completes with the server's
 * answer. The same challenge comes with the login of a user who must pass one (jamie.lee) and,
 * passed, lets the login go on to Home, where his account opens his own account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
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

    /** Runs the activity the given one starts next, as the system would. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from, int expectedRequestCode) throws InterruptedException {
        ShadowActivity shadow = shadowOf(from);
        await(() -> shadow.peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
        if (expectedRequestCode >= 0)
            assertEquals(expectedRequestCode, forResult.requestCode);
        Intent next = shadow.getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View row(Activity activity, String text) {
        for (View row : rows(activity)) {
            if (texts(row).contains(text))
                return row;
        }
        return null;
    }

    private static String shownDialogMessage(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            }
        }
        return null;
    }

    private static void dismissDialogs(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment)
                ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
        idle();
    }

    /** Chooses the option of the row: the passcode screen opens and tells where the code was sent. */
    private static RsaOtpChallengeActivity chooseOption(Activity options, int row, String sentTo) throws InterruptedException {
        ((LinearLayout) options.findViewById(R.id.linearlayout_cyrodexoptions_options)).getChildAt(row).performClick();
        idle();
        RsaOtpChallengeActivity challenge = (RsaOtpChallengeActivity) follow(options, 124);
        TextView notice = challenge.findViewById(R.id.textview_rsaotpchallenge_codesentnotice);
        await(() -> notice.getText().toString().equals("We sent an 8-digit code to " + sentTo + "."));
        return challenge;
    }

    @Test
    public void aChallengedChangeIsRefusedWithAWrongCodeAndPassesWithTheRightOne() throws Exception {
        Activity account = openAccount(logInToHome());
        tapRow(account, "Update my bank account");
        Activity form = follow(account, -1);
        await(() -> row(form, "Routing number") != null);
        find(row(form, "Routing number"), EditText.class, null).setText("011000015");
        find(row(form, "Account number"), EditText.class, null).setText("000123456789");
        idle();
        find(row(form, "Save"), Button.class, null).performClick();

        // The server asks for a challenge: the options screen lists where the code can go.
        Activity options = follow(form, 124);
        assertEquals(CyroDexOptionsActivity.class, options.getClass());
        LinearLayout optionRows = options.findViewById(R.id.linearlayout_cyrodexoptions_options);
        await(() -> optionRows.getChildCount() == 2);
        assertEquals(List.of("Text message", "(•••) •••-0142"), texts(optionRows.getChildAt(0)));
        assertEquals("How should we send your code?", ((TextView) options.findViewById(R.id.textview_cyrodexoptions_listtitle)).getText().toString());
        assertEquals("We send a one-time code to confirm it's you.", ((TextView) options.findViewById(R.id.textview_cyrodexoptions_notice)).getText().toString());
        options.findViewById(R.id.textview_cyrodexoptions_termsofservice).performClick();
        idle();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terms of service", shadowOf(terms).getTitle().toString());
        assertTrue(shadowOf(terms).getMessage().toString().contains("Codes expire after 10 minutes."));
        terms.dismiss();

        // Text message: the passcode screen opens and the code is sent.
        RsaOtpChallengeActivity challenge = chooseOption(options, 0, "(•••) •••-0142");
        Button submit = challenge.findViewById(R.id.button_rsaotpchallenge_submit);
        EditText passcode = challenge.findViewById(R.id.edittext_rsaotpchallenge_passcode);
        assertEquals("Verify", submit.getText().toString());
        assertEquals("8-digit code", passcode.getHint().toString());
        assertFalse(submit.isEnabled());

        // Resend: the link's message, then the server's answer.
        challenge.findViewById(R.id.textview_rsaotpchallenge_resend).performClick();
        idle();
        AlertDialog resend = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Send a new code?", shadowOf(resend).getTitle().toString());
        resend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "We sent you a new code.".equals(shownDialogMessage(challenge)));
        dismissDialogs(challenge);

        passcode.setText("12345678");
        idle();
        assertTrue(submit.isEnabled());
        submit.performClick();
        await(() -> shownDialogMessage(challenge) != null);
        assertEquals(context.getString(R.string.rsaotpchallenge_codenotaccepted), shownDialogMessage(challenge));
        assertFalse(challenge.isFinishing());
        dismissDialogs(challenge);

        passcode.setText("48151623");
        idle();
        submit.performClick();
        await(challenge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(challenge).getResultCode());
        shadowOf(options).receiveResult(challenge.getIntent(), Activity.RESULT_OK, shadowOf(challenge).getResultIntent());
        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());

        // The form gets the server's answer to the change: it says so, and the form makes way
        // for the bank accounts, which show the new account.
        shadowOf(form).receiveResult(options.getIntent(), Activity.RESULT_OK, shadowOf(options).getResultIntent());
        await(form::isFinishing);
        assertEquals("Your bank account was updated.", ShadowToast.getTextOfLatestToast());
        Activity accounts = follow(form, -1);
        await(() -> row(accounts, "000123456789") != null);
    }

    @Test
    public void aLoginChallengeRefusesAWrongCodeAndTheRightOneGoesOnToHome() throws Exception {
        LoginActivity login = launchLogin();
        ((EditText) login.findViewById(R.id.textinputedittext_login_username)).setText("jamie.lee");
        ((EditText) login.findViewById(R.id.textinputedittext_login_password)).setText("Harbor!Lights9");
        idle();
        login.findViewById(R.id.button_login_primarybutton).performClick();

        Activity options = follow(login, 128);
        assertEquals(CyroDexOptionsActivity.class, options.getClass());
        LinearLayout optionRows = options.findViewById(R.id.linearlayout_cyrodexoptions_options);
        await(() -> optionRows.getChildCount() == 2);
        assertEquals(List.of("Email", "j•••e@example.com"), texts(optionRows.getChildAt(1)));
        RsaOtpChallengeActivity challenge = chooseOption(options, 1, "j•••e@example.com");
        EditText passcode = challenge.findViewById(R.id.edittext_rsaotpchallenge_passcode);
        passcode.setText("48151623");
        idle();
        challenge.findViewById(R.id.button_rsaotpchallenge_submit).performClick();
        await(() -> shownDialogMessage(challenge) != null);
        assertEquals(context.getString(R.string.rsaotpchallenge_codenotaccepted), shownDialogMessage(challenge));
        dismissDialogs(challenge);

        passcode.setText("27182818");
        idle();
        challenge.findViewById(R.id.button_rsaotpchallenge_submit).performClick();
        await(challenge::isFinishing);
        shadowOf(options).receiveResult(challenge.getIntent(), Activity.RESULT_OK, null);
        assertTrue(options.isFinishing());
        shadowOf(login).receiveResult(options.getIntent(), Activity.RESULT_OK, null);
        Activity home = follow(login, -1);
        assertEquals(HomeActivity.class, home.getClass());
        await(() -> texts(home.findViewById(android.R.id.content)).contains("$980.00"));
        Activity account = openFromHome((HomeActivity) home, R.id.recyclerview_home_accounts, "Health Savings Account");
        await(() -> row(account, "Add an expense") != null);
        assertTrue(texts(account.findViewById(android.R.id.content)).contains("Available to spend: $980.00"));
        assertFalse(screenTexts(account).toString(), screenTexts(account).contains("Pharmacy"));
    }
}
