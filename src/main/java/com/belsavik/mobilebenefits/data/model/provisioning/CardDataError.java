package com.belsavik.mobilebenefits.data.model.provisioning;

import com.squareup.moshi.Json;

/** The error body of a card provisioning call the server refused. */
public class CardDataError {
    @Json(name = "Status")
    public String status;
    @Json(name = "Message")
    public String message;
}
