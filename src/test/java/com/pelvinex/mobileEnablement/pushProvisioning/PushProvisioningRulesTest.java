package com.pelvinex.mobileEnablement.pushProvisioning;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.pelvinex.mobileEnablement.pushProvisioning.events.SingleEventLiveData;
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.TokenStatusMapper;
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi.SamsungPayApi;
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker;
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.SamsungPayService;
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Rules of the push-provisioning SDK that run without the in-app core: the Samsung Pay state of a
 * card as ProvisionStatusChecker works it out through the Samsung Pay SDK (its stand-in), the
 * Google Pay token states TokenStatusMapper turns into device token statuses, and the view
 * models' one-shot events.
 */
@RunWith(RobolectricTestRunner.class)
public class PushProvisioningRulesTest {

    private Context context;
    private final ProvisioningModels.ProvisioningPayload card =
            new ProvisioningModels.ProvisioningPayload(ProvisioningModels.CardBrand.VISA, "4242", "enc-payload");

    @After
    public void tearDown() throws Exception {
        testsupport.Singletons.reset();
    }

    @Before
    public void setUp() throws Exception {
        testsupport.Singletons.reset();
        context = ApplicationProvider.getApplicationContext();
    }

    /** The issuer's Samsung Pay partner data, as the SDK's configuration hands it to the Samsung Pay SDK. */
    private static final class PartnerConfiguration implements SamsungPayApi {
        private ProvisioningModels.ProvisioningCard status;

        PartnerConfiguration(ProvisioningModels.ProvisioningCard status) {
            this.status = status;
        }

        private PartnerInfo partnerInfo() {
            return new PartnerInfo(status.getSamsungPayServiceId(), new Bundle());
        }

        @Override public SamsungPay getSamsungPay(Context context) { return new SamsungPay(context, partnerInfo()); }
        @Override public CardManager getCardManager(Context context) { return new CardManager(context, partnerInfo()); }
        @Override public String getToken() { return null; }
        @Override public void setToken(String cardId) { }
        @Override public ProvisioningModels.ProvisioningCard getStatus() { return status; }
        @Override public String lookupWallet(String walletId) { return walletId; }
        @Override public void setStatus(ProvisioningModels.ProvisioningCard status) { this.status = status; }
        @Override public String lookupCard(String tokenId) { return tokenId; }
    }

    private VPProvisionStatus samsungPayState(ProvisioningModels.ProvisioningCard partner) throws InterruptedException {
        ProvisionStatusChecker checker = new ProvisionStatusChecker(context, card, partner,
                new SamsungPayService(new PartnerConfiguration(partner)));
        ProvisioningModels.ProvisionResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> checker.queryProvisionState(continuation));
        return result.getStatus();
    }

    @Test
    public void samsungPayStateFollowsPartnerDataAndTheSamsungPayApp() throws Exception {
        // no Samsung Pay service id or issuer name from the issuer: Samsung Pay is not offered
        assertEquals(VPProvisionStatus.NotAvailable,
                samsungPayState(new ProvisioningModels.ProvisioningCard(null, "Issuer")));
        assertEquals(VPProvisionStatus.NotAvailable,
                samsungPayState(new ProvisioningModels.ProvisioningCard("service-1", "")));

        // partner data present, Samsung Pay app missing on the device: not installed
        ProvisioningModels.ProvisioningCard partner = new ProvisioningModels.ProvisioningCard("service-1", "Issuer");
        assertEquals(VPProvisionStatus.NotInstalled, samsungPayState(partner));

        // Samsung Pay installed and ready: the wallet's ids are read under hidden keys, which this
        // build cannot name, so the card is reported as not available
        PackageInfo spay = new PackageInfo();
        spay.packageName = "com.samsung.android.spay";
        Shadows.shadowOf(context.getPackageManager()).installPackage(spay);
        assertEquals(VPProvisionStatus.NotAvailable, samsungPayState(partner));
    }

    @Test
    public void googlePayTokenStatesMapToDeviceTokenStatuses() {
        assertEquals(VPDeviceTokenStatus.TOKEN_STATE_UNTOKENIZED, TokenStatusMapper.fromCode(1));
        assertEquals(VPDeviceTokenStatus.TOKEN_STATE_PENDING, TokenStatusMapper.fromCode(2));
        assertEquals(VPDeviceTokenStatus.TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION, TokenStatusMapper.fromCode(3));
        assertEquals(VPDeviceTokenStatus.TOKEN_STATE_SUSPENDED, TokenStatusMapper.fromCode(4));
        assertEquals(VPDeviceTokenStatus.TOKEN_STATE_ACTIVE, TokenStatusMapper.fromCode(5));
        assertEquals(VPDeviceTokenStatus.TOKEN_STATE_FELICA_PENDING_PROVISIONING, TokenStatusMapper.fromCode(6));
        assertEquals(VPDeviceTokenStatus.UNKNOWN, TokenStatusMapper.fromCode(0));
        assertEquals(VPDeviceTokenStatus.UNKNOWN, TokenStatusMapper.fromCode(15002));
    }

    /** The view models' one-shot events: a call reaches the screen once, a clear sends nothing. */
    @Test
    public void clearingTheEventsSendsNoEvent() {
        LifecycleOwner screen = new LifecycleOwner() {
            private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
            { lifecycle.setCurrentState(Lifecycle.State.RESUMED); }
            @Override public Lifecycle getLifecycle() { return lifecycle; }
        };
        SingleEventLiveData<Void> events = new SingleEventLiveData<>();
        List<Void> seen = new ArrayList<>();
        events.observe(screen, seen::add);
        events.call();
        events.clear();
        assertEquals(1, seen.size());
    }
}
