/*
 * Declares the result callbacks that a remote tap-and-pay service can send back to this process,
 * with one method for each incoming transaction code. GalveLiaCallbacksStub decodes each
 * transaction and calls exactly one of these methods. UnsupportedCallbacks gives every method a
 * throwing body, and subclasses such as TokenListCallback replace the one result they wait for.
 * Extending IInterface makes every implementation a binder interface object.
 */
package app.galvelia;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;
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
 * Callback surface the tap-and-pay service invokes with results. Every method but onConnected
 * takes a Status first, matching the order GalveLiaCallbacksStub reads from the parcel.
 */
public interface GalveLiaCallbacks extends IInterface {
  /**
   * Code 21 feeds this, with a Status followed by one boolean. It is separate from
   * onActiveChanged, which code 11 feeds with the same layout.
   */
  void onSetActive(Status status, boolean active);

  void onCardDeleted(Status status);

  void onPaymentsSettingsSaved(Status status);

  /**
   * Code 49 supplies this boolean, which the stub reads straight after the Status.
   */
  void onDefaultPaymentSet(Status status, boolean set);

  void onPushTokenized(Status status, zzab pushTokenizeResult);

  void onWalletUpdated(Status status, zzt walletUpdate);

  void onCardsChanged(Status status);

  void onTokenRemoved(Status status);

  /**
   * Code 11 reaches this method. Its layout matches onSetActive, so only the code number tells the
   * two apart.
   */
  void onActiveChanged(Status status, boolean active);

  void onPaymentInfo(Status status, zzp paymentInfo);

  void onTransactionsListed(Status status, zzx transactionList);

  void onWalletConfig(Status status, QuickAccessWalletConfig walletConfig);

  /**
   * The array comes from Parcel.createTypedArray in code 50, so it is null when the service sent a
   * null array.
   */
  void onTokensListed(Status status, TokenInfo[] tokens);

  void onCardSelected(Status status);

  void onCardSaved(Status status);

  void onCardInfo(Status status, zzj cardInfo);

  void onCardDetails(Status status, zzg cardDetails);

  void onCredentialRetrieved(Status status, RetrieveInAppPaymentCredentialResponse credential);

  /**
   * String callbacks such as this one (code 19) get whatever readString returned, null included.
   */
  void onIssuerNameRead(Status status, String issuerName);

  void onGlobalActionCards(Status status, GetGlobalActionCardsResponse response);

  void onStatusCompleted(Status status);

  void onOfferDataRead(Status status, zzv offerData);

  void onBundleReceived(Status status, Bundle bundle);

  /**
   * Code 52 passes a fresh array from createByteArray, or null for a null array.
   */
  void onBytesReceived(Status status, byte[] bytes);

  void onAccountIdRead(Status status, String accountId);

  void onPushProvisionSession(Status status, PushProvisionSessionContext sessionContext);

  void onDataReceived(Status status, zzad data);

  void onStatusUpdated(Status status);

  void onReset(Status status);

  void onUrlRead(Status status, String url);

  void onLabelRead(Status status, String label);

  void onPaymentSettingsRead(Status status, zzz settings);

  void onLinkResult(Status status, zzl result);

  void onTokenStatus(Status status, TokenStatus tokenStatus);

  /**
   * Code 13 supplies this boolean. The stub's local for it is named deleted, but the value never
   * reaches onCardDeleted.
   */
  void onFlagChanged(Status status, boolean flag);

  void onAppsRead(Status status, zzap apps);

  void onRefreshed(Status status);

  void onMessageRead(Status status, String message);

  void onCleared(Status status);

  void onTransactionDetails(Status status, zzr transactionDetails);

  void onDismissed(Status status);

  void onBackendReady(Status status);

  void onRewardsRead(Status status, zzn rewards);

  /**
   * Code 10 calls this method without reading anything from the parcel and without calling
   * zzc.zzb.
   */
  void onConnected();
}
