/*
 * Holds a card id or an error reason; both default to empty strings, not null.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels

data class SamsungPayAddCardInfo(
    var cardId: String? = "",
    var errorReason: String? = "",
)
