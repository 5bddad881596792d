package com.welrorel.protection.model;

/**
 * A string payload the SDK built for a value of type T (a token, a key name, an encrypted body).
 */
public final class addErrorHandler<T> extends StringValue {
    public addErrorHandler(String value) {
        super(value);
    }
}
