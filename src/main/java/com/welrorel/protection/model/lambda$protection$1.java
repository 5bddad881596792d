package com.welrorel.protection.model;

/**
 * One of the two string settings a protection is built from (ProtectionFactory).
 */
public final class lambda$protection$1 extends StringValue {
    public lambda$protection$1(String value) {
        super(value);
    }
}
