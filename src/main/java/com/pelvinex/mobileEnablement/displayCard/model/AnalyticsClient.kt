package com.pelvinex.mobileEnablement.displayCard.model

/**
 * The client an analytics event is sent for: the analytics session's application id, the card holder's
 * identifiers and the device it runs on. Data class, so two clients with the same values are equal.
 */
data class AnalyticsClient(
    val applicationId: String,
    val pan: String,
    val consumerId: String,
    val encryptedConsumerId: String,
    val encryptedConsumerIdKeyId: String,
    val deviceType: String,
    val osVersion: String,
    val deviceLocale: String,
    val osName: String
)
