package com.welrorel.protection.model;

/**
 * Base of the SDK's model types that carry one string message.
 */
public abstract class StringValue {
    public final String ErrorHandler;

    protected StringValue(String value) {
        this.ErrorHandler = value;
    }

    @Override
    public String toString() {
        return ErrorHandler;
    }
}
