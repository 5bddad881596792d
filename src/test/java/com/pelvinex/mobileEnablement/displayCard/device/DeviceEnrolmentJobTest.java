package com.pelvinex.mobileEnablement.displayCard.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nimbusds.jose.jwk.Curve;
import com.nimbusds.jose.jwk.ECKey;
import com.nimbusds.jose.jwk.KeyUse;
import com.pelvinex.mobileEnablement.displayCard.authentication.DeviceAuthService;
import com.pelvinex.mobileEnablement.displayCard.authentication.DeviceAuthenticationService;
import com.pelvinex.mobileEnablement.displayCard.authentication.DeviceEnrollService;
import com.pelvinex.mobileEnablement.displayCard.contract.CardManager2;
import com.pelvinex.mobileEnablement.displayCard.contract.CardStateListener;
import com.pelvinex.mobileEnablement.displayCard.contract.CryptoClientCache;
import com.pelvinex.mobileEnablement.displayCard.contract.DisplayError;
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationRequest;
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollRequest;
import com.pelvinex.mobileEnablement.dms.model.Jwk;
import com.pelvinex.mobileEnablement.dms.model.ServiceProviderKeys;
import com.pelvinex.mobileEnablement.dms.model.SubjectKey;
import com.pelvinex.mobileEnablement.dms.security.DmsCrypto;
import com.pelvinex.mobileEnablement.displayCard.validatePayload.ValidatePayloadService;
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration;
import com.pelvinex.mobileEnablement.service.JsonUtil;
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest;
import com.pelvinex.mobileEnablement.validatePayloadService.orchestrator.ValidatePayloadOrchestratorFactory;
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration;

