/*
 * Decodes incoming binder transactions from the tap-and-pay service and turns each one into a call
 * on a single GalveLiaCallbacks method. The transaction code selects the method. The arguments are
 * then read from the parcel in a fixed order, Status first, and the handler is called only after
 * all reads and zzc.zzb have finished. Handlers stay abstract here, so a concrete subclass such as
 * UnsupportedCallbacks decides what each callback does. There are 44 handled codes between 2 and
 * 53, one for each interface method.
 */
package app.galvelia;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzc;
import com.google.android.gms.tapandpay.firstparty.RetrieveInAppPaymentCredentialResponse;
import com.google.android.gms.tapandpay.firstparty.zzab;
import com.google.android.gms.tapandpay.firstparty.zzad;
import com.google.android.gms.tapandpay.firstparty.zzap;
import com.google.android.gms.tapandpay.firstparty.zzg;
import com.google.android.gms.tapandpay.firstparty.zzj;
import com.google.android.gms.tapandpay.firstparty.zzl;
import com.google.android.gms.tapandpay.firstparty.zzn;
import com.google.android.gms.tapandpay.firstparty.zzp;
import com.google.android.gms.tapandpay.firstparty.zzr;
import com.google.android.gms.tapandpay.firstparty.zzt;
import com.google.android.gms.tapandpay.firstparty.zzv;
import com.google.android.gms.tapandpay.firstparty.zzx;
import com.google.android.gms.tapandpay.firstparty.zzz;
import com.google.android.gms.tapandpay.globalactions.GetGlobalActionCardsResponse;
import com.google.android.gms.tapandpay.issuer.PushProvisionSessionContext;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tapandpay.quickaccesswallet.QuickAccessWalletConfig;

/**
 * Binder stub that turns incoming callback transactions into calls on the GalveLiaCallbacks
 * methods; subclasses supply the handlers.
 */
public abstract class GalveLiaCallbacksStub extends zzb implements GalveLiaCallbacks {
  /**
   * The callback interface name is the only value handed to zzb. Keep it exactly as written,
   * because binder matches interface names as exact strings.
   */
  public GalveLiaCallbacksStub() {
    super("com.google.android.gms.tapandpay.internal.IGalveLiaServiceCallbacks");
  }

