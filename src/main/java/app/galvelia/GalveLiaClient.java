/*
 * Exposes the public tap-and-pay operations. Each method wraps a RemoteCall object in a
 * TaskApiCall with a numeric method key and passes it to the inherited execute.
 * GetActiveTokenIdCall, GetWalletIdCall and ListTokensCall receive this client. The other calls
 * receive the caller's Activity, request code and request arguments.
 */
package app.galvelia;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;

import api.ApiClient;
import api.ApiSpec;
import tapandpayapi.GalveLiaApi;
import tapandpayapi.GalveLiaFilters;
import tapandpayapi.GalveLiaOptions;
import tasks.Task;

public final class GalveLiaClient extends ApiClient implements GalveLiaApi {
  public GalveLiaClient(Context context) {
    // Binds the client to GalveLiaOptions.API with the CLIENT_KEY and the default settings, and
    // every call below runs through execute on this configuration.
    super(context, GalveLiaOptions.API, ApiSpec.ApiOptions.CLIENT_KEY, ApiClient.Settings.DEFAULT_SETTINGS);
  }

  @Override
  public final Task<String> getActiveTokenId() {
    return execute(TaskApiCall.builder().run(new GetActiveTokenIdCall(this)).setMethodKey(2109).build());
  }

  @Override
  public final Task<String> getWalletId() {
    return execute(TaskApiCall.builder().run(new GetWalletIdCall(this)).setMethodKey(2103).build());
  }

  @Override
  public final void launchAddCard(Activity activity, int requestCode) {
    // The Task returned by execute is discarded here and in the next three methods, so these calls
    // give the caller nothing to wait on.
    execute(TaskApiCall.builder().run(new LaunchAddCardCall(activity, requestCode)).setMethodKey(2112).build());
  }

  @Override
  public final void pushProvision(Activity activity, String accountId, int cardNetwork, int requestCode) {
    // PushProvisionCall takes cardNetwork before accountId, which is the reverse of this method's
    // parameter order, so keep the two aligned when editing.
    execute(TaskApiCall.builder().run(new PushProvisionCall(cardNetwork, accountId, activity, requestCode)).setMethodKey(2105)
        .build());
  }

  @Override
  public final void requestPushProvision(Activity activity, String accountId, int cardNetwork, String message, int cardType, int requestCode) {
    execute(TaskApiCall.builder().run(new RequestPushProvisionCall(cardNetwork, accountId, message, cardType, activity, requestCode)).setMethodKey(2101).build());
  }

  @Override
  public final void tokenizePush(Activity activity, PushTokenizeRequest request, int requestCode) {
    execute(TaskApiCall.builder().run(new PushTokenizeCall(request, activity, requestCode)).setMethodKey(2106).build());
  }

  @Override
  public final Task<List<TokenInfo>> listTokens() {
    // listTokens is the only call that declares a feature, LIST_TOKENS_FEATURE, on its
    // TaskApiCall.
    return execute(TaskApiCall.builder().run(new ListTokensCall(this)).setFeatures(GalveLiaFilters.LIST_TOKENS_FEATURE).setMethodKey(2163).build());
  }
}
