/*
 * Holds one authentication-info bundle in memory and reports the pending challenge in a fixed
 * priority: security questions, then login information, then the RSA challenge. Clearing one
 * bundle lets the next one in that priority come up, and clear() resets the bundle and the
 * elevated-login flag together.
 */
package app.protection;

import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.AuthInfoBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.LoginInformationBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.RsaSecurityChallengeBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.SecurityQuestionsBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * In-memory store for authentication information.
 */
public class AuthStore {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AuthStore instance;
    private AuthInfoBundle authInfo;
    /** Set while an elevated login (a challenge passed inside the session) is under way. */
    private boolean elevatedLogin;

    public static AuthStore getInstance() {
        if (instance == null)
            instance = new AuthStore();
        return instance;
    }

    private AuthStore() {}

    /**
     * Returns 128, 129 or 130 for the first non-null bundle in that priority, and 0 when no bundle
     * is stored or all three are null. Example: with security questions and login information both
     * set it returns 128; after clearSecurityQuestions it returns 129.
     */
    public int getAuthInfoType() {
        if (authInfo == null)
            return 0;
        else if (authInfo.securityQuestionsBundle != null)
            return 128;
        else if (authInfo.loginInformationBundle != null)
            return 129;
        else if (authInfo.rsaSecurityChallengeBundle != null)
            return 130;
        else
            return 0;
    }

    /**
     * Uses the same priority as getAuthInfoType, so the screen belongs to the type that method
     * reports.
     */
    public Screen getScreen() {
        if (authInfo == null) return null;
        if (authInfo.securityQuestionsBundle != null)
            return authInfo.securityQuestionsBundle.screen;
        else if (authInfo.loginInformationBundle != null)
            return authInfo.loginInformationBundle.screen;
        else if (authInfo.rsaSecurityChallengeBundle != null)
            return authInfo.rsaSecurityChallengeBundle.screen;
        else
            return null;
    }

    public void setAuthInfo(AuthInfoBundle authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Each clear method nulls one bundle inside the stored object and does nothing when none is
     * stored.
     */
    public void clearLoginInformation() {
        if (authInfo != null)
            authInfo.loginInformationBundle = null;
    }

    public void clearRsaSecurityChallenge() {
        if (authInfo != null)
            authInfo.rsaSecurityChallengeBundle = null;
    }

    public void clearSecurityQuestions() {
        if (authInfo != null)
            authInfo.securityQuestionsBundle = null;
    }

    public void setElevatedLogin() {
        elevatedLogin = true;
    }

    public void clearElevatedLogin() {
        elevatedLogin = false;
    }

    /** Forgets the stored challenges and the elevated login. */
    public void clear() {
        authInfo = null;
        elevatedLogin = false;
    }
}
