package com.belsavik.mobilebenefits.data.model.provisioning;

import com.squareup.moshi.Json;

/** The answer of the card activation call: the card and whether it is active now. */
public class CardActivation {
    @Json(name = "CardId")
    public int cardId;
    @Json(name = "IsActivated")
    public boolean activated;
    @Json(name = "Message")
    public String message;
}
