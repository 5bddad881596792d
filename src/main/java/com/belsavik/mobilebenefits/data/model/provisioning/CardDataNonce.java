package com.belsavik.mobilebenefits.data.model.provisioning;

import com.squareup.moshi.Json;

/** The body of the card data call: the nonce the provisioning SDK signed for this device. */
public class CardDataNonce {
    @Json(name = "Nonce")
    public final String nonce;

    public CardDataNonce(String nonce) {
        this.nonce = nonce;
    }
}
