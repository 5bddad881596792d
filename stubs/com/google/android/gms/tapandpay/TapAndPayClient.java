// Stand-in for Google's closed Tap-and-Pay client (com.google.android.gms.tapandpay.TapAndPayClient).
// It keeps one in-process wallet: createWallet makes the active wallet, pushTokenize and tokenize
// add a token to it, listTokens and selectToken read it. Tasks complete at once, as the real client
// completes them from its service.
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TapAndPayClient {
    private static String activeWalletId;
    private static String stableHardwareId;
    private static final List<TokenInfo> TOKENS = new ArrayList<>();

    private final Context context;

    TapAndPayClient(Context context) {
        this.context = context;
    }

    public Task<String> getActiveWalletId() {
        synchronized (TOKENS) {
            if (activeWalletId == null) {
                return Tasks.forException(new ApiException(new Status(TapAndPay.TAP_AND_PAY_NO_ACTIVE_WALLET)));
            }
            return Tasks.forResult(activeWalletId);
        }
    }

    public Task<String> getStableHardwareId() {
        synchronized (TOKENS) {
            if (stableHardwareId == null) {
                stableHardwareId = UUID.randomUUID().toString();
            }
            return Tasks.forResult(stableHardwareId);
        }
    }

    public Task<List<TokenInfo>> listTokens() {
        synchronized (TOKENS) {
            if (activeWalletId == null) {
                return Tasks.forException(new ApiException(new Status(TapAndPay.TAP_AND_PAY_NO_ACTIVE_WALLET)));
            }
            return Tasks.forResult(new ArrayList<>(TOKENS));
        }
    }

    public void createWallet(Activity activity, int requestCode) {
        synchronized (TOKENS) {
            if (activeWalletId == null) {
                activeWalletId = UUID.randomUUID().toString();
            }
        }
    }

    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
        synchronized (TOKENS) {
            if (activeWalletId == null) {
                return;
            }
            TOKENS.add(new TokenInfo(UUID.randomUUID().toString(), request.getLastDigits(), request.getDisplayName(),
                    request.getNetwork(), request.getTokenServiceProvider(), TokenInfo.TOKEN_STATE_ACTIVE));
        }
    }

    public void tokenize(Activity activity, String tokenReferenceId, int tokenServiceProvider, String displayName,
                         int network, int requestCode) {
        synchronized (TOKENS) {
            for (TokenInfo token : TOKENS) {
                if (token.getIssuerTokenId().equals(tokenReferenceId)) {
                    return;
                }
            }
            if (activeWalletId != null) {
                TOKENS.add(new TokenInfo(tokenReferenceId, "", displayName, network, tokenServiceProvider,
                        TokenInfo.TOKEN_STATE_ACTIVE));
            }
        }
    }

    public void selectToken(Activity activity, String tokenReferenceId, int tokenServiceProvider, int requestCode) {
        synchronized (TOKENS) {
            for (int i = 0; i < TOKENS.size(); i++) {
                if (TOKENS.get(i).getIssuerTokenId().equals(tokenReferenceId)) {
                    TOKENS.add(0, TOKENS.remove(i));
                    return;
                }
            }
        }
    }
}
