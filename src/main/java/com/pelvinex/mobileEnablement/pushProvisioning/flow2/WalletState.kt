/*
 * A sealed set of wallet states: WalletExists carries an id, ErrorRetrievingWallet carries a
 * reason, and Idle carries nothing, so when-expressions over it stay exhaustive.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow2

sealed class WalletState {
    data class WalletExists(val walletId: String) : WalletState()
    data class ErrorRetrievingWallet(val reason: String) : WalletState()
    object Idle : WalletState()
}
