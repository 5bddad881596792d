package com.belsavik.mobilebenefits;

import java.io.Serializable;

/** The consumer session the service opens after a login (or an elevated login). */
public class LoginSessionResult implements Serializable {
    private String sessionData;
    private String token;

    /** The session id to send as session-id on later calls. */
    public String getSessionData() {
        return sessionData;
    }

    /** The access token of the session. */
    public String getToken() {
        return token;
    }
}