  // Reads the arguments of each callback code and forwards them; unknown codes are not handled.
  @Override
  protected final boolean zza(int code, Parcel data, Parcel reply, int flags) {
    // Parcel reads are sequential. Each case must read the same types in the same order the
    // service wrote them, since one read too many or too few shifts every later value.
    switch (code) {
      // Status-only callbacks follow this shape: read the Status with Status.CREATOR, call
      // zzc.zzb, then dispatch. Codes 2, 5, 6, 9, 12, 14, 22, 25, 29, 38, 40, 44 and 45 all repeat
      // it.
      case 2: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onBackendReady(status);
        break;
      }
      case 3: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        // A Parcelable payload is read right after the Status with its own CREATOR and cast to the
        // handler's type. The service must therefore write it second.
        Bundle bundle = (Bundle) zzc.zza(data, Bundle.CREATOR);
        zzc.zzb(data);
        onBundleReceived(status, bundle);
        break;
      }
      case 4: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzp p = (zzp) zzc.zza(data, zzp.CREATOR);
        zzc.zzb(data);
        onPaymentInfo(status, p);
        break;
      }
      case 5: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onStatusUpdated(status);
        break;
      }
      case 6: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onStatusCompleted(status);
        break;
      }
      case 8: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzj cardInfo = (zzj) zzc.zza(data, zzj.CREATOR);
        zzc.zzb(data);
        onCardInfo(status, cardInfo);
        break;
      }
      case 9: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onCardSaved(status);
        break;
      }
      // This is the only case that reads nothing and skips zzc.zzb, because onConnected takes no
      // arguments.
      case 10: {
        onConnected();
        break;
      }
      case 11: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        // The boolean follows the Status. Codes 11, 13, 21 and 49 share this layout but reach four
        // different handlers, so the code number alone decides which flag is meant.
        boolean enabled = zzc.zzf(data);
        zzc.zzb(data);
        onActiveChanged(status, enabled);
        break;
      }
      case 12: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onCardSelected(status);
        break;
      }
      case 13: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        // Despite the local's name, this value goes to onFlagChanged. Code 14 is the one that
        // reaches onCardDeleted.
        boolean deleted = zzc.zzf(data);
        zzc.zzb(data);
        onFlagChanged(status, deleted);
        break;
      }
      case 14: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onCardDeleted(status);
        break;
      }
      case 15: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzl linkResult = (zzl) zzc.zza(data, zzl.CREATOR);
        zzc.zzb(data);
        onLinkResult(status, linkResult);
        break;
      }
      case 17: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        RetrieveInAppPaymentCredentialResponse credential =
            (RetrieveInAppPaymentCredentialResponse) zzc.zza(data, RetrieveInAppPaymentCredentialResponse.CREATOR);
        zzc.zzb(data);
        onCredentialRetrieved(status, credential);
        break;
      }
      case 18: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        // readString returns null when the service wrote a null string, and the handler receives
        // it unchecked. Codes 18, 19, 23, 24 and 43 share this Status-then-String layout.
        String id = data.readString();
        zzc.zzb(data);
        onAccountIdRead(status, id);
        break;
      }
      case 19: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        String name = data.readString();
        zzc.zzb(data);
        onIssuerNameRead(status, name);
        break;
      }
      case 20: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        TokenStatus tokenStatus = (TokenStatus) zzc.zza(data, TokenStatus.CREATOR);
        zzc.zzb(data);
        onTokenStatus(status, tokenStatus);
        break;
      }
      case 21: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        // Code 21 goes to onSetActive, while code 11 with the identical layout goes to
        // onActiveChanged. Swapping the two case numbers would quietly route each flag to the
        // other handler.
        boolean enabled = zzc.zzf(data);
        zzc.zzb(data);
        onSetActive(status, enabled);
        break;
      }
      case 22: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onDismissed(status);
        break;
      }
      case 23: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        String uri = data.readString();
        zzc.zzb(data);
        onUrlRead(status, uri);
        break;
      }
      case 24: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        String label = data.readString();
        zzc.zzb(data);
        onLabelRead(status, label);
        break;
      }
      case 25: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onCardsChanged(status);
        break;
      }
      case 27: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzad payload = (zzad) zzc.zza(data, zzad.CREATOR);
        zzc.zzb(data);
        onDataReceived(status, payload);
        break;
      }
      case 28: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzz settings = (zzz) zzc.zza(data, zzz.CREATOR);
        zzc.zzb(data);
        onPaymentSettingsRead(status, settings);
        break;
      }
      case 29: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onRefreshed(status);
        break;
      }
      case 30: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzr details = (zzr) zzc.zza(data, zzr.CREATOR);
        zzc.zzb(data);
        onTransactionDetails(status, details);
        break;
      }
      case 31: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzn rewards = (zzn) zzc.zza(data, zzn.CREATOR);
        zzc.zzb(data);
        onRewardsRead(status, rewards);
        break;
      }
      case 35: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzab pushTokenizeResult = (zzab) zzc.zza(data, zzab.CREATOR);
        zzc.zzb(data);
        onPushTokenized(status, pushTokenizeResult);
        break;
      }
      case 38: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onTokenRemoved(status);
        break;
      }
      case 39: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzv offerData = (zzv) zzc.zza(data, zzv.CREATOR);
        zzc.zzb(data);
        onOfferDataRead(status, offerData);
        break;
      }
      case 40: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onReset(status);
        break;
      }
      case 41: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzap apps = (zzap) zzc.zza(data, zzap.CREATOR);
        zzc.zzb(data);
        onAppsRead(status, apps);
        break;
      }
      case 42: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        GetGlobalActionCardsResponse response =
            (GetGlobalActionCardsResponse) zzc.zza(data, GetGlobalActionCardsResponse.CREATOR);
        zzc.zzb(data);
        onGlobalActionCards(status, response);
        break;
      }
      case 43: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        String message = data.readString();
        zzc.zzb(data);
        onMessageRead(status, message);
        break;
      }
      case 44: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onCleared(status);
        break;
      }
      case 45: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        onPaymentsSettingsSaved(status);
        break;
      }
      case 46: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzx transactionList = (zzx) zzc.zza(data, zzx.CREATOR);
        zzc.zzb(data);
        onTransactionsListed(status, transactionList);
        break;
      }
      case 47: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        QuickAccessWalletConfig config =
            (QuickAccessWalletConfig) zzc.zza(data, QuickAccessWalletConfig.CREATOR);
        zzc.zzb(data);
        onWalletConfig(status, config);
        break;
      }
      case 48: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzt walletUpdate = (zzt) zzc.zza(data, zzt.CREATOR);
        zzc.zzb(data);
        onWalletUpdated(status, walletUpdate);
        break;
      }
      case 49: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        boolean set = zzc.zzf(data);
        zzc.zzb(data);
        onDefaultPaymentSet(status, set);
        break;
      }
      case 50: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        // createTypedArray builds a new array, creating each element through TokenInfo.CREATOR. It
        // returns null if a null array was written, so onTokensListed may receive null.
        TokenInfo[] tokens = data.createTypedArray(TokenInfo.CREATOR);
        zzc.zzb(data);
        onTokensListed(status, tokens);
        break;
      }
      case 51: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzg cardDetails = (zzg) zzc.zza(data, zzg.CREATOR);
        zzc.zzb(data);
        onCardDetails(status, cardDetails);
        break;
      }
      case 52: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        // createByteArray likewise returns a new array holding the sent bytes, or null for a null
        // array.
        byte[] bytes = data.createByteArray();
        zzc.zzb(data);
        onBytesReceived(status, bytes);
        break;
      }
      case 53: {
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        PushProvisionSessionContext context =
            (PushProvisionSessionContext) zzc.zza(data, PushProvisionSessionContext.CREATOR);
        zzc.zzb(data);
        onPushProvisionSession(status, context);
        break;
      }
      // Codes below 2, codes 7, 16, 26, 32 to 34, 36 and 37, and any code above 53 end here. No
      // data is read, no handler runs, and false reports the transaction as unhandled.
      default: {
        return false;
      }
    }
    // This is reached only when a handler returns normally. An exception thrown by a handler, such
    // as the UnsupportedOperationException from UnsupportedCallbacks, leaves zza before this
    // point.
    return true;
  }
}
