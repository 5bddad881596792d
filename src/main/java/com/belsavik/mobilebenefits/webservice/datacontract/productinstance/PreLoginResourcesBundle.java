package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import java.io.Serializable;

/** The "resources" button of the login screen: its label and the screen it loads. */
public class PreLoginResourcesBundle implements Serializable {
    public String label;
    public String resourcesScreenUrl;
}
