/*
 * Holds the arguments of one push-tokenize request and sends them to the connected service when
 * accept runs. accept casts the client to GalveLiaServiceClient and its service to
 * TransactionDateFormatter. It then calls pushTokenize with the request and a new
 * PushTokenizeResultCallback that carries the Activity and request code.
 */
package app.galvelia;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;

public final class PushTokenizeCall implements RemoteCall {
  public final Activity activity;
  public final int requestCode;
  public final PushTokenizeRequest request;

  public PushTokenizeCall(PushTokenizeRequest request, Activity activity, int requestCode) {
    this.request = request;
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public final void accept(Object client, Object completer) throws RemoteException {
    // If client or its service has a different runtime type, the casts throw ClassCastException
    // before any remote call is made.
    PushTokenizeRequest request = this.request;
    Activity activity = this.activity;
    int requestCode = this.requestCode;
    ((TransactionDateFormatter)((GalveLiaServiceClient) client).getService()).pushTokenize(request,
        new PushTokenizeResultCallback(activity, requestCode));
  }
}
