package com.welrorel.protection.model;

public final class BuildConfig extends StringValue {
    public BuildConfig(String message) {
        super(message);
    }
}
