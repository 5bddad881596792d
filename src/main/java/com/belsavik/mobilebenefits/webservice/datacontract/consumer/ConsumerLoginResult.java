package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.net.Uri;

import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.AuthInfoBundle;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The result the consumer service answers to a login or a submit, and the body of its error
 * answers: a status, a message, tokens, a link to a next screen and further challenges.
 */
public class ConsumerLoginResult implements Serializable {
    private String status;
    private String message;
    public String idpToken;
    public String idpFingerprintToken;
    public AuthInfoBundle authInfoBundle;
    public Link link;
    @SerializedName("LinkedResourceUri")
    public String linkedResourceUriAsText;
    public String linkedResourceId;
    /** "Enduring": the message stays on screen in a dialog instead of a toast. */
    public String messageDisplayStyle;
    /** Per-field validation failures of a submitted form: key = form field, value = message. */
    public List<KeyValuePair> reasons;
    private String finalizeUri;

    public String getFinalizeUri() {
        return finalizeUri;
    }

    public void setFinalizeUri(String finalizeUri) {
        this.finalizeUri = finalizeUri;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean hasLinkUri() {
        return link != null && link.uri != null;
    }

    public Uri getLinkedResourceUri() {
        return linkedResourceUriAsText == null ? null : Uri.parse(linkedResourceUriAsText);
    }
}
