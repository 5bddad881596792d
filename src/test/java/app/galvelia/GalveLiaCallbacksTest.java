package app.galvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.BadParcelableException;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Tap-and-Pay callbacks binder: a transaction is read in the sender's order and handed to the
 * callback of its code; unknown codes are left unhandled, trailing bytes are refused, and a callback
 * the subclass does not expect throws.
 */
@RunWith(RobolectricTestRunner.class)
public class GalveLiaCallbacksTest {
    private static final String DESCRIPTOR = "com.google.android.gms.tapandpay.internal.IGalveLiaServiceCallbacks";

    /** Keeps what onTokensListed received, as TokenListCallback would complete its task with it. */
    private static final class TokenListing extends UnsupportedCallbacks {
        Status status;
        TokenInfo[] tokens;
        int calls;

        @Override
        public void onTokensListed(Status status, TokenInfo[] tokens) {
            this.status = status;
            this.tokens = tokens;
            calls++;
        }
    }

    private static Parcel transaction(Status status) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(1);
        status.writeToParcel(data, 0);
        return data;
    }

    @Test
    public void transactionsReachTheirCallbackInTheSendersOrder() throws Exception {
        TokenListing callbacks = new TokenListing();
        Parcel data = transaction(new Status(CommonStatusCodes.SUCCESS));
        data.writeTypedArray(new TokenInfo[] {
                new TokenInfo("tok-1", "4242", "Benefits Card", 4, 4, TokenInfo.TOKEN_STATE_ACTIVE)}, 0);
        data.setDataPosition(0);
        assertTrue(callbacks.onTransact(50, data, Parcel.obtain(), 0));
        assertEquals(1, callbacks.calls);
        assertTrue(callbacks.status.isSuccess());
        assertEquals("tok-1", callbacks.tokens[0].getIssuerTokenId());
        assertEquals("4242", callbacks.tokens[0].getFpanLastFour());
        assertEquals(TokenInfo.TOKEN_STATE_ACTIVE, callbacks.tokens[0].getTokenState());

        // A null array from the sender arrives as null tokens.
        Parcel empty = transaction(new Status(CommonStatusCodes.SUCCESS));
        empty.writeTypedArray(null, 0);
        empty.setDataPosition(0);
        assertTrue(callbacks.onTransact(50, empty, Parcel.obtain(), 0));
        assertNull(callbacks.tokens);

        // Codes in the numbering's gaps are not handled.
        Parcel gap = transaction(new Status(CommonStatusCodes.SUCCESS));
        gap.setDataPosition(0);
        assertFalse(callbacks.onTransact(7, gap, Parcel.obtain(), 0));
        assertEquals(2, callbacks.calls);
    }

    @Test
    public void trailingBytesAndUnexpectedCallbacksAreRefused() throws Exception {
        TokenListing callbacks = new TokenListing();
        Parcel data = transaction(new Status(CommonStatusCodes.SUCCESS));
        data.writeTypedArray(new TokenInfo[0], 0);
        data.writeInt(99);
        data.setDataPosition(0);
        try {
            callbacks.onTransact(50, data, Parcel.obtain(), 0);
            fail("trailing bytes were accepted");
        } catch (BadParcelableException expected) {
            assertEquals(0, callbacks.calls);
        }

        // Code 2 is onBackendReady, which a token listing does not expect.
        Parcel backend = transaction(new Status(CommonStatusCodes.SUCCESS));
        backend.setDataPosition(0);
        try {
            callbacks.onTransact(2, backend, Parcel.obtain(), 0);
            fail("an unexpected callback was accepted");
        } catch (UnsupportedOperationException expected) {
            assertEquals(0, callbacks.calls);
        }
    }
}
