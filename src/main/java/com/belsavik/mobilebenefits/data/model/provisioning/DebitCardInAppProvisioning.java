package com.belsavik.mobilebenefits.data.model.provisioning;

import com.squareup.moshi.Json;

/**
 * The debit card's data for in-app provisioning, encrypted by the server for the provisioning
 * SDK (its encPayload), with the card's display values.
 */
public class DebitCardInAppProvisioning {
    @Json(name = "EncryptedPayload")
    public String encryptedPayload;
    @Json(name = "CardLastFour")
    public String cardLastFour;
    @Json(name = "CardholderName")
    public String cardholderName;
}
