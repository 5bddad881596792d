package com.pelvinex.mobileEnablement.pushProvisioning;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfigInterface;
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory;
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppEnvironment;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.ProvisioningPresenter;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration;
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The push provisioning SDK's jobs through its entry point, VisaPushProvisioningInterfaceFactory:
 * each call goes through the presenter and RequestDispatcher to its featureModuleCore handler, and
 * the app's listener hears where the handler stops in this build. The in-app core's configuration
 * is registered as VisaInAppCore.configure would register it (configure itself stops on a hidden
 * string before it gets there; its environment configuration is not available here).
 */
@RunWith(RobolectricTestRunner.class)
public class PushProvisioningJobTest {

    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** The app's listeners: each callback is noted with the wallet or error it carries. */
    private final class AppListener implements VisaPushProvisioningListener, VPTokenDetailsListener, VPUpdateTokenStatusListener {
        @Override public void initializationSuccess(VisaPushProvisioningInterface p, VPInitResponse r) { events.add("initializationSuccess"); }
        @Override public void initializationFailure(VisaPushProvisioningInterface p, VPError e) { events.add("initializationFailure " + e.getType()); }
        @Override public void supportedWalletSuccess(VisaPushProvisioningInterface p, VPSupportedWalletResponse r) {
            StringBuilder wallets = new StringBuilder("supportedWalletSuccess");
            for (VPSupportedWallet wallet : r.getWallets()) wallets.append(' ').append(wallet.getCode()).append('=').append(wallet.getStatus());
            events.add(wallets.toString());
        }
        @Override public void supportedWalletFailure(VisaPushProvisioningInterface p, VPError e) { events.add("supportedWalletFailure " + e.getType()); }
        @Override public void dalviRixSuccess(VisaPushProvisioningInterface p, VPDalviRixResponse r) { events.add("dalviRixSuccess"); }
        @Override public void dalviRixFailure(VisaPushProvisioningInterface p, VPError e) { events.add("dalviRixFailure " + e.getType()); }
        @Override public void getTokenDetailsSuccess(VisaPushProvisioningInterface p, VPTokenDetailsResponse r) { events.add("getTokenDetailsSuccess"); }
        @Override public void getTokenDetailsFailure(VisaPushProvisioningInterface p, VPError e) { events.add("getTokenDetailsFailure " + e.getType()); }
        @Override public void updateTokenStatusSuccess(VisaPushProvisioningInterface p) { events.add("updateTokenStatusSuccess"); }
        @Override public void updateTokenStatusFailure(VisaPushProvisioningInterface p, VPError e) { events.add("updateTokenStatusFailure " + e.getType() + " " + e.getCorrelationId()); }
    }

    /** The in-app core's configuration as the SDK reads it. */
    private static final class CoreConfiguration implements VisaInAppConfigInterface {
        private final VisaInAppEnvironment environment;

        CoreConfiguration(VisaInAppEnvironment environment) {
            this.environment = environment;
        }

        @Override public String getCorrelationId() { return "correlation-7"; }
        @Override public String getDeviceId() { return null; }
        @Override public String getEnvironment() { return environment.name(); }
        @Override public Context getApplicationContext() { return ApplicationProvider.getApplicationContext(); }
        @Override public HttpConfiguration getHttpConfiguration() { return new HttpConfiguration(); }
        @Override public void clearSessionData() { }
        @Override public void clearAppConfig() { }
        @Override public EnvironmentConfiguration getEnvironmentConfiguration(boolean fallback) {
            throw new IllegalStateException("the in-app core's environment is not configured");
        }
    }

    @Before
    public void setUp() throws Exception {
        testsupport.Singletons.reset();
    }

    @After
    public void tearDown() throws Exception {
        testsupport.Singletons.reset();
    }

