package com.belsavik.mobilebenefits.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import benefitsserver.BenefitsServer;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.UiText;

/** The login screen's startup call: the bundle and its pre-login resources screen, from the stand-in server named in the settings. */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientStartupTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final String base = context.getString(R.string.ConsumerServiceUri);
    private BenefitsServer server;

    @Before
    public void startServer() throws Exception {
        server = BenefitsServer.start(Uri.parse(base).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static <T> ServiceResponse<T> await(List<ServiceResponse<T>> answers) throws InterruptedException {
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void startupBundleCarriesThePreLoginLinksAndItsResourcesScreenLoads() throws Exception {
        List<ServiceResponse<StartupBundle>> bundles = new ArrayList<>();
        ServiceClient.fetch(UiText.startupUrl(context, "benefits-demo").toString(), StartupBundle.class, false, bundles::add, null);
        ServiceResponse<StartupBundle> response = await(bundles);

        assertTrue(response.isSuccessful());
        StartupBundle bundle = response.data;
        assertEquals("Benefits news", bundle.externalLinkBundle.label);
        assertEquals("Plan resources", bundle.preLoginResourcesBundle.label);
        assertEquals(base + "screens/prelogin-resources", bundle.preLoginResourcesBundle.resourcesScreenUrl);
        assertEquals(base + "pages/new-user", bundle.newUserBundle.newUserPortalUrl);
        assertFalse(bundle.accessBlockSettings.accessBlockFeatureEnabled);

        List<ServiceResponse<Screen>> screens = new ArrayList<>();
        ServiceClient.fetch(bundle.preLoginResourcesBundle.resourcesScreenUrl, Screen.class, false, screens::add, null);
        Screen screen = await(screens).data;
        assertEquals("PreLoginResources", screen.content);
        assertEquals("Plan summary", screen.lists.get(0).listItems.get(0).lines.get(0).name);
    }

    @Test
    public void anUnknownStartupKeyGivesTheServersResult() throws Exception {
        List<ServiceResponse<StartupBundle>> bundles = new ArrayList<>();
        ServiceClient.fetch(UiText.startupUrl(context, "no-such-instance").toString(), StartupBundle.class, false, bundles::add, null);
        ServiceResponse<StartupBundle> response = await(bundles);

        assertFalse(response.isSuccessful());
        assertNull(response.data);
        assertEquals(404, response.statusCode);
        assertEquals("UnknownProductInstance", response.result.getStatus());
    }
}
