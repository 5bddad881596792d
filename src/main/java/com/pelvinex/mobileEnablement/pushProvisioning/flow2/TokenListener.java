/*
 * Callback that hands a single WalletState result back to its caller.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow2;

public interface TokenListener {
    void onResult(WalletState result);
}
