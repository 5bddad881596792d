/*
 * Callback receiving either a loaded list of TokenInfo objects or an unavailability signal.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow2;

import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;

public interface TokenInfoListener {
    void onTokensLoaded(List<TokenInfo> tokenInfoList);
    void onTokensUnavailable();
}
