/*
 * Gathers what one SDK callback hands back into a single mutable holder.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels

import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.card.Card

/**
 * Defaults: status is -1, listOfCards is an empty mutable list, and every other field is null.
 */
data class SamsungPaySdkCallbackInfo(
    var status: Int? = -1,
    var data: String? = null,
    var listOfCards: MutableList<Card>? = mutableListOf(),
    var walletData: Bundle? = null,
    var card: Card? = null,
    var exception: Exception? = null,
)
