package app.protection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belsavik.mobilebenefits.LoginSessionResult;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.AuthenticatedRequest;
import benefitsserver.BenefitsServer;
import support.UiText;

/**
 * The login calls as LoginActivity makes them: AuthenticatedRequest gets the protection token and
 * CredentialManager's headers, ServiceClient calls the stand-in server named in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialLoginTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private BenefitsServer server;

    @Before
    public void startServer() throws Exception {
        server = BenefitsServer.start(Uri.parse(context.getString(R.string.ConsumerServiceUri)).getPort());
        CredentialManager.getInstance().clear();
    }

    /** The singletons hold this test's Application; the next test gets a new one. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        CredentialManager.getInstance().clear();
        testsupport.Singletons.reset();
    }

    private static <T> ServiceResponse<T> await(List<ServiceResponse<T>> answers) throws InterruptedException {
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    /** GETs url as LoginActivity's request helpers do. */
    private <T> ServiceResponse<T> call(String url, Class<T> type) throws InterruptedException {
        List<ServiceResponse<T>> answers = new ArrayList<>();
        AuthenticatedRequest.runWithToken(context, WelrorelProtectionClient.fromContext(context), url,
                (headers, token, bypass) -> {
                    assertFalse(bypass);
                    ServiceClient.fetchWithAuth(url, type, true, answers::add, token, headers);
                });
        return await(answers);
    }

    @Test
    public void theRightPasswordOpensASessionAndTheWrongOneGivesTheServersMessage() throws Exception {
        String loginUrl = UiText.passwordLoginUrl(context).toString();

        CredentialManager.getInstance().setCredentials("alex.morgan", "not-the-password");
        ServiceResponse<ConsumerLoginResult> refused = call(loginUrl, ConsumerLoginResult.class);
        assertFalse(refused.isSuccessful());
        assertEquals(401, refused.statusCode);
        assertEquals("InvalidCredentials", refused.result.getStatus());
        assertEquals("The username or password you entered is incorrect.", refused.result.getMessage());

        CredentialManager.getInstance().setCredentials("alex.morgan", "Benefits#2024");
        ServiceResponse<ConsumerLoginResult> login = call(loginUrl, ConsumerLoginResult.class);
        assertTrue(login.isSuccessful());
        assertNotNull(login.result.idpToken);

        // As storeConsumerLogin / continueAfterLogin / ConsumerDataCallback do.
        CredentialManager.getInstance().setIdpToken(login.result.idpToken);
        assertFalse(CredentialManager.getInstance().buildRequestHeaders(context, loginUrl).containsKey("Authorization"));
        ServiceResponse<LoginSessionResult> session = call(UiText.consumerSessionUrl(context).toString(), LoginSessionResult.class);
        assertTrue(session.isSuccessful());
        assertNotNull(session.data.getSessionData());
        CredentialManager.getInstance().startSession(context, session.data.getSessionData());
        assertEquals(session.data.getSessionData(),
                CredentialManager.getInstance().buildRequestHeaders(context, loginUrl).get("session-id"));

        CredentialManager.getInstance().clear();
        assertNull(AppInitializer.getInstance(context).getSessionId());
    }

    @Test
    public void aPasscodeSetUpAfterThePasswordLoginLogsInAgain() throws Exception {
        CredentialManager.getInstance().setCredentials("alex.morgan", "Benefits#2024");
        ConsumerLoginResult login = call(UiText.passwordLoginUrl(context).toString(), ConsumerLoginResult.class).result;
        CredentialManager.getInstance().setIdpToken(login.idpToken);

        // LoginActivity.loginWithStoredData: the server answers this device's credential.
        AppInitializer.Settings settings = AppInitializer.getSettings(context);
        String setupUrl = UiText.passcodeSetupUrl(context, settings.getDeviceKey()).toString();
        List<ServiceResponse<byte[]>> stored = new ArrayList<>();
        ServiceClient.fetchWithPasscode(setupUrl, byte[].class, true, stored::add, "2468", null,
                CredentialManager.getInstance().buildRequestHeaders(context, setupUrl));
        byte[] credential = await(stored).data;
        assertEquals(32, credential.length);
        settings.saveEncryptedCredential(credential);
        assertArrayEquals(credential, settings.getEncryptedCredential());

        CredentialManager.getInstance().clear();
        String passcodeUrl = UiText.passcodeLoginUrl(context).toString();
        CredentialManager.getInstance().setPasscode("1357");
        ServiceResponse<ConsumerLoginResult> refused = call(passcodeUrl, ConsumerLoginResult.class);
        assertEquals("The passcode you entered is incorrect.", refused.result.getMessage());

        CredentialManager.getInstance().setPasscode("2468");
        ServiceResponse<ConsumerLoginResult> again = call(passcodeUrl, ConsumerLoginResult.class);
        assertTrue(again.isSuccessful());
        assertNotNull(again.result.idpToken);
    }
}
