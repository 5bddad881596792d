package com.pelvinex.mobileEnablement.mepAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.pelvinex.mobileEnablement.displayCard.strings.EventForwarder;
import com.pelvinex.mobileEnablement.mepAnalytics.engines.MepAnalyticsEngine;
import com.pelvinex.mobileEnablement.mepAnalytics.session.SessionDataHolder;
import com.pelvinex.mobileEnablement.mepAnalytics.storages.AnalyticsMemoryStorageManager;
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration;
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration;

import java.nio.charset.IllegalCharsetNameException;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analytics job as InAppCoreInitializer runs it: user properties and init through MepAnalyticsGateway,
 * which starts MepAnalyticsEngine on the two Room event stores. Each step stops where the code hides its
 * own strings: the table names of MepAnalyticsDatabase_Impl and the engine's log texts (decodeTable).
 */
@RunWith(RobolectricTestRunner.class)
public class MepAnalyticsJobTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        testsupport.Singletons.reset();
        context = ApplicationProvider.getApplicationContext();
        AnalyticsMemoryStorageManager.INSTANCE.clearEvents();
        // The SDK session's configuration, as InAppSdkManager hands it over (its defaults are hidden strings).
        SessionDataHolder.INSTANCE.setSessionId(new EnvironmentConfiguration(
                context.getString(R.string.ConsumerServiceUri), "1.0", "app", "", context.getPackageName(),
                "sbox", "{}", "{}", "software", "1", "product", "product", "auth", "correlation",
                () -> "", "crypto", null, null, "channel", null, null, null, null, null, null));
    }

    /** Whether [error] or one of its causes was thrown inside [className].[method]. */
    private static boolean stopsIn(Throwable error, String className, String method) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            for (StackTraceElement element : cause.getStackTrace()) {
                if (element.getClassName().equals(className) && element.getMethodName().equals(method)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Throwable rootCause(Throwable error) {
        Throwable cause = error;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    @Test
    public void initThroughTheGatewayStopsAtTheEventDatabasesHiddenTableNames() {
        MepAnalyticsGateway.INSTANCE.setUserProperty("appId", "app");
        assertEquals("app", MepAnalyticsGateway.INSTANCE.getGlobalUserProperties().get("appId"));

        Throwable error = assertThrows(Throwable.class,
                () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                        MepAnalyticsGateway.INSTANCE.init(context, new HttpConfiguration(),
                                new MepAnalyticsConfiguration(), continuation)));

        // Room builds MepAnalyticsDatabase_Impl, whose invalidation tracker decodes its table names from an empty table.
        assertTrue(rootCause(error) instanceof StringIndexOutOfBoundsException);
        assertTrue(stopsIn(error, "com.pelvinex.mobileEnablement.mepAnalytics.database.MepAnalyticsDatabase_Impl",
                "createInvalidationTracker"));
        assertTrue(stopsIn(error, "com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway", "init"));
        assertFalse(MepAnalyticsEngine.enabled);
    }

    @Test
    public void eventsAndUploadsStopAtTheEnginesHiddenLogTexts() {
        // The display card's event receiver decodes its metadata key through the hidden class table.
        Throwable forwarder = assertThrows(Throwable.class, () -> new EventForwarder("card"));
        assertTrue(forwarder instanceof UnsupportedOperationException);
        assertTrue(stopsIn(forwarder, "com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader", "loadClass"));

        Throwable added = assertThrows(Throwable.class,
                () -> MepAnalyticsEngine.INSTANCE.addEvent(Collections.singletonMap("screen", "home"), EventType.ANALYTICS));
        // decodeTable reads its input with a charset whose name is hidden (empty).
        assertTrue(added instanceof IllegalCharsetNameException);
        assertTrue(stopsIn(added, "com.pelvinex.mobileEnablement.mepAnalytics.engines.MepAnalyticsEngine", "decodeTable"));
        // The event never reaches the memory queue that holds events until the engine runs.
        assertTrue(AnalyticsMemoryStorageManager.INSTANCE.getEvents().isEmpty());

        Throwable uploaded = assertThrows(Throwable.class,
                () -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                        MepAnalyticsEngine.INSTANCE.uploadEvents(continuation)));
        assertTrue(uploaded instanceof IllegalCharsetNameException);
        assertTrue(stopsIn(uploaded, "com.pelvinex.mobileEnablement.mepAnalytics.engines.MepAnalyticsEngine", "decodeTable"));
    }
}
