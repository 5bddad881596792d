/*
 * Completes a Task with the token list from a code 50 callback. The TokenInfo array is converted
 * by TokenInfoConverter.toList before ApiResultUtils.complete sees the Status, so the conversion
 * runs on failure too.
 */
package app.galvelia;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

import apiinternal.ApiResultUtils;
import tasks.TaskCompletionSource;

final class TokenListCallback extends UnsupportedCallbacks {
  final TaskCompletionSource completer;

  TokenListCallback(GalveLiaClient client, TaskCompletionSource completer) {
    this.completer = completer;
  }

  @Override
  public final void onTokensListed(Status status, TokenInfo[] tokens) {
    ApiResultUtils.complete(status, TokenInfoConverter.toList(tokens), completer);
  }
}
