package com.welrorel.protection.model;

/**
 * The settings of a protection, as ProtectionFactory builds them from a ValueSource.
 */
public final class protection {
    public final lambda$protection$4 first;
    public final lambda$protection$1 second;

    public protection(lambda$protection$4 first, lambda$protection$1 second) {
        this.first = first;
        this.second = second;
    }
}
