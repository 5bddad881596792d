package com.welrorel.protection.model;

/**
 * A token the SDK handed out, with the time until which it may be used. BuildConfig(now) says
 * whether it is still valid at that time (on the same clock as the expiry).
 */
public final class lambda$handleToken$5<T> {
    public final T value;
    public final long validUntil;

    public lambda$handleToken$5(T value, long validUntil) {
        this.value = value;
        this.validUntil = validUntil;
    }

    public boolean BuildConfig(long now) {
        return now < validUntil;
    }
}
