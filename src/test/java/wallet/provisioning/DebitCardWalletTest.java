package wallet.provisioning;

import static testsupport.AppDriver.await;
import static testsupport.Screens.*;
import static testsupport.AppDriver.idle;
import static testsupport.AppDriver.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import app.dalvirix.DalviRixRepository;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardLostStolenActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.data.net.json.ScreenJson;
import com.belsavik.mobilebenefits.fragment.HomeFragment;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisionCardActivity;
import dagger.hilt.EntryPoints;
import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import provisioning.CardProvisioningManager;
import provisioning.ProvisioningStatus;

/**
 * Adding the debit card to the phone wallet from Home, against the stand-in server, and the debit
 * card screens: the user is authenticated, agrees to the card's activation, the card is activated
 * and handed to the push provisioning SDK, which is where the flow stops in this build; the debit
 * card list (from the HSA account), details and lost/stolen screens show the user's cards as the
 * server now has them, the lost/stolen screen's number is dialled, and a card reported lost or stolen
 * shows so in its details.
 */
@RunWith(RobolectricTestRunner.class)
public class DebitCardWalletTest {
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

    private static HomeFragment homeFragment(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment)
                return (HomeFragment) fragment;
        }
        throw new AssertionError("No HomeFragment");
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void theDebitCardIsActivatedAndHandedToTheWalletSdkFromHomeAndTheCardScreensShowIt() throws Exception {
        HomeActivity home = logInToHome();
        CardProvisioningManager manager = EntryPoints.get(context, CardProvisioningManager.ManagerProvider.class).getCardProvisioningManager();
        // The push provisioning SDK is asked, but it stops at hidden strings (configure at
        // InAppSdkManager.resolveCustomerId, then its crash handler finds no registered configuration)
        // and never answers: the status stays unknown, so Home hides its wallet card.
        assertEquals(ProvisioningStatus.Unknown.INSTANCE, manager.getProvisioningStatus().getValue());
        assertEquals(View.GONE, home.findViewById(R.id.cardview_home_provisioning).getVisibility());

        // The wallet card's button: the user is authenticated with the server, which names the
        // card; it is not activated yet, so the user is asked to agree to its activation.
        homeFragment(home).handleAddToWalletClicked();
        String consentMessage = context.getString(R.string.wallet_consentmessage);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(consentMessage));
        Dialog consent = ShadowDialog.getLatestDialog();
        ProvisioningStatus status = manager.getProvisioningStatus().getValue();
        assertTrue(status instanceof ProvisioningStatus.Unprovisioned);
        assertEquals("4417", ((ProvisioningStatus.Unprovisioned) status).getCardInfo().cardLastFour);
        assertEquals(View.GONE, home.findViewById(R.id.progressbar_loadingindicator).getVisibility());

        ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(ProvisionCardActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("provisioningCardNeedsActivated", false));
        // Robolectric keeps one list of started activities for all activities: take this start off it too.
        assertEquals(started.intent, shadowOf(home).getNextStartedActivity());

        // The card is activated on the server, then the SDK is asked for; it never answers (above),
        // so the screen stays in progress.
        ActivityController<ProvisionCardActivity> provisioning = Robolectric.buildActivity(ProvisionCardActivity.class, started.intent).setup();
        ProvisionCardActivity provision = provisioning.get();
        idle();
        assertEquals(View.GONE, provision.findViewById(R.id.button_provisioncard_done).getVisibility());
        // Turning the phone keeps the screen, and with it the provisioning it runs.
        Configuration turned = new Configuration(provision.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        assertSame(provision, provisioning.configurationChange(turned).get());

        // The debit card screens, from the HSA account, show the user's cards as the server has them now.
        Activity account = openAccount(home);
        tapRow(account, "My debit cards");
        Activity cards = follow(account);
        assertEquals(DebitCardsActivity.class, cards.getClass());
        await(() -> screenTexts(cards).contains("Visa debit card ending in 4417"));
        assertTrue(screenTexts(cards).containsAll(List.of("Visa debit card ending in 4417", "Active",
                "Visa debit card ending in 5820", "Sam Morgan")));
        tapRow(cards, "Visa debit card ending in 4417");
        Activity details = follow(cards);
        assertEquals(DebitCardDetailsActivity.class, details.getClass());
        await(() -> screenTexts(details).contains("Cardholder"));
        assertTrue(screenTexts(details).containsAll(List.of("Alex Morgan", "•••• 4417", "09/28", "Active")));
        tapRow(details, "Report this card lost or stolen");
        Activity lostStolen = follow(details);
        assertEquals(DebitCardLostStolenActivity.class, lostStolen.getClass());
        await(() -> screenTexts(lostStolen).contains("1-800-555-0142"));

        // Calling: the dialer gets the number.
        tapRow(lostStolen, "Call us to report this card lost or stolen");
        Intent call = shadowOf(lostStolen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:1-800-555-0142", call.getDataString());

        // Reporting it: the screen closes with the server's message, and the card's details,
        // fetched again, say so.
        List<View> rows = rows(lostStolen);
        View reportRow = null;
        for (View row : rows) {
            if (texts(row).contains("Report lost or stolen"))
                reportRow = row;
        }
        assertNotNull(screenTexts(lostStolen).toString(), reportRow);
        find(reportRow, android.widget.Button.class, "Report lost or stolen").performClick();
        await(lostStolen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lostStolen).getResultCode());
        assertEquals("Your card ending in 4417 was reported lost or stolen.", ShadowToast.getTextOfLatestToast());
        shadowOf(details).receiveResult(lostStolen.getIntent(), Activity.RESULT_OK, null);
        await(() -> screenTexts(details).contains("Reported lost or stolen"));
        assertNull(shadowOf(details).peekNextStartedActivity());
    }

    @Test
    public void theVerificationScreenIsTheSecurityQuestionsForStatus109AndTheLinkOtherwise() throws Exception {
        logInToHome();
        DalviRixRepository repository = EntryPoints.get(context, CardProvisioningManager.ManagerProvider.class)
                .getCardProvisioningManager().getRepository();
        ScreenJson questions = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.getVerificationScreen("{\"StatusCode\":109}", continuation));
        assertEquals("DalviRixAuth", questions.getContent());
        assertEquals("Verify it's you", questions.getTitle());

        String base = context.getString(R.string.ConsumerServiceUri);
        ScreenJson linked = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.getVerificationScreen(
                        "{\"StatusCode\":108,\"Link\":{\"uri\":\"" + base + "dalvirix/debitcards\"}}", continuation));
        assertEquals("DebitCards", linked.getContent());
    }

    private static <T> T run(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super T>, Object> block)
            throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    private static String refusal(Runnable call) {
        try {
            call.run();
        } catch (Exception e) {
            return app.extensions.ThrowableExtensionsKtKt.parseCardDataError(e).message;
        }
        throw new AssertionError("The call was not refused");
    }

    @Test
    public void theCardDataNeedsTheUsersTokenAndAnActiveCard() throws Exception {
        logInToHome();
        CardProvisioningManager manager = EntryPoints.get(context, CardProvisioningManager.ManagerProvider.class).getCardProvisioningManager();
        DalviRixRepository repository = manager.getRepository();
        com.belsavik.mobilebenefits.data.model.provisioning.DalviRixAuthentication auth =
                run((scope, continuation) -> repository.authenticateUser(manager.walletInfoJson(), continuation));
        assertEquals(100, auth.statusCode);
        assertEquals(4417, auth.cardId);
        assertTrue(auth.activationRequired);

        assertEquals("Authenticate again to add your card.", refusal(() -> {
            try {
                run((scope, continuation) -> repository.getEncryptedCardData("not-a-token", "nonce-1", continuation));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals("Activate your card before adding it to a wallet.", refusal(() -> {
            try {
                run((scope, continuation) -> repository.getEncryptedCardData(auth.authToken, "nonce-1", continuation));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));

        com.belsavik.mobilebenefits.data.model.provisioning.CardActivation activation =
                run((scope, continuation) -> repository.activateCard(auth.cardId, "{}", continuation));
        assertTrue(activation.activated);
        com.belsavik.mobilebenefits.data.model.provisioning.DebitCardInAppProvisioning data =
                run((scope, continuation) -> repository.getEncryptedCardData(auth.authToken, "nonce-1", continuation));
        assertEquals("Alex Morgan", data.cardholderName);
        String payload = new String(java.util.Base64.getDecoder().decode(data.encryptedPayload), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(payload, payload.contains("\"nonce\":\"nonce-1\"") && payload.contains("\"lastFour\":\"4417\""));
    }
}
