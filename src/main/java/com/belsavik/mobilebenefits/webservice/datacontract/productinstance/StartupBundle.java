package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import java.io.Serializable;

/**
 * What the benefits server answers to the startup call (UiText.startupUrl) before anyone logs in:
 * the pre-login links of the login screen and the access-block settings.
 */
public class StartupBundle implements Serializable {
    public ExternalLinkBundle externalLinkBundle;
    public PreLoginResourcesBundle preLoginResourcesBundle;
    public ForgotUsernamePasswordBundle forgotUsernamePasswordBundle;
    public NewUserBundle newUserBundle;
    public AccessBlockSettings accessBlockSettings;
    /** The product instance's settings and colours. */
    public MobileProductInstanceBundle mobileProductInstanceBundle;
}
