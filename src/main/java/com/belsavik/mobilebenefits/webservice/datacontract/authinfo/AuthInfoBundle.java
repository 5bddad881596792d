package com.belsavik.mobilebenefits.webservice.datacontract.authinfo;

import java.io.Serializable;

/** The challenges a login result asks for; app.protection.AuthStore picks the first present. */
public class AuthInfoBundle implements Serializable {
    public SecurityQuestionsBundle securityQuestionsBundle;
    public LoginInformationBundle loginInformationBundle;
    public RsaSecurityChallengeBundle rsaSecurityChallengeBundle;
}
