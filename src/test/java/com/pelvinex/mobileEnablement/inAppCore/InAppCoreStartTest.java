package com.pelvinex.mobileEnablement.inAppCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.pelvinex.mobileEnablement.displayCard.device2.ConfigFactory;
import com.pelvinex.mobileEnablement.displayCard.device2.SessionConfig;
import com.pelvinex.mobileEnablement.displayCard.error.ErrorFactory;
import com.pelvinex.mobileEnablement.displayCard.nonce.EncryptedNonce;
import com.pelvinex.mobileEnablement.module.inAppCore.ApplicationContextProvider;
import com.pelvinex.mobileEnablement.module.inAppCore.AuthorizationCallback;
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager;
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSessionManager;
import com.pelvinex.mobileFoundation.dataProvider.NetworkError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.UninitializedPropertyAccessException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's start as the host joins it: MobileBenefits configures the in-app core at app start
 * (VisaInAppCore.configure with the environment and app id of values/strings_sdk.xml), feature modules
 * ask VisaInAppCoreInterfaceFactory for the core interface. Both stop where the code hides its strings:
 * configure at the customer id key of otherInfo (InAppSdkManager.resolveCustomerId decodes it from an
 * empty table), the core interface in InAppCoreInitializer's constructor (its analytics keys come from
 * classes loaded by hidden index). Then the device authorization result as it reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppCoreStartTest {

    /** Listener that records what the core reports. */
    static final class RecordingListener implements VisaInAppCoreListener {
        final List<Object> results = new ArrayList<>();

        @Override
        public void initializationSuccess(VisaInAppCoreInterface coreInterface, VICInitResponse response) {
            results.add(response);
        }

        @Override
        public void initializationFailure(VisaInAppCoreInterface coreInterface, VICError error) {
            results.add(error);
        }
    }

    static final class CoreInterface implements VisaInAppCoreInterface {
        final VisaInAppCoreListener listener;

        CoreInterface(VisaInAppCoreListener listener) {
            this.listener = listener;
        }

        @Override
        public Object initialize(Continuation<? super Unit> completion) {
            return Unit.INSTANCE;
        }

        @Override
        public VisaInAppCoreListener getListener() {
            return listener;
        }
    }

    @Before
    public void setUp() throws Exception {
        testsupport.Singletons.reset();
    }

    @After
    public void tearDown() {
        InAppSdkManager.INSTANCE.clearUserToken();
    }

    private static boolean thrownIn(Throwable e, String method) {
        return Arrays.stream(e.getStackTrace()).anyMatch(frame ->
                frame.getClassName().equals(InAppSdkManager.class.getName()) && frame.getMethodName().equals(method));
    }

    @Test
    public void configureStopsAtTheHiddenCustomerIdKeyAndTheCoreInterfaceAtItsHiddenAnalyticsKeys() {
        Application app = ApplicationProvider.getApplicationContext();
        // The host's start already configured the SDK: its context is the SDK's context.
        assertSame(app, ApplicationContextProvider.INSTANCE.getContext());

        VisaInAppConfig config = new VisaInAppConfig(VisaInAppEnvironment.Sandbox, "belsavik-mobilebenefits", null);
        ArrayIndexOutOfBoundsException first = assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> VisaInAppCore.Companion.configure(app, config));
        assertTrue(thrownIn(first, "resolveCustomerId"));

        // The first configure never stored its config, so a second one with other values is no
        // reconfiguration (no VisaInAppConfigException): it stops at the same hidden key.
        VisaInAppConfig other = new VisaInAppConfig(VisaInAppEnvironment.Production, "other-app", null);
        ArrayIndexOutOfBoundsException second = assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> VisaInAppCore.Companion.configure(app, other));
        assertTrue(thrownIn(second, "resolveCustomerId"));
        assertThrows(UninitializedPropertyAccessException.class,
                () -> VisaInAppCoreInterfaceFactory.INSTANCE.getVisaInAppSdkConfigInterface());

        RecordingListener listener = new RecordingListener();
        assertThrows(UnsupportedOperationException.class,
                () -> VisaInAppCoreInterfaceFactory.INSTANCE.createCoreInterface(listener));
        assertTrue(listener.results.isEmpty());
    }

    /** Without keys in secure hardware (none on this host) the device's details are kept in memory. */
    @Test
    public void withoutSecureHardwareTheDeviceDetailsStayInMemory() {
        assertTrue(ConfigFactory.ProviderFactory.createConfigSource(ApplicationProvider.getApplicationContext()) instanceof SessionConfig);
    }

    @Test
    public void theAuthorizationNonceBecomesTheSessionAndAFailureTheAuthorizationError() throws Exception {
        ErrorFactory.INSTANCE.setMessage("sdk-version");
        RecordingListener listener = new RecordingListener();
        CoreInterface core = new CoreInterface(listener);
        AuthorizationCallback callback = new AuthorizationCallback(listener, core);

        NetworkError.Timeout timeout = new NetworkError.Timeout();
        callback.onError(request -> { }, timeout);
        VICError error = (VICError) listener.results.get(0);
        assertEquals(VICErrorType.DeviceAuthorizationFailed, error.getErrorType());
        assertSame(timeout, error.getNetworkError());
        assertEquals("", InAppSdkManager.INSTANCE.getSessionId());

        callback.onSuccess(request -> { }, new EncryptedNonce("signed-nonce-1"));
        assertEquals(new VICInitResponse("signed-nonce-1"), listener.results.get(1));
        assertEquals("signed-nonce-1", InAppSdkManager.INSTANCE.getSessionId());

        // A later start answers from the held session without asking again.
        RecordingListener later = new RecordingListener();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                InAppSessionManager.INSTANCE.start(new CoreInterface(later), new SessionConfig(), later, continuation));
        assertEquals(Arrays.asList(new VICInitResponse("signed-nonce-1")), later.results);
    }
}
