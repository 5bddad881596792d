/*
 * Gives each of the 44 GalveLiaCallbacks methods a body that throws UnsupportedOperationException,
 * so a subclass writes only the callback it expects and any other callback fails at once.
 * Thirty-three of the methods are final and can never be replaced. Only the 11 declared without
 * final are open to a subclass. Because the stub calls handlers from inside its dispatch, a throw
 * here propagates out of GalveLiaCallbacksStub.zza for that transaction.
 */
package app.galvelia;

import android.os.Bundle;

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

// Rejects every callback; subclasses override the ones they expect.
public class UnsupportedCallbacks extends GalveLiaCallbacksStub {
  /**
   * This method is final, as is every method through onAccountIdRead, plus onCardSelected. No
   * subclass can take over code 11, so this callback always ends in the exception.
   */
  @Override
  public final void onActiveChanged(Status status, boolean active) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onAppsRead(Status status, zzap apps) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onCardDeleted(Status status) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onCardDetails(Status status, zzg cardDetails) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onCardInfo(Status status, zzj cardInfo) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onBackendReady(Status status) {
    throw new UnsupportedOperationException();
  }

  /**
   * This is also final for code 52, so the byte array has already been consumed from the parcel by
   * createByteArray when this throws.
   */
  @Override
  public final void onBytesReceived(Status status, byte[] bytes) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onCardsChanged(Status status) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onCleared(Status status) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onCredentialRetrieved(Status status, RetrieveInAppPaymentCredentialResponse response) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onDataReceived(Status status, zzad data) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onDismissed(Status status) {
    throw new UnsupportedOperationException();
  }

  /**
   * The stub has already read code 13's boolean when this throws, so the value is lost.
   */
  @Override
  public final void onFlagChanged(Status status, boolean flag) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onGlobalActionCards(Status status, GetGlobalActionCardsResponse response) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onLinkResult(Status status, zzl result) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onOfferDataRead(Status status, zzv offerData) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onPaymentInfo(Status status, zzp paymentInfo) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onPaymentSettingsRead(Status status, zzz settings) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onRewardsRead(Status status, zzn rewards) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onPaymentsSettingsSaved(Status status) {
    throw new UnsupportedOperationException();
  }

  /**
   * Because this is final, no subclass can accept the zzab result of code 35 through this class.
   */
  @Override
  public final void onPushTokenized(Status status, zzab pushTokenizeResult) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onRefreshed(Status status) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onReset(Status status) {
    throw new UnsupportedOperationException();
  }

  /**
   * Codes 21 and 11 both reach final throwers, so neither flag can be handled by any subclass of
   * this class.
   */
  @Override
  public final void onSetActive(Status status, boolean active) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onStatusCompleted(Status status) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onStatusUpdated(Status status) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onTokenRemoved(Status status) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onTransactionDetails(Status status, zzr details) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onTransactionsListed(Status status, zzx transactionList) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onWalletConfig(Status status, QuickAccessWalletConfig walletConfig) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onWalletUpdated(Status status, zzt walletUpdate) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void onAccountIdRead(Status status, String accountId) {
    throw new UnsupportedOperationException();
  }

  /**
   * This is the first overridable method. A subclass may replace it to accept code 3, and without
   * an override it still throws.
   */
  @Override
  public void onBundleReceived(Status status, Bundle bundle) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void onCardSaved(Status status) {
    throw new UnsupportedOperationException();
  }

  /**
   * onCardSelected stays final although it sits among the open methods, so code 12 cannot be
   * handled by a subclass.
   */
  @Override
  public final void onCardSelected(Status status) {
    throw new UnsupportedOperationException();
  }

  /**
   * This can be overridden for code 10, which the stub dispatches without reading the parcel.
   */
  @Override
  public void onConnected() {
    throw new UnsupportedOperationException();
  }

  /**
   * This can be overridden to receive code 49's boolean.
   */
  @Override
  public void onDefaultPaymentSet(Status status, boolean set) {
    throw new UnsupportedOperationException();
  }

  /**
   * Code 19's string arrives here exactly as readString returned it, possibly null.
   */
  @Override
  public void onIssuerNameRead(Status status, String issuerName) {
    throw new UnsupportedOperationException();
  }

  /**
   * This can be overridden for code 24, whose label string may be null.
   */
  @Override
  public void onLabelRead(Status status, String label) {
    throw new UnsupportedOperationException();
  }

  /**
   * This can be overridden for code 43, whose message string may be null.
   */
  @Override
  public void onMessageRead(Status status, String message) {
    throw new UnsupportedOperationException();
  }

  /**
   * This can be overridden for code 53, the highest code the stub handles.
   */
  @Override
  public void onPushProvisionSession(Status status, PushProvisionSessionContext sessionContext) {
    throw new UnsupportedOperationException();
  }

  /**
   * This can be overridden for code 20's TokenStatus.
   */
  @Override
  public void onTokenStatus(Status status, TokenStatus tokenStatus) {
    throw new UnsupportedOperationException();
  }

  /**
   * TokenListCallback replaces this method to complete its Task. A subclass that leaves it alone
   * throws for code 50.
   */
  @Override
  public void onTokensListed(Status status, TokenInfo[] tokens) {
    throw new UnsupportedOperationException();
  }

  /**
   * This can be overridden for code 23, whose string may be null.
   */
  @Override
  public void onUrlRead(Status status, String url) {
    throw new UnsupportedOperationException();
  }
}
