package com.belsavik.mobilebenefits.data.model.provisioning;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.squareup.moshi.Json;

/**
 * The server's answer when the user asks to add the debit card to a phone wallet (DalviRix): the
 * status of the user's authentication, and when it passed, the card and the token that the card
 * data calls take. A status other than success comes with a Link to the screen where the user
 * verifies (status 109: the security questions, see DalviRixRepository).
 */
public class DalviRixAuthentication {
    /** The status of an authentication that needs nothing more from the user. */
    public static final int STATUS_AUTHENTICATED = 100;

    @Json(name = "StatusCode")
    public int statusCode;
    @Json(name = "Message")
    public String message;
    @Json(name = "Link")
    public Link link;
    @Json(name = "AuthToken")
    public String authToken;
    @Json(name = "CardId")
    public int cardId;
    @Json(name = "CardLastFour")
    public String cardLastFour;
    /** True when the card still has to be activated before it can go to a wallet. */
    @Json(name = "ActivationRequired")
    public boolean activationRequired;
}
