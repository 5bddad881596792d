package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import java.io.Serializable;

/** The portal pages for a forgotten username or password. */
public class ForgotUsernamePasswordBundle implements Serializable {
    public String forgotUsernamePortalUrl;
    public String forgotPasswordPortalUrl;
}
