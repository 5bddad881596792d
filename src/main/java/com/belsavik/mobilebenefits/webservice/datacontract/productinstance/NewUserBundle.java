package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import java.io.Serializable;

/** The portal page where a new user registers. */
public class NewUserBundle implements Serializable {
    public String newUserPortalUrl;
}
