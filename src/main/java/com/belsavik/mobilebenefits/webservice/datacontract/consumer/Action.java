package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.net.Uri;

import java.io.Serializable;

/** A button of a screen (submit, confirm...); filled by app.mapping.ActionMapper. */
public class Action implements Serializable {
    public String name;
    public String behavior;
    public String submitFailureMessage;
    public String confirmationHeader;
    public String confirmationMessage;
    public String confirmationButtonName;
    public String uri;
    public boolean monitorTransaction;
    public String screenTitle;
    public String processingMessage;
    public String actionContent;

    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }
}
