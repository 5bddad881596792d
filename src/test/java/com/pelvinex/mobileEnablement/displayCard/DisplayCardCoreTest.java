package com.pelvinex.mobileEnablement.displayCard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.pelvinex.mobileEnablement.displayCard.config.EnvironmentLookup;
import com.pelvinex.mobileEnablement.displayCard.config2.RootDetector;
import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken;
import com.pelvinex.mobileEnablement.displayCard.contract.CardManager2;
import com.pelvinex.mobileEnablement.displayCard.contract.CardRepository;
import com.pelvinex.mobileEnablement.displayCard.contract.CardStateListener;
import com.pelvinex.mobileEnablement.displayCard.contract.CryptoClientCache;
import com.pelvinex.mobileEnablement.displayCard.contract.DisplayError;
import com.pelvinex.mobileEnablement.displayCard.crypto2.ArrayPadder;
import com.pelvinex.mobileEnablement.displayCard.device.DisplayCardPresenter;
import com.pelvinex.mobileEnablement.displayCard.error.ErrorFactory;
import com.pelvinex.mobileEnablement.inAppCore.VICError;
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType;
import com.pelvinex.mobileEnablement.mepAnalytics.environment.ProductionEnvironment;
import com.pelvinex.mobileEnablement.mepAnalytics.environment.SandboxEnvironment;
import com.pelvinex.mobileFoundation.dataProvider.NetworkError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the display-card core that run without the hidden strings: the analytics environment for an
 * SDK environment name (Production, Sandbox; the other names are hidden strings), left padding of EC
 * coordinates, the presenter's mapping of repository steps to listener calls (and of failures to
 * DisplayError), DisplayError to NetworkError for VICError, and the root/hook check policy when the
 * detection library cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayCardCoreTest {

    /** Repository whose steps are recorded and can be made to fail. */
    static final class RecordingRepository implements CardRepository {
        final List<String> calls = new ArrayList<>();
        RuntimeException failure;

        private Object step(String call) {
            calls.add(call);
            if (failure != null) {
                throw failure;
            }
            return Unit.INSTANCE;
        }

        @Override
        public Object updateCard(String pan, String exp, String rwd, String ltn, String nsz, Continuation<? super Unit> c) {
            return step("updateCard " + pan + " " + exp + " " + rwd + " " + ltn + " " + nsz);
        }

        @Override
        public Object refresh(Continuation<? super Unit> c) {
            return step("refresh");
        }

        @Override
        public Object setEnabled(boolean enabled, Continuation<? super Unit> c) {
            return step("setEnabled " + enabled);
        }

        @Override
        public void setCallback(ExpiringToken token) {
            calls.add("setCallback " + token.getAccessToken());
        }

        @Override
        public Object saveCard(String ids, String ids1, Continuation<? super Unit> c) {
            return step("saveCard " + ids + " " + ids1);
        }
    }

    /** Listener that records which callback came, with the error if any. */
    static final class RecordingListener implements CardStateListener {
        final List<String> events = new ArrayList<>();
        final List<DisplayError> errors = new ArrayList<>();

        @Override public void onCardAdded(CardManager2 card) { events.add("added"); }
        @Override public void onCardUpdated(CardManager2 card) { events.add("updated"); }
        @Override public void onCardAdded(CardManager2 card, DisplayError error) { events.add("added-error"); errors.add(error); }
        @Override public void onCardUpdated(CardManager2 card, DisplayError error) { events.add("updated-error"); errors.add(error); }
        @Override public void onCardRemoved(CardManager2 card) { events.add("removed"); }
        @Override public void onCardRemoved(CardManager2 card, DisplayError error) { events.add("removed-error"); errors.add(error); }
    }

    private static Object run(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, Continuation<? super Object>, Object> block)
            throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    @Test
    public void ecCoordinatesArePaddedOnTheLeftToThirtyTwoBytes() {
        byte[] x = {1, 2, 3};
        byte[] padded = ArrayPadder.INSTANCE.padLeft(x, 32, (byte) 0);
        assertEquals(32, padded.length);
        for (int i = 0; i < 29; i++) {
            assertEquals(0, padded[i]);
        }
        assertArrayEquals(new byte[] {1, 2, 3}, new byte[] {padded[29], padded[30], padded[31]});
        byte[] full = new byte[33];
        assertSame(full, ArrayPadder.INSTANCE.padLeft(full, 32, (byte) 0));
    }

    /** The card identity the cache builds the presenter on can be kept in hashed collections. */
    @Test
    public void aCardIdentityCanBeHashed() {
        CryptoClientCache.CardIdentity identity = new CryptoClientCache.CardIdentity();
        assertTrue(new HashSet<>(Collections.singletonList(identity)).contains(identity));
    }

    @Test
    public void presenterRunsTheRepositoryStepsAndReportsThem() throws Exception {
        RecordingRepository repository = new RecordingRepository();
        RecordingListener listener = new RecordingListener();
        DisplayCardPresenter presenter = new DisplayCardPresenter(repository, listener);

        // adding a card enrols with the five values, then enables with the inverse of the status flag
        run((scope, c) -> presenter.addCard("t", "i", "r", "n", "p", true, c));
        assertEquals(List.of("updateCard t i r n p", "setEnabled false"), repository.calls);
        assertEquals(List.of("updated"), listener.events);

        repository.calls.clear();
        listener.events.clear();
        assertEquals(Boolean.TRUE, run((scope, c) -> presenter.isEnabled(c)));
        run((scope, c) -> presenter.loadCards(c));
        run((scope, c) -> presenter.removeCard("t", "i", c));
        assertEquals(List.of("setEnabled false", "refresh", "saveCard t i"), repository.calls);
        assertEquals(List.of("updated", "added", "removed"), listener.events);

        presenter.setListener(new ExpiringToken("access", 60L, com.pelvinex.mobileEnablement.displayCard.content.TokenType.DEVICE, 0L));
        assertEquals("setCallback access", repository.calls.get(3));
    }

    @Test
    public void presenterTurnsFailuresIntoDisplayErrors() throws Exception {
        RecordingRepository repository = new RecordingRepository();
        RecordingListener listener = new RecordingListener();
        DisplayCardPresenter presenter = new DisplayCardPresenter(repository, listener);
        repository.failure = new IllegalStateException("device not enrolled");

        assertEquals(Boolean.FALSE, run((scope, c) -> presenter.isEnabled(c)));
        run((scope, c) -> presenter.removeCard("t", "i", c));
        run((scope, c) -> presenter.loadCards(c));
        assertEquals(List.of("added-error", "removed-error", "updated-error"), listener.events);
        for (DisplayError error : listener.errors) {
            assertTrue(error instanceof DisplayError.MessageError);
            assertEquals("device not enrolled", ((DisplayError.MessageError) error).getMessage());
        }
        assertTrue(DisplayError.Companion.fromFailure(new NetworkError.NoNetwork()) instanceof DisplayError.NoNetworkError);
        assertTrue(DisplayError.Companion.fromFailure(new NetworkError.Timeout()) instanceof DisplayError.TimeoutError);
    }

    @Test
    public void displayErrorsBecomeNetworkErrorsOfTheVicError() {
        ErrorFactory.INSTANCE.setMessage("corr-1");
        VICError offline = ErrorFactory.INSTANCE.createNetworkError(VICErrorType.values()[0], new DisplayError.NoNetworkError());
        assertTrue(offline.getNetworkError() instanceof NetworkError.NoNetwork);
        assertEquals("corr-1", offline.getCorrelationId());
        VICError slow = ErrorFactory.INSTANCE.createNetworkError(VICErrorType.values()[0], new DisplayError.TimeoutError());
        assertTrue(slow.getNetworkError() instanceof NetworkError.Timeout);
    }

    @Test
    public void hookCheckCountsAsHookedWhenTheDetectionLibraryCannotBeReached() {
        Context context = ApplicationProvider.getApplicationContext();
        // the library's class is named only in the hidden class table, which this build does not hold
        assertTrue(RootDetector.INSTANCE.isHookDetected(context));
    }

    @Test
    public void sdkEnvironmentNamesSelectTheAnalyticsEnvironment() {
        assertSame(ProductionEnvironment.INSTANCE, EnvironmentLookup.EnvironmentResolver.resolve("Production"));
        assertSame(ProductionEnvironment.INSTANCE, EnvironmentLookup.EnvironmentResolver.resolve("PRODUCTION"));
        assertSame(SandboxEnvironment.INSTANCE, EnvironmentLookup.EnvironmentResolver.resolve("sandbox"));
        // the names of the other environments (cert, custom hosts, QA) are hidden strings: the lookup stops there
        try {
            EnvironmentLookup.EnvironmentResolver.resolve("qa");
            org.junit.Assert.fail("a hidden environment name was read");
        } catch (UnsupportedOperationException expected) {
            // no hidden class table in this build
        }
    }
}