    private String next() throws InterruptedException {
        return events.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void eachCallReachesItsHandlerAndTheAppHearsWhereItStops() throws Exception {
        VisaInAppCoreInterfaceFactory.INSTANCE.registerVisaInAppSdkConfigInterface(new CoreConfiguration(VisaInAppEnvironment.Production));
        AppListener app = new AppListener();
        VisaPushProvisioningInterface sdk = VisaPushProvisioningInterfaceFactory.INSTANCE.createPushProvisioningInterface(app, null);

        // initialize: UpdateTokenStatusHandler creates the in-app core interface, which stops there.
        sdk.initialize();
        assertEquals("initializationFailure SdkInternalError", next());

        // No token-lifecycle plug-in is registered, so TokenStatusUpdater answers "not supported".
        sdk.updateTokenStatus(new VPUpdateTokenStatusRequest(VPSupportedWalletCode.GooglePayPushProvision, 1, 2), app);
        assertEquals("updateTokenStatusFailure TLCMFeatureNotSupported correlation-7", next());

        // TokenDetailsHandler looks the plug-in up under a hidden label; startDalviRix without a
        // wallet list stops on PushProvisioningRequestService's hidden analytics names.
        sdk.getTokenDetails(new VPTokenDetailsRequest(VPSupportedWalletCode.GooglePayPushProvision), app);
        assertEquals("getTokenDetailsFailure SdkInternalError", next());
        sdk.startDalviRix(ApplicationProvider.getApplicationContext(),
                new VPDalviRixRequest(VPSupportedWalletCode.GooglePayPushProvision, "Google Pay", null));
        assertEquals("dalviRixFailure SdkInternalError", next());
    }

    @Test
    public void aTestScenarioReplacesTheWalletResultInTheSandboxOnly() throws Exception {
        AppListener app = new AppListener();

        VisaInAppCoreInterfaceFactory.INSTANCE.registerVisaInAppSdkConfigInterface(new CoreConfiguration(VisaInAppEnvironment.Production));
        VisaPushProvisioningInterfaceFactory.INSTANCE.createPushProvisioningInterface(app, VPTestScenario.GooglePayDalviRixSuccess)
                .getSupportedWallets(new VPSupportedWalletRequest("encrypted-card", null));
        assertEquals("supportedWalletFailure SdkInternalError", next());

        VisaInAppCoreInterfaceFactory.INSTANCE.registerVisaInAppSdkConfigInterface(new CoreConfiguration(VisaInAppEnvironment.Sandbox));
        VisaPushProvisioningInterfaceFactory.INSTANCE.createPushProvisioningInterface(app, VPTestScenario.GooglePayDalviRixSuccess)
                .getSupportedWallets(new VPSupportedWalletRequest("encrypted-card", null));
        assertEquals("supportedWalletSuccess GooglePayPushProvision=ReadyToProvision", next());

        // The wallet the scenario is for, answered as not available, is replaced with ready to provision.
        VisaPushProvisioningInterface sandbox = VisaPushProvisioningInterfaceFactory.INSTANCE
                .createPushProvisioningInterface(app, VPTestScenario.GooglePayDalviRixSuccess);
        sandbox.getListener().supportedWalletSuccess(sandbox, new VPSupportedWalletResponse(Collections.singletonList(
                new VPSupportedWallet(VPSupportedWalletCode.GooglePayPushProvision, VPProvisionStatus.NotAvailable,
                        "Google Pay", null, "", null, false, null))));
        assertEquals("supportedWalletSuccess GooglePayPushProvision=ReadyToProvision", next());
    }

    @Test
    public void aRequestOfATypeNoHandlerTakesReachesItsCrashListener() throws Exception {
        VisaPushProvisioningInterface sdk = VisaPushProvisioningInterfaceFactory.INSTANCE.createPushProvisioningInterface(new AppListener(), null);
        new ProvisioningPresenter(sdk, sdk.getListener()).execute(new Request<SdkCrashListener>() {
            @Override public SdkCrashListener getListener() { return () -> events.add("onSdkCrashed"); }
        });
        assertEquals("onSdkCrashed", next());
    }
}
