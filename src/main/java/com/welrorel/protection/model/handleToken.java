package com.welrorel.protection.model;

/**
 * A token as the protection endpoint hands it out (AcceptReader reads it from the answer,
 * AcceptWriter writes it back); its text is ErrorHandler.
 */
public final class handleToken extends StringValue {
    public handleToken(String value) {
        super(value);
    }
}