import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Device enrolment and authentication with DMS, through the SDK's own entry: CryptoClientCache.create builds
 * the DeviceAuthRepository over DeviceEnrollmentService and the three DMS services, with the service
 * provider's real EC keys (agreement and authenticity) in the configuration. The job stops at hidden strings:
 * DeviceEnrollmentService cannot even load (its string table is read with a hidden charset name), and each DMS
 * call stops at the decoder of its own path before any request is made.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceEnrolmentJobTest {

    private static final CardStateListener LISTENER = new CardStateListener() {
        @Override public void onCardAdded(CardManager2 card) { }
        @Override public void onCardUpdated(CardManager2 card) { }
        @Override public void onCardAdded(CardManager2 card, DisplayError error) { }
        @Override public void onCardUpdated(CardManager2 card, DisplayError error) { }
        @Override public void onCardRemoved(CardManager2 card) { }
        @Override public void onCardRemoved(CardManager2 card, DisplayError error) { }
    };

    private static Throwable failureOf(Callable<?> step) {
        try {
            step.call();
        } catch (Throwable t) {
            return t;
        }
        fail("the step ran through");
        return null;
    }

    private static Object run(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope,
            Continuation<? super Object>, Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    private static boolean thrownIn(Throwable t, String className) {
        for (StackTraceElement element : t.getStackTrace()) {
            if (element.getClassName().startsWith(className)) {
                return true;
            }
        }
        return false;
    }

    private static Jwk jwkOf(KeyPair pair, String kid, KeyUse use) {
        ECKey key = new ECKey.Builder(Curve.P_256, (ECPublicKey) pair.getPublic()).keyID(kid).keyUse(use).build();
        return new Jwk(use.identifier(), kid, "EC", "P-256", key.getX().toString(), key.getY().toString());
    }

    private static EnvironmentConfiguration environment(String agreementJson, String authenticityJson) {
        return new EnvironmentConfiguration("http://127.0.0.1:9/", "1.0", "v-app",
                "ext-app", "com.belsavik.mobilebenefits.ppdbp", "sbox", agreementJson, authenticityJson, "sw-id",
                "1.0", "product", "api/v1", "auth", "corr-1", () -> "", "dms-job", null, null, "channel",
                null, null, null, null, null, null);
    }

    @Test
    public void enrolmentAndAuthenticationStopAtTheirHiddenStrings() throws Exception {
        DmsCrypto crypto = DmsCrypto.Companion.getImpl();
        KeyPair spAgreement = crypto.generateKeyPair();
        KeyPair spAuthenticity = crypto.generateAltKeyPair();
        String agreementJson = new ECKey.Builder(Curve.P_256, (ECPublicKey) spAgreement.getPublic())
                .keyID("sp-agreement").keyUse(KeyUse.ENCRYPTION).build().toJSONString();
        String authenticityJson = new ECKey.Builder(Curve.P_256, (ECPublicKey) spAuthenticity.getPublic())
                .keyID("sp-authenticity").keyUse(KeyUse.SIGNATURE).build().toJSONString();
        EnvironmentConfiguration env = environment(agreementJson, authenticityJson);
        HttpConfiguration http = new HttpConfiguration();

        // The SDK entry: DeviceEnrollmentService fails in its static initialiser, so no repository is built.
        Throwable entry = failureOf(() -> CryptoClientCache.INSTANCE.create(env, http, LISTENER));
        assertTrue(entry.toString(), entry instanceof ExceptionInInitializerError);
        assertTrue(entry.getCause() instanceof UnsupportedEncodingException);
        assertTrue(thrownIn(entry.getCause(), DeviceEnrollmentService.class.getName()));
        Throwable again = failureOf(() -> CryptoClientCache.INSTANCE.create(env, http, LISTENER));
        assertTrue(again.toString(), again instanceof NoClassDefFoundError);

        // The DMS calls the repository would make, each with a request signed/keyed by real device keys.
        KeyPair deviceSigning = crypto.generateAltKeyPair();
        DeviceEnrollRequest enrol = new DeviceEnrollRequest("product", "ext-app", "digest", null, "mode", null,
                null, "device", Collections.singletonList(new SubjectKey(null, null,
                        jwkOf(deviceSigning, null, KeyUse.SIGNATURE))),
                Collections.singletonList(new ServiceProviderKeys(null, null, new Jwk("enc", "sp-agreement",
                        null, null, null, null))), null);
        Throwable enrolment = failureOf(() -> run((scope, c) -> new DeviceEnrollService(env, http).enrollDevice(enrol, c)));
        // Its path prefix is a hidden string, decoded through a class loaded by encoded index.
        assertTrue(enrolment.toString(), enrolment instanceof UnsupportedOperationException);
        assertTrue(thrownIn(enrolment, DeviceEnrollService.class.getName()));

        String assertion = crypto.signPayload(deviceSigning, "device-kid", "{\"sub\":\"subject-1\"}");
        DeviceAuthenticationRequest auth = new DeviceAuthenticationRequest("grant", assertion, null, "scope", null, null);
        Throwable authentication = failureOf(() -> run((scope, c) -> new DeviceAuthService(env, http).authenticateDevice(auth, null, c)));
        // Its path prefix is decoded from an empty table.
        assertTrue(authentication.toString(), authentication instanceof ArrayIndexOutOfBoundsException);
        assertTrue(thrownIn(authentication, DeviceAuthService.class.getName()));

        Throwable refresh = failureOf(() -> run((scope, c) -> new DeviceAuthenticationService(env, http).fetchAuthDetails(c)));
        assertTrue(refresh.toString(), refresh instanceof StringIndexOutOfBoundsException);
        assertTrue(thrownIn(refresh, DeviceAuthenticationService.class.getName()));
    }

    /** The authentication request goes out as its fields in key order, each value as it was. */
    @Test
    public void sortedJsonKeepsTheValuesOfTheFields() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("scope", "device");
        fields.put("expires_in", 5);
        assertEquals("{\"expires_in\":5,\"scope\":\"device\"}", JsonUtil.INSTANCE.convertObjectToSortedJson(fields));
    }

    /**
     * Validate payload through the orchestrator the push-provisioning flow creates: the path is built, then the
     * service stops at the hidden name of its authorization header, before the body is encrypted or sent.
     */
    @Test
    public void validatePayloadStopsAtItsHiddenHeaderName() {
        Throwable failure = failureOf(() -> run((scope, c) -> ValidatePayloadOrchestratorFactory.INSTANCE
                .createValidatePayloadOrchestrator(environment("{}", "{}"), new HttpConfiguration())
                .validatePayload(new ValidatePayloadRequest("PUSH_PROVISIONING", "enc-payload"), null, c)));
        assertTrue(failure.toString(), failure instanceof UnsupportedOperationException);
        assertTrue(thrownIn(failure, ValidatePayloadService.class.getName()));
    }
}
