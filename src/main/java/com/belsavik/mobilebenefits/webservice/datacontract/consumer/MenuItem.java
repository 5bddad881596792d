package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A toolbar menu entry of a screen; filled by app.mapping.MenuItemMapper. */
public class MenuItem implements Serializable {
    public String behavior;
    public String uri;
    public String screenTitle;
}
