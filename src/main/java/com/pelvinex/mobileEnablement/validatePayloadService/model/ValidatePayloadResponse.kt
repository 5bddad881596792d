package com.pelvinex.mobileEnablement.validatePayloadService.model

import com.pelvinex.meplocale.model.SupportedLocale

/**
 * Answer of the validate-payload call: the locales, features and properties the server supports
 * for this payload, the confirmation to keep, and the card it describes.
 */
data class ValidatePayloadResponse(
    val supportedLocales: List<SupportedLocale> = emptyList(),
    val supportedFeatures: List<SupportedFeature> = emptyList(),
    val supportedProperties: List<SupportedProperty> = emptyList(),
    val confirmation: String? = null,
    val paymentInstrument: PaymentInstrument = PaymentInstrument()
)

/** The card the payload describes. */
data class PaymentInstrument(
    val cardBrand: String = "",
    val last4: String = ""
)

/** A feature (by code) the server enables for this payload. */
data class SupportedFeature(
    val code: String
)

/** A named property the server sends with the payload. */
data class SupportedProperty(
    val propertyTypeName: String,
    val propertyTypeValue: String?
)
