package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Data Class VPUpdateTokenStatusRequest used for the request of updateTokenStatus method.
 *
 * @param walletCode [VPSupportedWalletCode] Wallet Code
 * @param operationType Token Operation Type
 * @param operationReason Reason for the Token Operation
 *
 */
data class VPUpdateTokenStatusRequest(
    val walletCode: VPSupportedWalletCode,
    val operationType: Int,
    val operationReason: Int
)
