package com.pelvinex.mobileEnablement.displayCard.model

/** The card holder the analytics events are about: card number and consumer ids (plain and encrypted). */
data class CardholderInfo(
    val pan: String?,
    val consumerId: String?,
    val encryptedConsumerId: String?,
    val encryptedConsumerIdKeyId: String?
)
