/*
 * Carries wallet details alongside a required provisionStatus.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels

import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus

/**
 * When omitted, the strings default to empty and status defaults to -1.
 */
data class SamsungPayWalletInfo(
    var provisionStatus: VPProvisionStatus,
    var walletId: String? = "",
    var deviceId: String? = "",
    var errorReason: String? = "",
    var status: Int? = -1,
)
