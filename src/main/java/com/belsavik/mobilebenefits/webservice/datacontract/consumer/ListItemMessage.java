package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** The message a list item shows when tapped; filled by app.mapping.ListItemMessageMapper. */
public class ListItemMessage implements Serializable {
    public String title;
    public String text;
    public String imageTag;
}
