package com.welrorel.protection.model;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;

/**
 * The protection endpoint's answer (AcceptReader/AcceptWriter): a text, a number and, when the
 * endpoint gave one, the token.
 */
public final class accept {
    public final String protection;
    public final Integer getToken;
    public final isSubclassErrorHandlingOn<handleToken> BuildConfig;

    public accept(String text, Integer number, isSubclassErrorHandlingOn<handleToken> token) {
        this.protection = text;
        this.getToken = number;
        this.BuildConfig = token;
    }
}
